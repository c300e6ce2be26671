/*
 * Body of isUserLocationShared, naming the user whose sharing state is asked about.
 */
package com.elvovia.dw.net.net.common.dto;

public class IsUserLocationSharedDto {
    private final String userName;

    public IsUserLocationSharedDto(String userName) {
        this.userName = userName;
    }
}
