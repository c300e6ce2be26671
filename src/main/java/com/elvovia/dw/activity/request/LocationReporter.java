/*
 * Groups the location calls, each on its own thread through HttpUtils. The reading calls post
 * their results on EventBus. The two reporting calls post nothing and surface failures only
 * through the shared succeeded message. The answered and succeeded checks are FriendRequester's,
 * statically imported.
 */
package com.elvovia.dw.activity.request;

import com.elvovia.dw.bean.eventbus.IsCityFreeEvent;
import com.elvovia.dw.bean.eventbus.RequestLocationEvent;
import com.elvovia.dw.bean.eventbus.RequestLocationHomeEvent;
import com.elvovia.dw.net.net.ApiResponse;
import com.elvovia.dw.net.net.DataResponse;
import com.elvovia.dw.net.net.HttpUtils;
import com.elvovia.dw.net.net.common.CommonApiService;
import com.elvovia.dw.net.net.common.dto.AddLocationDto;
import com.elvovia.dw.net.net.common.dto.CityFreeDto;
import com.elvovia.dw.net.net.common.dto.LastLocationDto;
import com.elvovia.dw.net.net.common.dto.RequestLocationDto;
import com.elvovia.dw.net.net.common.vo.LocationHistory;

import de.greenrobot.event.EventBus;

import static com.elvovia.dw.activity.request.FriendRequester.answered;
import static com.elvovia.dw.activity.request.FriendRequester.succeeded;

/**
 * Location calls. Each runs on a new thread; those with a result post it on EventBus.
 */
public class LocationReporter {

    /**
     * Posts the reply twice, once for the follow list and once for the home screen.
     */
    public static void requestLocation(String phone, int type) {
        new Thread(() -> {
            RequestLocationDto dto = new RequestLocationDto().setOtherUserName(phone).setType(type);
            ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class).requestLocation(dto);
            // Any reply, success or not, is posted as two separate event types built from it, so
            // each screen subscribes to its own type only.
            if (answered(response)) {
                EventBus.getDefault().post(new RequestLocationEvent(response));
                EventBus.getDefault().post(new RequestLocationHomeEvent(response));
            }
        }).start();
    }

    /**
     * Posts the friend's newest location, or an empty LocationHistory when there is none.
     */
    public static void queryLastLocation(LastLocationDto dto) {
        new Thread(() -> {
            DataResponse<LocationHistory> response = HttpUtils.getInstance().getService(CommonApiService.class).lastLocation(dto);
            // A failure and a successful reply without data both end as an empty LocationHistory,
            // so a subscriber always gets one and must check its fields.
            LocationHistory location = succeeded(response) ? response.getData() : null;
            EventBus.getDefault().post(location == null ? new LocationHistory() : location);
        }).start();
    }

    public static void reportLastLocation(LastLocationDto dto) {
        // The result is discarded; succeeded is called only so that a failure shows its message.
        new Thread(() -> succeeded(HttpUtils.getInstance().getService(CommonApiService.class).reportLastLocation(dto))).start();
    }

    public static void addLocation(AddLocationDto dto) {
        new Thread(() -> succeeded(HttpUtils.getInstance().getService(CommonApiService.class).addLocation(dto))).start();
    }

    public static void queryCityFree(String city) {
        new Thread(() -> {
            DataResponse<Boolean> response = HttpUtils.getInstance().getService(CommonApiService.class).isCityFree(new CityFreeDto().setCity(city));
            // Posted on any reply; the subscriber reads the Boolean and the code from the wrapped
            // DataResponse.
            if (answered(response)) {
                EventBus.getDefault().post(new IsCityFreeEvent(response));
            }
        }).start();
    }
}
