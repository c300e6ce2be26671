/*
 * Tests MainActivity against AppRule's server with ME logged in. The four tests cover switching
 * tabs by tap and by MenuEvent, answering a queue of follow requests one dialog at a time, logout,
 * and the toast for a token the server no longer knows. main() logs in through the API before
 * building the activity, so it starts with stored credentials. Taps and EventBus posts are
 * followed by advance(0), so work posted to the main looper runs before the assertions.
 */
package com.elvovia.dw.activity;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.elvovia.dw.AppRule;
import com.elvovia.dw.bean.eventbus.MenuEvent;
import com.elvovia.dw.dialog.FriendRequestDialog;
import com.elvovia.dw.fragment.FriendFragment;
import com.elvovia.dw.fragment.HomeFragment;
import com.elvovia.dw.fragment.SettingFragment;
import com.elvovia.dw.net.net.CacheUtils;
import com.elvovia.dw.net.net.HttpUtils;
import com.elvovia.dw.net.net.common.CommonApiService;
import com.elvovia.dw.net.net.common.dto.FriendListDto;
import com.elvovia.dw.net.net.common.dto.RequestFriendDto;
import com.hezong.dingwei.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import de.greenrobot.event.EventBus;
import server.ApiServer;

import static com.elvovia.dw.AppRule.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public AppRule app = new AppRule();
    private static final String ME = "13800000001", A = "13800000002", B = "13800000003";
    /**
     * Sends requests as whoever logged in last through AppRule.login.
     */
    private final CommonApiService api = HttpUtils.getInstance().getService(CommonApiService.class);

    private MainActivity main() {
        app.login(ME, "pw");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void assertTab(MainActivity a, String title, int tab, Class<? extends Fragment> shown) {
        assertEquals(title, a.getTitle().toString());
        // The chosen tab's label is drawn in the theme colour.
        assertEquals(a.getResources().getColor(R.color.colorTheme), ((TextView) a.findViewById(tab)).getCurrentTextColor());
        // Exactly the expected fragment class must be visible, and every other added fragment
        // hidden.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            assertEquals(f.getClass() == shown, f.isVisible());
        }
    }

    private static void tap(MainActivity a, int id) {
        a.findViewById(id).performClick();
        advance(0);
    }

    @Test
    public void tabsSwitchByMenuAndEvent() {
        MainActivity a = main();
        assertTab(a, "定位", R.id.tv_menu_home, HomeFragment.class);
        tap(a, R.id.menu_friend);
        assertTab(a, "关注", R.id.tv_menu_friend, FriendFragment.class);
        tap(a, R.id.menu_me);
        assertTab(a, "我的", R.id.tv_menu_me, SettingFragment.class);
        tap(a, R.id.menu_home);
        assertTab(a, "定位", R.id.tv_menu_home, HomeFragment.class);
        // A MenuEvent carrying a tab title switches tabs the same way a tap does.
        EventBus.getDefault().post(new MenuEvent("我的"));
        advance(0);
        assertTab(a, "我的", R.id.tv_menu_me, SettingFragment.class);
    }

    private static List<Dialog> requestDialogs() {
        // getShownDialogs also keeps dialogs already dismissed, so only FriendRequestDialogs still
        // showing count.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof FriendRequestDialog && d.isShowing()).collect(Collectors.toList());
    }

    private static void answer(String phone, String button) throws Exception {
        // Waits until exactly one request dialog is up and it names this phone, which shows that
        // the requests appear one at a time, in order.
        waitFor(() -> requestDialogs().size() == 1
                && find(requestDialogs().get(0).getWindow().getDecorView(), phone + " 正在请求关注你") != null);
        click(requestDialogs().get(0).getWindow().getDecorView(), button);
    }

    @Test
    public void followRequestsAnsweredOneByOne() throws Exception {
        app.login(ME, "pw");
        // 21 requests: B's is the only one on the second page of 20.
        List<String> others = new ArrayList<>();
        others.add(A);
        // Adds 13900000010 to 13900000028, which puts B at index 20, the 21st request.
        for (int i = 0; i < 19; i++) others.add("139000000" + (10 + i));
        others.add(B);
        for (String other : others) {
            app.login(other, "pw");
            // Each request goes out as the other user who has just logged in, and it is addressed
            // to ME.
            assertTrue(api.addFriend(new RequestFriendDto().setOtherUserName(ME)).success());
        }
        // main() logs ME in again, so the dialogs show the requests addressed to ME.
        main();
        // Only A is accepted, so A should be the only one that ends up following ME.
        for (String other : others) answer(other, other.equals(A) ? "同意" : "拒绝");
        // Answers reach the server from worker threads; an empty list for ME shows that all 21
        // were answered, including the one on the second page.
        waitFor(() -> api.getRequestAddFriendList(new FriendListDto()).getData().getContent().isEmpty());
        assertTrue(app.server.follows(A, ME));
        assertFalse(app.server.follows(B, ME));
        assertTrue(requestDialogs().isEmpty());
    }

    @Test
    public void logoutOpensLoginAndClearsCredentials() {
        MainActivity a = main();
        tap(a, R.id.menu_me);
        click(a.getWindow().getDecorView(), "退出登录");
        clickInDialog("是");
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Logout leaves an empty user name in the stored credentials.
        assertEquals("", CacheUtils.getUserPassword().getUserName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void staleTokenToasts() throws Exception {
        MainActivity a = main();
        // The server is a fresh instance, so the token stored by main() is unknown to it.
        app.server.stop();
        app.server = ApiServer.start(ApiServer.PORT);
        // Opening the 我的 tab is what makes the app send a request with the old token here.
        tap(a, R.id.menu_me);
        waitFor(() -> ShadowToast.showedToast("登录失效，请退出重新登录！"));
    }
}
