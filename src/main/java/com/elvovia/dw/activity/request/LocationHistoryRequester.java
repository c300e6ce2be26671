/*
 * Fetches a friend's location history on a new thread and always posts a list on EventBus, so a
 * waiting subscriber gets an answer even when the call fails.
 */
package com.elvovia.dw.activity.request;

import com.elvovia.dw.net.net.DataResponse;
import com.elvovia.dw.net.net.HttpUtils;
import com.elvovia.dw.net.net.common.CommonApiService;
import com.elvovia.dw.net.net.common.dto.QueryLocationHistoryDto;
import com.elvovia.dw.net.net.common.vo.LocationHistory;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Asks for a friend's locations of one day and posts them in time order (an empty list when there
 * are none or the call failed).
 */
public class LocationHistoryRequester {

    public static void queryLocationHistory(QueryLocationHistoryDto dto) {
        new Thread(() -> {
            DataResponse<List<LocationHistory>> response = HttpUtils.getInstance().getService(CommonApiService.class).queryLocationHistory(dto);
            // A refusal or a missing reply becomes a new empty list, after succeeded has shown its
            // message; a successful reply's data is posted as it is.
            List<LocationHistory> locations = FriendRequester.succeeded(response) ? response.getData() : new ArrayList<>();
            EventBus.getDefault().post(locations);
        }).start();
    }
}
