/*
 * A second typed copy of the same location-request reply, so the home screen subscribes without
 * receiving the follow list's event.
 */
package com.elvovia.dw.bean.eventbus;

import com.elvovia.dw.net.net.ApiResponse;

/**
 * Reply to a location request, for the home screen.
 */
public class RequestLocationHomeEvent extends ApiResponse {
    public RequestLocationHomeEvent(ApiResponse response) {
        super(response.getCode(), response.getMessage());
    }
}
