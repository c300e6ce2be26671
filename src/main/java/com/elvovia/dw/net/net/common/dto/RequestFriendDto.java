/*
 * Body of queryIsFriend and addFriend, both keyed by otherUserName.
 */
package com.elvovia.dw.net.net.common.dto;

public class RequestFriendDto {
    private String otherUserName;

    public RequestFriendDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }
}
