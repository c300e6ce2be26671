/*
 * Draws one person's movement track on a Baidu map for today, yesterday or the day before, picked
 * with three day buttons. When type is 0, selectDay requests the history through
 * LocationHistoryRequester; historyEvent receives the reply from the event bus, converts it to
 * LatLng points and passes them to drawTrack. For any other type, selectDay draws one of three
 * built-in sample segments instead. drawTrack clears the map, draws a line with start and end
 * markers, then centres and zooms according to the distance between the two end points. The map
 * view's lifecycle is forwarded from the fragment's pause, resume, hide, save and destroy
 * callbacks.
 */
package com.elvovia.dw.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.hezong.dingwei.R;
import com.elvovia.dw.activity.request.LocationHistoryRequester;
import com.elvovia.dw.net.net.common.dto.QueryLocationHistoryDto;
import com.elvovia.dw.net.net.common.vo.LocationHistory;
import com.elvovia.dw.util.DateUtils;
import com.elvovia.dw.util.NetworkNameUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录页签
 *
 */
public class HistoryFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback, View.OnClickListener {
    /**
     * The map view is created from the layout in initViews, and the lifecycle callbacks below
     * assume it is set.
     */
    private MapView mapView = null;
    private BaiduMap baiduMap;
    private TextView nameView;
    private TextView phoneView;
    private TextView day1View;
    private TextView day2View;
    private TextView day3View;
    private String userName;
    private String phoneNumber;
    /**
     * Read from the arguments: 0 requests real history, and any other value shows the sample
     * tracks.
     */
    private int type;
    /**
     * Used in the no-track toast. The click handler sets it from the tapped button before calling
     * selectDay, so the toast names the chosen day.
     */
    private String selectedDayText = "今天";
    /**
     * Holds the selected day offset (0, -1 or -2), or Integer.MIN_VALUE when none was loaded for
     * want of network. Its starting value of -1 equals the yesterday offset, so the first
     * selection must be day 0 or it is skipped as a repeat.
     */
    private int selectedDayIndex = -1;
    private List<LatLng> trackPoints = new ArrayList<>();
    /**
     * Three sample segments, looked up by the absolute day offset; for example, offset -2 gives
     * index 2, which is the third segment.
     */
    private List<List<LatLng>> trackSegments = new ArrayList<>();

