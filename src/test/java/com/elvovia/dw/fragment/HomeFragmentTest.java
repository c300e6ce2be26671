/*
 * Tests the home tab of MainActivity: it centres and zooms the map on the platform fix, saves it
 * to LocationHelper and uploads it, re-uploads only under time and distance rules, locates a
 * friend by phone, shares the position and opens street view, and copes with the screen being
 * destroyed mid-request. start() is called first by every test; it turns on the add-friend tip,
 * logs in, sets the platform location and dismisses the tip. Later fixes come from place()
 * followed by advancing the clock 60 s, when the location service asks the fragment for a fix.
 */
package com.elvovia.dw.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.elvovia.dw.AppRule;
import com.elvovia.dw.activity.AddFriendActivity;
import com.elvovia.dw.activity.MainActivity;
import com.elvovia.dw.activity.PanoramaActivity;
import com.elvovia.dw.activity.PanoramaFragment;
import com.elvovia.dw.activity.PayActivity;
import com.elvovia.dw.location.LocationHelper;
import com.elvovia.dw.util.SharePreferenceUtils;
import com.hezong.dingwei.R;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static com.elvovia.dw.AppRule.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public AppRule app = new AppRule();
    private static final String ME = "13800000001", ADDR = "北京市东城区", CITY = "北京市";
    private static final double LAT = 39.9, LNG = 116.4;
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    /** Logs in, opens the home tab on a platform fix and closes the tip shown after the city query. */
    private BaiduMap start(String address) throws Exception {
        app.server.setConfig("dw_show_addfriend_tip", "true");
        app.login(ME, "pw");
        place(LAT, address);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        dialog("我知道了").performClick();
        return ((MapView) main.findViewById(R.id.bmapView)).getMap();
    }

    private void place(double lat, String address) {
        app.setPlatformLocation(lat, LNG, address, CITY, CITY);
    }

    /**
     * Polls until the newest dialog is showing and holds a view with the given text, then returns
     * that view; the one-element array carries the match out of the lambda.
     */
    private static View dialog(String text) throws Exception {
        View[] found = {null};
        waitFor(() -> {
            Dialog d = latestDialog();
            // Assigning inside the condition keeps the found view without searching a second time.
            return d != null && d.isShowing() && (found[0] = find(d.getWindow().getDecorView(), text)) != null;
        });
        return found[0];
    }

    private String started() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeMapShowsSavesAndUploadsMyLocation() throws Exception {
        BaiduMap map = start(ADDR);
        assertEquals(new LatLng(LAT, LNG), map.getMapStatus().target);
        assertEquals(18f, map.getMapStatus().zoom, 0);
        assertEquals(LNG, map.getLocationData().longitude, 0);
        // A fresh LocationHelper reads back what the fragment stored, so the check covers the
        // saved values, not the fragment's own state.
        LocationHelper saved = new LocationHelper(app.app);
        assertEquals(LAT, saved.getLatitude(), 0);
        assertEquals(ADDR, saved.getAddress());
        waitFor(() -> app.server.locationsOf(ME).size() == 1);
        assertEquals(ADDR, app.server.locationsOf(ME).get(0).address);
    }

    /** A new fix reaches the fragment through the location service's request every 60 s. */
    private void fix(BaiduMap map, double metres, long saveTime) {
        // save_time holds the last upload time; fix() sets it and then checks it is unchanged,
        // which shows no upload happened.
        SharePreferenceUtils.put("save_time", saveTime);
        // 111195 m is about one degree of latitude, so metres / 111195 moves the fix north by that
        // distance; 40 m adds about 0.00036 degrees.
        place(LAT + metres / 111195, ADDR);
        advance(60000);
        assertEquals(LAT + metres / 111195, map.getMapStatus().target.latitude, 0);
        assertEquals(saveTime, (long) SharePreferenceUtils.get("save_time", 0L));
    }

    @Test
    public void uploadNeeds60sAnd30mFromLastUpload() throws Exception {
        BaiduMap map = start(ADDR);
        waitFor(() -> app.server.locationsOf(ME).size() == 1);
        // 40 m away but save_time is now: too soon, so no upload.
        fix(map, 40, System.currentTimeMillis());
        // save_time 1 is long past, but 20 m from the last upload is under 30 m: still no upload.
        fix(map, 20, 1L);
        SharePreferenceUtils.put("save_time", 1L);
        // Past the time limit and 45 m from the first upload, so the second upload is made.
        place(LAT + 45 / 111195d, ADDR);
        advance(60000);
        waitFor(() -> app.server.locationsOf(ME).size() == 2);
        assertEquals(LAT + 45 / 111195d, app.server.locationsOf(ME).get(1).latituide, 0);
    }

    /**
     * Each attempt types a number, taps locate and presses 确定 in the newest dialog.
     */
    private void locate(String phone) {
        ((EditText) main.findViewById(R.id.etPhone)).setText(phone);
        main.findViewById(R.id.tvLocation).performClick();
        clickInDialog("确定");
    }

    @Test
    public void locateFriendByPhone() throws Exception {
        String friend = "13900000002", other = "13900000003";
        app.login(other, "pw");
        app.follow(ME, friend);
        start(ADDR);
        locate("");
        assertEquals("请输入手机号码", getTextOfLatestToast());
        locate("12345");
        assertEquals("请输入正确的手机号码", getTextOfLatestToast());
        locate(ME);
        assertEquals("请勿定位本用户号码", getTextOfLatestToast());
        locate(other);
        // A registered non-friend while ME is not VIP opens payment.
        assertEquals(PayActivity.class.getName(), started());
        app.server.setVip(ME, true);
        app.login(ME, "pw");
        // As VIP the same number offers adding the friend instead.
        locate(other);
        dialog("添加").performClick();
        assertEquals(AddFriendActivity.class.getName(), started());
        // A number that never logged in gets the invite text.
        locate("13900000009");
        dialog("添加好友后才能定位哟，请先让好友下载并安装本APP软件");
        locate(friend);
        dialog("发送").performClick();
        waitForToast("已发送请求");
    }

    @Test
    public void shareLocationAndStreetView() throws Exception {
        // With a null address the share button has nothing to share until a fix with an address
        // arrives.
        start(null);
        View share = main.findViewById(R.id.shareLocation);
        share.performClick();
        assertEquals("未获取到位置信息", getTextOfLatestToast());
        place(LAT, ADDR);
        advance(60000);
        share.performClick();
        dialog("坐标：39.9, 116.4");
        clickInDialog("分享");
        // The started intent is a chooser carrying the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(ADDR + " (39.9, 116.4)", send.getStringExtra(Intent.EXTRA_TEXT));
        share.performClick();
        clickInDialog("街景");
        ActivityController<PanoramaActivity> street = Robolectric.buildActivity(PanoramaActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        PanoramaView view = street.get().findViewById(R.id.panorama);
        // The expected position is the fix converted from the COMMON type, so raw LAT and LNG
        // would not match.
        LatLng bd = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON).coord(new LatLng(LAT, LNG)).convert();
        assertEquals(bd.latitude, view.getPanoramaLatitude(), 0);
        assertEquals(bd.longitude, view.getPanoramaLongitude(), 0);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The SDK's load callbacks may come after the street view screen is gone.
        PanoramaFragment fragment = (PanoramaFragment) street.get().getSupportFragmentManager().getFragments().get(0);
        street.pause().stop().destroy();
        // Calling the callbacks after destroy must not throw; this test has no other check here.
        fragment.onLoadPanoramaEnd("");
        fragment.onLoadPanoramaError("");
    }

    /** Android destroys the screen while the sharing check is out; then the service asks for a fix. */
    @Test
    public void leavingTheHomeScreen() throws Exception {
        String friend = "13900000002";
        app.follow(ME, friend);
        app.server.setVip(ME, true);
        start(ADDR);
        // The friend query is answered and its reply queued; the sharing check that it starts is held.
        assertEquals(Collections.emptyList(), app.whileServerWaits(() -> locate(friend)));
        // advance(0) inside leave runs the queued friend reply as the screen goes away.
        app.leave(screen, () -> advance(0));
        place(LAT + 0.01, ADDR);
        advance(60000);
        // The saved latitude stays at LAT: after the screen is gone, the service's request 60 s
        // later stores no new fix.
        assertEquals(LAT, new LocationHelper(app.app).getLatitude(), 0);
    }
}
