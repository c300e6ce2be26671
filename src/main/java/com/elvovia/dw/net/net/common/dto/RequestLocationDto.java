/*
 * Body of requestLocation. type starts at 0 and is always sent, since an int field is never
 * omitted.
 */
package com.elvovia.dw.net.net.common.dto;

public class RequestLocationDto {
    private String otherUserName;
    private int type;

    public RequestLocationDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }

    public RequestLocationDto setType(int type) {
        this.type = type;
        return this;
    }
}
