/*
 * Checks HistoryActivity's track for a followed user: upload() logs in as that user and posts a
 * point, then the test follows them as ME and opens the screen with the "phone" extra. A day with
 * points draws a polyline plus a start and an end marker, three overlays in all; an empty day
 * clears the map and shows a toast. The map zoom is chosen from the distance between the first and
 * last point.
 */
package com.elvovia.dw.fragment;

import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.map.*;
import com.baidu.mapapi.model.LatLng;
import com.elvovia.dw.AppRule;
import com.elvovia.dw.activity.HistoryActivity;
import com.elvovia.dw.net.net.common.dto.AddLocationDto;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Arrays;

import static com.elvovia.dw.AppRule.*;
import static com.elvovia.dw.fragment.FriendFragmentTest.*;
import static com.elvovia.dw.fragment.LocationFragmentTest.map;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {
    @Rule
    public AppRule app = new AppRule();
    static final String F = "13900000001";

    void upload(double lat) {
        app.login(F, "pw");
        // Longitude is fixed at 121.5, so only latitude varies between points.
        api().addLocation(new AddLocationDto().setLatituide(lat).setLogituide(121.5));
    }

    HistoryActivity open() {
        return Robolectric.buildActivity(HistoryActivity.class, new Intent().putExtra("phone", F)).setup().get();
    }

    @Test
    public void friendTrack() throws Exception {
        upload(31.2);
        upload(31.3);
        app.follow(ME, F);
        HistoryActivity h = open();
        BaiduMap map = map(h);
        // Overlays come in order: line, first point, last point.
        waitFor(() -> map.getOverlays().size() == 3);
        assertEquals(Arrays.asList(new LatLng(31.2, 121.5), new LatLng(31.3, 121.5)),
                ((Polyline) map.getOverlays().get(0)).getPoints());
        assertEquals(31.2, ((Marker) map.getOverlays().get(1)).getPosition().latitude, 0);
        assertEquals(31.3, ((Marker) map.getOverlays().get(2)).getPosition().latitude, 0);
        View d = h.getWindow().getDecorView();
        click(d, "昨天");
        waitForToast("没有找到昨天历史轨迹记录");
        assertTrue(map.getOverlays().isEmpty());
        click(d, "前天");
        waitForToast("没有找到前天历史轨迹记录");
    }

    /** Zoom 3 + the number of levels (2000 km ... 20 m, 0) not below the start-to-end distance. */
    @Test
    public void zoomByDistance() throws Exception {
        upload(31.2);
        app.follow(ME, F);
        HistoryActivity h = open();
        BaiduMap map = map(h);
        View d = h.getWindow().getDecorView();
        // one point: 0 m; 10 m; 150 km
        double[] lats = {0, 31.20009, 32.55};
        float[] zooms = {20, 19, 7};
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                upload(lats[i]);
                // Logging back in as ME is needed because upload() left the session on F; going to
                // 昨天 and waiting for the empty map makes the 今天 click fetch again.
                app.login(ME, "pw");
                click(d, "昨天");
                waitFor(() -> map.getOverlays().isEmpty());
                click(d, "今天");
            }
            waitFor(() -> map.getOverlays().size() == 3);
            assertEquals(zooms[i], map.getMapStatus().zoom, 0);
        }
    }
}
