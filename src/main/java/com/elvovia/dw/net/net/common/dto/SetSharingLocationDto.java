/*
 * Body of setShareMyLocation; shared is fixed when the object is built.
 */
package com.elvovia.dw.net.net.common.dto;

public class SetSharingLocationDto {
    private final boolean shared;

    public SetSharingLocationDto(boolean shared) {
        this.shared = shared;
    }
}
