/*
 * Body of processRequestFriend. accept starts false, so without setAccept(true) the request goes
 * out with accept false.
 */
package com.elvovia.dw.net.net.common.dto;

public class ProcessRequestFriendDto {
    private long requestId;
    private boolean accept;

    public ProcessRequestFriendDto setRequestId(long requestId) {
        this.requestId = requestId;
        return this;
    }

    public ProcessRequestFriendDto setAccept(boolean accept) {
        this.accept = accept;
        return this;
    }
}
