/*
 * Wraps the whole DataResponse, not just its Boolean, so a subscriber also sees the code and
 * message; LocationReporter.queryCityFree posts it on any reply.
 */
package com.elvovia.dw.bean.eventbus;

import com.elvovia.dw.net.net.DataResponse;

/**
 * Reply to asking whether the current city is free.
 */
public class IsCityFreeEvent {
    private final DataResponse<Boolean> cityFree;

    public IsCityFreeEvent(DataResponse<Boolean> cityFree) {
        this.cityFree = cityFree;
    }

    public DataResponse<Boolean> getCityFree() {
        return cityFree;
    }
}
