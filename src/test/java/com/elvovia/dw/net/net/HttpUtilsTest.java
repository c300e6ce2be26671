/*
 * Checks how calls built by HttpUtils report server results: a 401 returns its code and posts one
 * TokenEvent on the default EventBus, business errors 101 to 107 keep their code and message, and
 * a stopped server or a non-JSON page gives null instead of throwing. The replies array is filled
 * in call order, with slot 3 left for after the friend turns sharing off.
 */
package com.elvovia.dw.net.net;

import com.elvovia.dw.AppRule;
import com.elvovia.dw.bean.eventbus.TokenEvent;
import com.elvovia.dw.net.net.common.dto.*;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import server.ApiServer;

import static com.elvovia.dw.AppRule.api;
import static com.elvovia.dw.fragment.FriendFragmentTest.ME;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void serverCodesReachTheCaller() throws Exception {
        List<TokenEvent> events = new ArrayList<>();
        EventBus.getDefault().register(new Object() {
            @Subscribe
            public void on(TokenEvent e) {
                events.add(e);
            }
        });
        // The first call comes before any login, which draws the 401.
        assertEquals(401, api().feedback(new FeedbackDto().setContent("x")).getCode());
        assertEquals(1, events.size());
        String f = "13900000001";
        app.login("13900000002", "pw");
        app.follow(ME, f);
        // Each entry provokes one error: an unknown number, an existing friend, a non-friend, a
        // wrong password, oneself, empty feedback.
        ApiResponse[] replies = {
                api().addFriend(new RequestFriendDto().setOtherUserName("13911111111")),
                api().addFriend(new RequestFriendDto().setOtherUserName(f)),
                api().lastLocation(new LastLocationDto().setOtherUserName("13900000002")),
                null,
                api().login(new LoginDto().setUserName(ME).setPassword("x")),
                api().addFriend(new RequestFriendDto().setOtherUserName(ME)),
                api().feedback(new FeedbackDto().setContent(""))};
        // The friend turns sharing off, then ME logs in again to ask for the friend's location,
        // filling slot 3.
        app.login(f, "pw");
        api().setShareMyLocation(new SetSharingLocationDto(false));
        app.login(ME, "pw");
        replies[3] = api().lastLocation(new LastLocationDto().setOtherUserName(f));
        String[] expected = {"101该用户未注册", "102对方已是您的好友", "103对方不是您的好友", "104对方已关闭位置共享",
                "105密码错误", "106不能关注自己", "107反馈内容不能为空"};
        for (int i = 0; i < 7; i++) {
            assertEquals(expected[i], replies[i].getCode() + replies[i].getMessage());
        }
        // With the server down the call returns null rather than throwing.
        app.server.stop();
        assertNull(api().feedback(new FeedbackDto().setContent("x")));
        // A page that is not the server's JSON, as a Wi-Fi sign-in page answers, fails alike.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", ApiServer.PORT), 0);
        page.createContext("/", e -> {
            byte[] body = "<html>sign in</html>".getBytes(StandardCharsets.UTF_8);
            // Status 200 with an HTML body: only the body shows it is not the API's reply.
            e.sendResponseHeaders(200, body.length);
            e.getResponseBody().write(body);
            e.close();
        });
        page.start();
        try {
            assertNull(api().feedback(new FeedbackDto().setContent("x")));
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            page.stop(0);
        }
    }
}
