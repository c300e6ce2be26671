/*
 * Shows one friend's last reported location on a Baidu map, with name, phone, address and time
 * text above it. onCreateView registers with EventBus, wires views and the map, reads the
 * arguments and calls showInfo. When type is 0, reload sends a query through LocationReporter, and
 * the answer arrives as a LocationHistory event in lastLocation; any other type uses a fixed
 * location. Both paths store position and locationHistory and end in updateMap, which centres the
 * map, adds a marker and fills the text views. navigate and share read that same state, and the
 * map's lifecycle calls are forwarded from the fragment's.
 */
package com.elvovia.dw.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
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
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.hezong.dingwei.R;
import com.elvovia.dw.activity.HistoryActivity;
import com.elvovia.dw.activity.request.LocationReporter;
import com.elvovia.dw.location.LocationHelper;
import com.elvovia.dw.dialog.LocationInfoDialog;
import com.elvovia.dw.dialog.NavigationDialog;
import com.elvovia.dw.net.net.ApiUpdateFriendRemarkResponse;
import com.elvovia.dw.net.net.common.dto.LastLocationDto;
import com.elvovia.dw.net.net.common.vo.LocationHistory;
import com.elvovia.dw.util.DateUtils;
import com.elvovia.dw.util.NetworkNameUtils;
import com.elvovia.dw.util.ToastUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;

public class LocationFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback {

    private TextView nameView;
    private TextView locationView;
    private TextView phoneView;
    private TextView timeView;
    /**
     * Null until a location is set; updateMap replaces a null or zero coordinate with the
     * coordinates stored in LocationHelper.
     */
    public LatLng position;
    /**
     * 0 fetches the friend's location from the server, any other value shows the fixed location;
     * it is also passed on to HistoryActivity.
     */
    private int type;
    private String userPhone;
    private String userName;
    /**
     * Created in initViews and set to null in onDestroy; updateMap checks it to tell whether the
     * views are alive.
     */
    private LocationHandler handler;
    private MapView mapView = null;
    private BaiduMap baiduMap;
    /**
     * Last accepted location; updateMap reads its time and address, and share reads its address.
     */
    private LocationHistory locationHistory;

    /**
     * Message codes: 1 show progress, 2 hide progress, 3 show phone number region, 4 region not found.
     */
    private static class LocationHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a destroyed fragment alive; once it is
         * collected, handleMessage drops every message.
         */
        WeakReference<LocationFragment> fragmentRef;

