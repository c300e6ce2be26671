/*
 * Covers LocationActivity and its demo mode. next() takes the next started intent, checks its
 * class and "type" extra, then builds that activity, which lets the demo run from MainActivity to
 * LocationActivity to HistoryActivity. The friend test loads a point uploaded to the test server
 * and walks through navigation with and without a map app, sharing, a friend who never uploaded,
 * and no network. map() and text() are shared helpers; HistoryFragmentTest imports map().
 */
package com.elvovia.dw.fragment;

import android.app.Activity;
import android.content.*;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import com.baidu.mapapi.map.*;
import com.elvovia.dw.AppRule;
import com.elvovia.dw.activity.*;
import com.elvovia.dw.dialog.LocationInfoDialog;
import com.elvovia.dw.net.net.common.dto.AddLocationDto;
import com.hezong.dingwei.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import static com.elvovia.dw.AppRule.*;
import static com.elvovia.dw.fragment.FriendFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationFragmentTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Each call consumes one started intent, so it must follow the click that started it.
     */
    static <T extends Activity> T next(Class<T> type, int expectedType) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        // A default of -1 fails the check when the extra is absent.
        assertEquals(expectedType, i.getIntExtra("type", -1));
        return Robolectric.buildActivity(type, i).setup().get();
    }

    static BaiduMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.bmapView)).getMap();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void demo() throws Exception {
        MainActivity main = main();
        click(main.getWindow().getDecorView(), "模拟体验");
        // The first demo launch is checked and dropped; the one opened after returning to the home
        // tab is inspected.
        next(LocationActivity.class, 1);
        main.findViewById(R.id.menu_home).performClick();
        waitFor(() -> true);
        click(main.getWindow().getDecorView(), "模拟体验");
        LocationActivity a = next(LocationActivity.class, 1);
        assertEquals("当前位置：上海市闵行区都会路3799号星河湾酒店", text(a, R.id.tvLocation));
        // Demo mode draws one overlay for its fixed position.
        assertEquals(1, map(a).getOverlays().size());
        click(a.getWindow().getDecorView(), "历史轨迹");
        HistoryActivity h = next(HistoryActivity.class, 1);
        // Expected first-point latitudes of the built-in track for 今天, 昨天 and 前天; the check
        // follows each click with no waiting.
        double[] starts = {31.087979, 31.032256, 30.931537};
        for (int d = 0; d < 3; d++) {
            click(h.getWindow().getDecorView(), new String[]{"今天", "昨天", "前天"}[d]);
            assertEquals(starts[d], ((Polyline) map(h).getOverlays().get(0)).getPoints().get(0).latitude, 0);
        }
    }

    @Test
    public void friendLocation() throws Exception {
        app.login("13900000001", "pw");
        api().addLocation(new AddLocationDto().setLatituide(31.2).setLogituide(121.5).setAddress("人民广场"));
        app.follow(ME, "13900000001", "13900000002");
        LocationActivity a = Robolectric.buildActivity(LocationActivity.class, new Intent()
                .putExtra("phone", "13900000001")).setup().get();
        waitFor(() -> map(a).getOverlays().size() == 1);
        assertEquals("当前位置：人民广场", text(a, R.id.tvLocation));
        // Only the date part is compared, so the check does not depend on the upload's exact time.
        assertTrue(text(a, R.id.tvTime).startsWith("定位时间：" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        click(a.getWindow().getDecorView(), "导航");
        clickInDialog("导航");
        // With no app handling geo: links, navigation ends in a toast.
        waitForToast("未找到可用的地图应用");
        // Registers an activity in the shadow package manager that answers ACTION_VIEW geo:
        // intents in the default category, so the second attempt finds a target.
        ComponentName nav = new ComponentName("map", "map.Nav");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("geo");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.app.getPackageManager()).addActivityIfNotPresent(nav);
        shadowOf(app.app.getPackageManager()).addIntentFilterForActivity(nav, filter);
        click(a.getWindow().getDecorView(), "导航");
        clickInDialog("导航");
        // The geo URI carries the point both as position and as query.
        assertEquals(Uri.parse("geo:31.2,121.5?q=31.2,121.5"), shadowOf(app.app).getNextStartedActivity().getData());
        click(a.getWindow().getDecorView(), "分享");
        assertTrue(latestDialog() instanceof LocationInfoDialog);
        Robolectric.buildActivity(LocationActivity.class, new Intent().putExtra("phone", "13900000002")).setup();
        // 13900000002 is followed but never uploaded a point.
        waitForToast("该好友暂未使用定位");
        // Clearing the active network makes the next open stop at the network check.
        shadowOf((ConnectivityManager) app.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(LocationActivity.class, new Intent().putExtra("phone", "13900000001")).setup();
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
        // No dialog is left showing after the network check fails.
        assertFalse(latestDialog().isShowing());
    }
}
