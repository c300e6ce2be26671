/*
 * Body of lastLocation and reportLastLocation; otherUserName is left out when unset.
 */
package com.elvovia.dw.net.net.common.dto;

public class LastLocationDto {
    private String otherUserName;

    public LastLocationDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }
}