        private LocationHandler(LocationFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LocationFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    fragment.showProgressDialog(true);
                    break;
                case 2:
                    fragment.dismissProgressDialog();
                    break;
                case 3:
                    fragment.showPhoneLocation((String) msg.obj);
                    break;
                case 4:
                    ToastUtils.showWarning(fragment.getActivity(), "无法找到该号码归属地！");
                    break;
            }
        }
    }

    /**
     * Turns off the my-location layer and indoor maps, and registers this fragment so
     * hideZoomControls runs only after the map has loaded.
     */
    private void initMap(View root) {
        mapView = root.findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(false);
        baiduMap.setIndoorEnable(false);
        baiduMap.setOnMapLoadedCallback(this);

    }

    /**
     * With no network only a toast is shown, the progress dialog is closed and no request is sent.
     * Otherwise message 1 opens the progress dialog. lastLocation sends message 2 when a
     * LocationHistory event arrives.
     */
    private void requestLocation() {
        if (!NetworkNameUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
            dismissProgressDialog();
            return;
        }
        handler.sendEmptyMessage(1);
        LocationReporter.queryLastLocation(new LastLocationDto().setOtherUserName(userPhone));
    }

    /**
     * These keys must match the ones readArguments reads.
     */
    public static LocationFragment newInstance(String phone, String name, int type) {

        Bundle args = new Bundle();
        args.putString("extra_bean", phone);
        args.putString("extra_name", name);
        args.putInt("extra_type", type);
        LocationFragment fragment = new LocationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no arguments the fields keep their defaults: type 0 and a null phone and name, so
     * showInfo takes the reload path.
     */
    private void readArguments() {
        if (getArguments() != null) {
            type = getArguments().getInt("extra_type");
            userPhone = getArguments().getString("extra_bean");
            userName = getArguments().getString("extra_name");
        }
    }

    public void initViews(View root) {
        handler = new LocationHandler(this);
        locationView = root.findViewById(R.id.tvLocation);
        phoneView = root.findViewById(R.id.tvPhone);
        nameView = root.findViewById(R.id.tvName);
        timeView = root.findViewById(R.id.tvTime);

        root.findViewById(R.id.ivReturn).setOnClickListener(this);
        root.findViewById(R.id.tvHistory).setOnClickListener(this);
        root.findViewById(R.id.tvNavi).setOnClickListener(this);
        root.findViewById(R.id.tvShare).setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: initViews creates the handler and views, initMap creates baiduMap,
        // and readArguments sets type before showInfo uses all three. Registering with EventBus
        // first means the reply to the request made in showInfo has a subscriber.
        View root = inflater.inflate(R.layout.fragment_location, container, false);
        EventBus.getDefault().register(this);
        initViews(root);
        initMap(root);
        readArguments();
        showInfo();
        return root;
    }

    private void setLocation(LocationHistory location) {
        // Only strictly positive coordinates are accepted. For example, (31.08, 121.40) passes,
        // while a zero or negative latitude or longitude only shows a warning and leaves the
        // previous position and locationHistory unchanged.
        if (!(location != null && location.getLatituide() > 0 && location.getLogituide() > 0)) {
            ToastUtils.showWarning(getContext(), "该好友暂未使用定位");
            return;
        }

        locationHistory = location;
        position = new LatLng(locationHistory.getLatituide(), locationHistory.getLogituide());
        updateMap();

    }

    private void hideZoomControls() {
        // The map's child at index 1 is hidden only if it is an ImageView or ZoomControls; the
        // built-in zoom buttons are then switched off as well.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapView.showZoomControls(false);
    }

    /**
     * Reached through handler message 3. It re-centres the map, then removes three fixed
     * substrings from the region text before showing it in a long toast.
     */
    private void showPhoneLocation(String location) {
        updateMap();

        String title = location.replace("联通", "").replace("移动", "").replace("电信", "");
        Toast.makeText(getActivity(), "定位到该号码归属地：" + title, Toast.LENGTH_LONG).show();
    }

    private void navigate() {
        // Navigation needs a position; with none, only a warning is shown.
        if (position == null) {
            ToastUtils.showWarning(getContext(), "该好友暂未使用定位");
            return;
        }

        NavigationDialog dialog = new NavigationDialog(context);
        dialog.setPosition(position);
        dialog.show();
    }

    private void showInfo() {
        phoneView.setText(userPhone);
        // The name is shown with a trailing space, and updateRemark repeats that format.
        nameView.setText(userName + " ");

        if (type == 0) {
            reload();
        } else {
            loadDemoLocation();
        }
    }

    private void share() {
        if (position == null) {
            ToastUtils.showToast(context, "该好友暂未使用定位");
            return;
        }
        // The dialog gets the stored address together with the current position.
        LocationInfoDialog dialog = new LocationInfoDialog(context, locationHistory.getAddress(), position);
        dialog.show();
    }

    private void updateMap() {
        // A null handler means initViews has not run yet or onDestroy has already run, so no view
        // is touched.
        if (handler == null) {
            return;
        }
        LocationHelper helper = new LocationHelper(getActivity());
        // A single zero coordinate is enough to replace the whole point. For example, (0, 121.4)
        // becomes LocationHelper's stored latitude and longitude.
        if (position == null || position.latitude == 0 || position.longitude == 0) {
            position = new LatLng(helper.getLatitude(), helper.getLongitude());
        }

        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(position).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // Without a LocationHistory, the map is only re-centred; no marker or text is added.
        if (locationHistory == null) {
            return;
        }

        Timestamp timeStamp = locationHistory.getLocationTime();
        String date;
        if (timeStamp != null) {
            // A null or zero timestamp falls back to the current time, so a time is always shown.
            long timeLong = timeStamp.getTime() == 0 ? System.currentTimeMillis() : timeStamp.getTime();
            date = DateUtils.format(timeLong, "yyyy-MM-dd HH:mm");
        } else {
            date = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
        }
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.location_icon);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(position)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);

        SpannableStringBuilder location = new SpannableStringBuilder();
        location.append("当前位置：").append(locationHistory.getAddress());
        timeView.setText("定位时间：" + date);
        locationView.setText(location);
    }

    private void loadDemoLocation() {

        // Fixed coordinates and address; no network request is made on this path.
        position = new LatLng(31.08797900, 121.40843600);
        locationHistory = new LocationHistory().setAddress("上海市闵行区都会路3799号星河湾酒店");

        updateMap();
    }

    public void reload() {
        // Removes markers from earlier loads so only the new one stays.
        if (baiduMap != null) {
            baiduMap.clear();
        }
        showProgressDialog();
        requestLocation();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void lastLocation(LocationHistory locationHistory) {
        setLocation(locationHistory);
        handler.sendEmptyMessage(2);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateRemark(ApiUpdateFriendRemarkResponse response) {
        if (response.success()) {
            userName = response.getRemark();
            phoneView.setText(userPhone);
            nameView.setText(userName + " ");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivReturn:
                getActivity().onBackPressed();
                break;
            case R.id.tvNavi:
                navigate();
                break;
            case R.id.tvShare:
                share();
                break;
            case R.id.tvHistory:
                HistoryActivity.start(getActivity(), userPhone, userName, type);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops further location and remark events from arriving; queued handler
        // messages are removed before the handler is dropped.
        EventBus.getDefault().unregister(this);
        mapView.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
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
        mapView.onSaveInstanceState(outState);
    }
}
