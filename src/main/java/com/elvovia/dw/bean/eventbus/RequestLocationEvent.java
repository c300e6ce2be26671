/*
 * Copies a location-request reply's code and message, as a type kept apart from the home-screen
 * copy posted with it.
 */
package com.elvovia.dw.bean.eventbus;

import com.elvovia.dw.net.net.ApiResponse;

/**
 * Reply to a location request sent from the follow list.
 */
public class RequestLocationEvent extends ApiResponse {
    public RequestLocationEvent(ApiResponse response) {
        super(response.getCode(), response.getMessage());
    }
}
