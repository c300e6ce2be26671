/*
 * Copies the reply's code and message into its own ApiResponse subtype, so EventBus can route it
 * by class.
 */
package com.elvovia.dw.bean.eventbus;

import com.elvovia.dw.net.net.ApiResponse;

/**
 * Reply to accepting or refusing a follow request.
 */
public class ProcessRequestFriendEvent extends ApiResponse {
    public ProcessRequestFriendEvent(ApiResponse response) {
        super(response.getCode(), response.getMessage());
    }
}