    /**
     * @param phoneNumber 电话
     * @param name        名字
     * @param type        类型，0 查询真实轨迹，其它显示示例轨迹
     */
    public static HistoryFragment newInstance(String phoneNumber, String name, int type) {
        // The argument keys written here must match the ones initViews reads back.
        HistoryFragment fragment = new HistoryFragment();
        Bundle arguments = new Bundle();
        arguments.putString("phoneNumber", phoneNumber);
        arguments.putString("name", name);
        arguments.putInt("type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * A null list stays null, so drawTrack shows the no-record toast. Point order is kept, which
     * drawTrack relies on to place the start and end markers.
     */
    private List<LatLng> toLatLngList(List<LocationHistory> earthPoints) {
        if (earthPoints == null) {
            return null;
        }
        List<LatLng> points = new ArrayList<>();
        for (LocationHistory element : earthPoints) {
            points.add(new LatLng(element.getLatituide(), element.getLogituide()));
        }
        return points;
    }

    /**
     * Must run before initViews, whose selectDay(0) reads trackSegments straight away when type is
     * not 0.
     */
    private void loadSampleTracks() {
        List<LatLng> segment1 = new ArrayList<>();
        segment1.add(new LatLng(31.087979, 121.408436));
        segment1.add(new LatLng(31.088098, 121.419133));
        segment1.add(new LatLng(31.076668, 121.425098));
        segment1.add(new LatLng(31.061156, 121.380767));
        segment1.add(new LatLng(31.027991, 121.397117));
        trackSegments.add(segment1);
        List<LatLng> segment2 = new ArrayList<>();
        segment2.add(new LatLng(31.032256, 121.436953));
        segment2.add(new LatLng(31.038361, 121.455750));
        segment2.add(new LatLng(30.995954, 121.476177));
        segment2.add(new LatLng(30.982269, 121.435193));
        segment2.add(new LatLng(30.951468, 121.446823));
        trackSegments.add(segment2);
        List<LatLng> segment3 = new ArrayList<>();
        segment3.add(new LatLng(30.931537, 121.475448));
        segment3.add(new LatLng(30.915706, 121.480834));
        segment3.add(new LatLng(30.919793, 121.524436));
        segment3.add(new LatLng(30.931316, 121.523170));
        segment3.add(new LatLng(30.931942, 121.542439));
        trackSegments.add(segment3);
        trackPoints.addAll(segment1);
        trackPoints.addAll(segment2);
        trackPoints.addAll(segment3);
    }

    private void hideZoomControls() { // 隐藏地图上的放大缩小按钮
        // Hides the map's child at index 1 only if it is an image or zoom control, then also turns
        // zoom controls off through the map API.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showZoomControls(false);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void historyEvent(List<LocationHistory> data) {
        // A null reply leaves the current drawing as it is; an empty list clears the map and shows
        // the no-record toast.
        dismissProgressDialog();
        if (data != null) {
            drawTrack(toLatLngList(data));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivReturn:
                getActivity().finish();
                break;
            case R.id.tvDay1:
                selectedDayText = day1View.getText().toString();
                selectDay(0);
                break;
            case R.id.tvDay2:
                selectedDayText = day2View.getText().toString();
                selectDay(-1);
                break;
            case R.id.tvDay3:
                selectedDayText = day3View.getText().toString();
                selectDay(-2);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        // The sample tracks are loaded before the views are initialised, because initialising the
        // views selects today and may draw a sample segment at once.
        loadSampleTracks();
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration done in initViews.
        EventBus.getDefault().unregister(this);
        mapView.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mapView.onPause();
        } else {
            mapView.onResume();
        }
    }

    @Override
    public void onMapLoaded() {
        hideZoomControls();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its own state in the same bundle.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * All three buttons are first reset to the unselected background, then only the matching day
     * is highlighted; any other value leaves all three unselected.
     */
    private void updateDayButtons(int day) {
        day1View.setBackgroundResource(R.drawable.oval_black_radius20);
        day2View.setBackgroundResource(R.drawable.oval_black_radius20);
        day3View.setBackgroundResource(R.drawable.oval_black_radius20);
        switch (day) {
            case 0:
                day1View.setTextColor(getResources().getColor(R.color.white));
                day1View.setBackgroundResource(R.drawable.oval_theme_selector20);
                break;
            case -1:
                day2View.setTextColor(getResources().getColor(R.color.white));
                day2View.setBackgroundResource(R.drawable.oval_theme_selector20);
                break;
            case -2:
                day3View.setTextColor(getResources().getColor(R.color.white));
                day3View.setBackgroundResource(R.drawable.oval_theme_selector20);
                break;
        }
    }

    /**
     * 初始化控件
     *
     * @param view 控件
     */
    public void initViews(View view) {
        // Registered here rather than in onCreateView, and undone in onDestroy.
        EventBus.getDefault().register(this);
        //获取传递来的数据
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("phoneNumber");
            userName = getArguments().getString("name");
            // A missing type defaults to 0, which means real history.
            type = getArguments().getInt("type", 0);
        }
        mapView = view.findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(false);
        baiduMap.setIndoorEnable(false);
        baiduMap.setOnMapLoadedCallback(this);
        nameView = view.findViewById(R.id.tvName);
        phoneView = view.findViewById(R.id.tvPhone);
        day1View = view.findViewById(R.id.tvDay1);
        day2View = view.findViewById(R.id.tvDay2);
        day3View = view.findViewById(R.id.tvDay3);
        day1View.setOnClickListener(this);
        day2View.setOnClickListener(this);
        day3View.setOnClickListener(this);
        view.findViewById(R.id.ivReturn).setOnClickListener(this);
        // The name is followed by a space before being shown.
        nameView.setText(userName + " ");
        phoneView.setText(phoneNumber);
        day1View.setText("今天");
        day2View.setText("昨天");
        day3View.setText("前天");
        selectDay(0);
    }

    private void selectDay(int day) {
        // Reselecting the current day does nothing. After the no-network toast no day is selected,
        // so a retry of the same day goes through.
        if (selectedDayIndex == day) {
            return;
        }
        selectedDayIndex = day;
        updateDayButtons(selectedDayIndex);
        // The button is highlighted before the network check, so it stays highlighted even when
        // nothing is loaded.
        if (!NetworkNameUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            selectedDayIndex = Integer.MIN_VALUE;
            return;
        }
        // For real history, the day offset is turned into a date string and sent with the phone
        // number. The reply arrives in historyEvent, which closes the dialog.
        if (type == 0) {
            showProgressDialog();
            String dayString = DateUtils.getDateString(day);
            LocationHistoryRequester.queryLocationHistory(new QueryLocationHistoryDto()
                    .setDay(dayString)
                    .setOtherUserName(phoneNumber));
        } else {
            // Sample mode draws synchronously; for example, tapping yesterday (-1) draws the
            // second segment.
            drawTrack(trackSegments.get(Math.abs(selectedDayIndex)));
        }
    }

    /**
     * 绘制轨迹
     *
     * @param trackPoints 轨迹点
     */
    private void drawTrack(List<LatLng> trackPoints) {
        // The map is cleared first, so the previous day's line and markers go away even when the
        // new day has no points.
        baiduMap.clear();
        if (trackPoints == null || trackPoints.size() == 0) {
            Toast.makeText(context, "没有找到" + selectedDayText + "历史轨迹记录", Toast.LENGTH_LONG).show();
            return;
        }
        // If building or adding the line throws, the error is only printed, and the markers and
        // zoom below still run.
        try {
            //设置线宽、颜色和轨迹点
            PolylineOptions polylineOptions = new PolylineOptions()
                    .width(13)
                    .color(getResources().getColor(R.color.colorThemeDark))
                    .points(trackPoints);
            Polyline polyline = (Polyline) baiduMap.addOverlay(polylineOptions);
            polyline.setZIndex(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first and last points become the start and end markers; a single-point track places
        // both markers on the same spot.
        LatLng start = trackPoints.get(0);
        BitmapDescriptor startDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.location_start);
        MarkerOptions startOptions = new MarkerOptions().position(start)
                .icon(startDescriptor).zIndex(8).draggable(true);
        LatLng end = trackPoints.get(trackPoints.size() - 1);
        BitmapDescriptor endDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.location_end);
        MarkerOptions endOptions = new MarkerOptions().position(end)
                .icon(endDescriptor).zIndex(8).draggable(true);
        baiduMap.addOverlay(startOptions);
        baiduMap.addOverlay(endOptions);

        // The centre is the midpoint of the two end points, not of the whole track.
        double centerLatitude = (start.latitude + end.latitude) / 2;
        double centerLongitude = (start.longitude + end.longitude) / 2;
        LatLng center = new LatLng(centerLatitude, centerLongitude);

        // 按起点与终点的距离选择缩放级别
        int[] levelSize = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000,
                5000, 2000, 1000, 500, 100, 50, 20, 0};
        // Counts the thresholds that are at least the start-to-end distance. For example, 3,000 m
        // passes the first ten entries (down to 5,000), so index is 10 and the zoom is 13; a
        // distance of 0 gives index 17 and zoom 20.
        int distanceMeters = (int) DistanceUtil.getDistance(start, end);
        int index = 0;
        while (index < levelSize.length && levelSize[index] >= distanceMeters) {
            index++;
        }
        // Since index ranges from 0 to 17, the zoom level always falls between 3 and 20.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(center, index + 3);
        baiduMap.animateMapStatus(update);
    }
}
