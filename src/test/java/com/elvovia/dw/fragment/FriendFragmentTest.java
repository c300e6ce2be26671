/*
 * Exercises the 关注 tab of MainActivity against the test server held by AppRule: paging of the
 * friend list, the empty tip, asking a friend for a location and adding a friend. The static
 * main() and drag() helpers and the ME number are shared with the other fragment tests through
 * static imports. main() also stores the activity controller in the static screen field so a test
 * can hand it to app.leave.
 */
package com.elvovia.dw.fragment;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.elvovia.dw.AppRule;
import com.elvovia.dw.activity.*;
import com.elvovia.dw.net.net.common.dto.*;
import com.hezong.dingwei.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import static com.elvovia.dw.AppRule.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendFragmentTest {
    @Rule
    public AppRule app = new AppRule();
    public static final String ME = "13800000000";
    /**
     * Static so main() can return the activity while keeping the controller; each call to main()
     * overwrites it.
     */
    static ActivityController<MainActivity> screen;

    /** MainActivity on its 关注 tab. */
    static MainActivity main() throws Exception {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.menu_friend).performClick();
        waitFor(() -> true);
        return main;
    }

    /**
     * Sends down, move and up at x 100: down at y 100, move and up at 100 + dy, all with one
     * timestamp. A dy of -300 ends at y -200, a pull upward that loads more; a dy of 300 pulls
     * down and refreshes.
     */
    static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, 100 + e[1] * dy, 0));
        }
    }

    @Test
    public void listPagesAndRefreshes() throws Exception {
        // 21 friends is one more than the first page of 20, so the second page holds a single
        // entry.
        String[] friends = new String[21];
        // Numbers run from 13900000010 to 13900000030, all eleven digits.
        for (int i = 0; i < 21; i++) friends[i] = "139000000" + (10 + i);
        app.follow(ME, friends);
        MainActivity main = main();
        RecyclerView list = main.findViewById(R.id.recycler);
        SmartRefreshLayout layout = main.findViewById(R.id.swipeToLoadLayout);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // A full first page leaves load-more on; the one-item second page turns it off.
        assertTrue(layout.isLoadMoreEnabled());
        // Scrolling to the last row first lets the upward drag be taken as load-more rather than
        // as list scrolling.
        list.scrollToPosition(19);
        advance(100);
        drag(layout, -300);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        assertFalse(layout.isLoadMoreEnabled());
        list.scrollToPosition(0);
        advance(100);
        drag(layout, 300);
        // Refreshing reloads from the first page, so the count drops back to 20 and load-more is
        // on again.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertTrue(layout.isLoadMoreEnabled());
    }

    @Test
    public void noFriendsShowsTip() throws Exception {
        app.login(ME, "pw");
        MainActivity main = main();
        waitFor(() -> main.findViewById(R.id.notDataTip).isShown());
        // The empty tip takes the place of the list container, which is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.swipeToLoadLayout).getVisibility());
    }

    @Test
    public void tapRequestsLocation() throws Exception {
        app.follow(ME, "13900000001");
        MainActivity main = main();
        RecyclerView list = main.findViewById(R.id.recycler);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // The row click opens its confirm dialog later, so the test polls until the "发送" button
        // exists.
        waitFor(() -> latestDialog() != null && find(latestDialog().getWindow().getDecorView(), "发送") != null);
        clickInDialog("发送");
        waitForToast("已发送请求");
        // Repeats the tap through app.leave with the screen controller, covering the reply that
        // comes as the screen goes away.
        app.leave(screen, () -> list.getChildAt(0).performClick());
    }

    @Test
    public void addFriend() throws Exception {
        // The target user is registered first so the later request has an existing number.
        app.login("13900000001", "pw");
        app.login(ME, "pw");
        main().findViewById(R.id.addContainer).performClick();
        // Without VIP the add button leads to PayActivity instead.
        assertEquals(PayActivity.class.getName(), shadowOf(app.app).getNextStartedActivity().getComponent().getClassName());
        app.server.setVip(ME, true);
        app.login(ME, "pw");
        MainActivity main = main();
        // The first 确定 dismisses a dialog already up when the screen opens; the second answers the
        // one raised by the add button.
        clickInDialog("确定");
        main.findViewById(R.id.addContainer).performClick();
        clickInDialog("确定");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class,
                shadowOf(app.app).getNextStartedActivity()).setup().get();
        EditText phone = add.findViewById(R.id.etPhone);
        // Each case pairs an input with its toast: empty, ten digits, the user's own number, and a
        // registered number, which is the only one accepted.
        String[][] cases = {{"", "请输入手机号码"}, {"1390000000", "请输入正确的手机号码"}, {ME, "请勿定位本用户号码"}, {"13900000001", "已发送关注请求"}};
        for (String[] c : cases) {
            phone.setText(c[0]);
            click(add.getWindow().getDecorView(), "发送请求");
            waitForToast(c[1]);
        }
        // Only the accepted request closes the screen.
        assertTrue(add.isFinishing());
        app.login("13900000001", "pw");
        // Logged in as the target, the pending add-friend list shows ME as the requester.
        assertEquals(ME, api().getRequestAddFriendList(new FriendListDto()).getData().getContent().get(0).getUserName());
    }
}
