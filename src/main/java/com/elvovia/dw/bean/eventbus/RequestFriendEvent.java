/*
 * Copies the follow-request reply's code and message into a type that AddFriendActivity's handler
 * receives.
 */
package com.elvovia.dw.bean.eventbus;

import com.elvovia.dw.net.net.ApiResponse;

/**
 * Reply to sending a follow request.
 */
public class RequestFriendEvent extends ApiResponse {
    public RequestFriendEvent(ApiResponse response) {
        super(response.getCode(), response.getMessage());
    }
}
