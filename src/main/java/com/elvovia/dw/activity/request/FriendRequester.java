/*
 * Wraps the follow-related server calls. Each public method starts a thread, makes a blocking call
 * through HttpUtils and, depending on the reply, posts an event for subscribed screens on
 * EventBus; nothing is returned to the caller. answered and succeeded are shared checks, also used
 * by the location requesters. They show a message for a missing reply or a refusal and tell the
 * caller whether to post.
 */
package com.elvovia.dw.activity.request;

import com.elvovia.dw.bean.JPushBean;
import com.elvovia.dw.bean.eventbus.GetRequestAddFriendListEvent;
import com.elvovia.dw.bean.eventbus.ProcessRequestFriendEvent;
import com.elvovia.dw.bean.eventbus.RequestFriendEvent;
import com.elvovia.dw.net.net.ApiQueryIsFriendResponse;
import com.elvovia.dw.net.net.ApiResponse;
import com.elvovia.dw.net.net.DataResponse;
import com.elvovia.dw.net.net.HttpUtils;
import com.elvovia.dw.net.net.PagedList;
import com.elvovia.dw.net.net.common.CommonApiService;
import com.elvovia.dw.net.net.common.dto.FriendListDto;
import com.elvovia.dw.net.net.common.dto.ProcessRequestFriendDto;
import com.elvovia.dw.net.net.common.dto.RequestFriendDto;
import com.elvovia.dw.net.net.common.vo.UserVO;
import com.elvovia.dw.util.MessageUtils;

import de.greenrobot.event.EventBus;

/**
 * Follow calls. Each runs on a new thread and posts its result on EventBus.
 */
public class FriendRequester {

    /**
     * False, with the retry message shown, when the call got no reply.
     */
    static boolean answered(ApiResponse response) {
        if (response == null) {
            MessageUtils.show("请求失败，请重试");
        }
        return response != null;
    }

    /**
     * False, with the reason shown, when the call got no reply or the server refused it.
     */
    static boolean succeeded(ApiResponse response) {
        // answered runs first and shows the retry tip for a null reply. Only a non-null refusal
        // then shows the server's message, so one message appears per failure.
        if (answered(response) && !response.success()) {
            MessageUtils.show(response.getMessage());
        }
        // A null response short-circuits here before success is called.
        return response != null && response.success();
    }

    public static void getRequestAddFriendList(FriendListDto dto) {
        new Thread(() -> {
            DataResponse<PagedList<JPushBean>> response = HttpUtils.getInstance().getService(CommonApiService.class).getRequestAddFriendList(dto);
            if (succeeded(response)) {
                PagedList<JPushBean> page = response.getData();
                // The event carries only the page's content and its total page count.
                EventBus.getDefault().post(new GetRequestAddFriendListEvent(page.getContent(), page.getTotalPages()));
            }
        }).start();
    }

    public static void processRequestFriend(ProcessRequestFriendDto dto) {
        new Thread(() -> {
            ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class).processRequestFriend(dto);
            if (succeeded(response)) {
                // Posted only on success; a refusal shows its message here and sends no event.
                EventBus.getDefault().post(new ProcessRequestFriendEvent(response));
            }
        }).start();
    }

    /**
     * Posts the page of followed users.
     */
    public static void requestFriendList(FriendListDto dto) {
        new Thread(() -> {
            DataResponse<PagedList<UserVO>> response = HttpUtils.getInstance().getService(CommonApiService.class).friendList(dto);
            if (succeeded(response)) {
                // The PagedList itself is the event, so subscribers match it by the PagedList
                // class. A refusal or a missing reply posts nothing.
                EventBus.getDefault().post(response.getData());
            }
        }).start();
    }

    /**
     * Posts the friend query's reply whatever its code: the code is the answer.
     */
    public static void requestFriend(RequestFriendDto dto) {
        new Thread(() -> {
            ApiQueryIsFriendResponse response = HttpUtils.getInstance().getService(CommonApiService.class).queryIsFriend(dto);
            // This uses answered, not succeeded: a non-success code is a valid answer here and is
            // posted too, with no message shown.
            if (answered(response)) {
                EventBus.getDefault().post(response);
            }
        }).start();
    }

    public static void addFriend(RequestFriendDto dto) {
        new Thread(() -> {
            ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class).addFriend(dto);
            // Posted on any reply, so AddFriendActivity can show either success or the server's
            // refusal itself.
            if (answered(response)) {
                EventBus.getDefault().post(new RequestFriendEvent(response));
            }
        }).start();
    }
}
