/*
 * Shows the user's own position on a Baidu map and lets them ask to locate the owner of another
 * phone number. On creation it binds LocationService, whose callback can trigger a fresh fix,
 * checks location permission and GPS, and starts a LocationClient. handleLocationUpdate handles
 * one fix at a time: it moves the map, stores the fix through LocationHelper, uploads it when the
 * user has moved far enough, schedules a ten-minute last-location report and stops the client. The
 * friend flow runs from a button through permission, tip dialog, number checks and a VIP check,
 * and EventBus subscribers handle the results using the shared targetPhone field. MapView
 * lifecycle calls are forwarded from the fragment's own lifecycle.
 */
package com.elvovia.dw.fragment;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.NetworkUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.hezong.dingwei.R;
import com.elvovia.dw.ILocationService;
import com.elvovia.dw.ILocationServiceCallback;
import com.elvovia.dw.dialog.DialogHolder;
import com.elvovia.dw.dialog.LocationInfoDialog;
import com.elvovia.dw.activity.AddFriendActivity;
import com.elvovia.dw.activity.LocationActivity;
import com.elvovia.dw.activity.PayActivity;
import com.elvovia.dw.activity.request.FriendRequester;
import com.elvovia.dw.activity.request.LocationReporter;
import com.elvovia.dw.bean.eventbus.IsCityFreeEvent;
import com.elvovia.dw.bean.eventbus.PayResultEvent;
import com.elvovia.dw.bean.eventbus.RequestLocationHomeEvent;
import com.elvovia.dw.location.LocationHelper;
import com.elvovia.dw.net.net.ApiQueryIsFriendResponse;
import com.elvovia.dw.net.net.CacheUtils;
import com.elvovia.dw.net.net.DataResponse;
import com.elvovia.dw.net.net.HttpUtils;
import com.elvovia.dw.net.net.common.CommonApiService;
import com.elvovia.dw.net.net.common.dto.AddLocationDto;
import com.elvovia.dw.net.net.common.dto.IsUserLocationSharedDto;
import com.elvovia.dw.net.net.common.dto.LastLocationDto;
import com.elvovia.dw.net.net.common.dto.RequestFriendDto;
import com.elvovia.dw.service.LocationService;
import com.elvovia.dw.util.SharePreferenceUtils;
import com.baidu.mapapi.utils.DistanceUtil;
import com.elvovia.dw.util.GpsUtils;
import com.elvovia.dw.util.MessageUtils;
import com.elvovia.dw.util.NetworkNameUtils;
import com.elvovia.dw.util.PermissionUtils;
import com.elvovia.dw.util.ToastUtils;
import com.elvovia.dw.util.ValidationUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class HomeFragment extends BaseFragment implements BaiduMap.OnMapLoadedCallback, BDLocationListener, View.OnClickListener {
    /**
     * MapView 是地图主控件
     */
    private MapView mapView = null;
    private BaiduMap baiduMap;
    /**
     * Most recent fix from the location client; handleLocationUpdate and updateMyLocationOverlay
     * read it after onReceiveLocation stores it.
     */
    private BDLocation bdLocation;
    /**
     * Last non-empty address string from a fix; stays null until one arrives, and the share button
     * refuses to open its dialog while it is null.
     */
    private String address;
    private EditText phoneEdit;
    /**
     * 初始化地图
     *
     * @param view
     */
    public void initViews(View view) {
        // Must run before startLocating, because that method and handleLocationUpdate use baiduMap
        // and locationPrefs set here.
        phoneEdit = view.findViewById(R.id.etPhone);
        experienceView = view.findViewById(R.id.tvExperience);
        view.findViewById(R.id.againLocation).setOnClickListener(this);
        view.findViewById(R.id.shareLocation).setOnClickListener(this);
        view.findViewById(R.id.tvLocation).setOnClickListener(this);
        view.findViewById(R.id.tvExperience).setOnClickListener(this);
        // 获取地图控件引用
        mapView = view.findViewById(R.id.bmapView);

        baiduMap = mapView.getMap();

        baiduMap.setMyLocationEnabled(true);

        baiduMap.setIndoorEnable(false);
        baiduMap.setOnMapLoadedCallback(this);

        // The stored coordinates seed lastLatitude and lastLongitude, so the first distance check
        // in saveLocationIfMoved measures from the last position saved before this view was
        // created.
        locationPrefs = new LocationHelper(context);
        double longitude = locationPrefs.getLongitude();
        double latitude = locationPrefs.getLatitude();
        lastLongitude = longitude;
        lastLatitude = latitude;
    }

    /**
     * Runs a self-repeating timer: each message 0 sends a last-location report and posts the next
     * one ten minutes later. The chain is started and restarted from handleLocationUpdate, which
     * removes any pending message 0 first so only one stays queued.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                //10分钟更新一次当前位置
                LocationReporter.reportLastLocation(new LastLocationDto());
                uploadHandler.sendEmptyMessageDelayed(0, 10 * 60 * 1000);
            }
        }
    };

    private ILocationService locationService;

    /**
     * When the service connects, locationCallback is registered so the service can later call
     * requestLocation, and startRequest is sent right after.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            locationService = ILocationService.Stub.asInterface(service);
            try {
                locationService.registerCallback(locationCallback);
                locationService.startRequest();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (locationService != null) {
                try {
                    locationService = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private LocationHelper locationPrefs;
    private double lastLongitude;
    private double lastLatitude;

    /**
     * Does nothing until at least one fix has set latLng; zoom level 18 matches the zoom used when
     * a fix arrives.
     */
    private void zoomToCurrentLocation() {
        if (latLng != null && baiduMap != null) {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom(18f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareLocation:
                // Share needs a resolved address; without permission the lambda is dropped and
                // only the permission dialog shows.
                runWithLocationPermission(() -> {
                    if (address == null) {
                        ToastUtils.show(context, "未获取到位置信息");
                        return;
                    }
                    LocationInfoDialog locationInfoDialog = new LocationInfoDialog(context, address, latLng);
                    locationInfoDialog.show();
                });
                break;
            case R.id.tvLocation:
                // Chain order: permission check, then the optional friend tip dialog, then number
                // checks and the friend request.
                runWithLocationPermission(() -> checkFriendThen(this::validateAndLocateFriend));
                break;
            case R.id.tvExperience:
                // The demo screen opens without any permission or VIP check.
                LocationActivity.start(context, "138****5625", "模拟体验", 1);
                break;
            case R.id.againLocation:
                runWithLocationPermission(this::zoomToCurrentLocation);
                break;
        }
    }

    public interface FriendCheckAction {
        void run();
    }

    /**
     * When the config flag or VIP status applies, the action runs only if the user presses the
     * primary button; cancel drops it. Otherwise it runs at once.
     */
    public void checkFriendThen(FriendCheckAction action) {
        boolean showAddFriendTip = CacheUtils.getLoginData().getConfigBoolean("dw_show_addfriend_tip", false);
        if (showAddFriendTip || ValidationUtils.isVip()) {
            DialogHolder.DialogBuilder builder = new DialogHolder.DialogBuilder(context, "温馨提示",
                    "获取好友位置需先添加为好友，对方同意后您才能获取对方的位置、轨迹信息，守护安全。",
                    "确定");
            builder.setSecondaryText("取消");
            builder.setListener(new DialogHolder.ButtonListenerAdapter() {
                @Override
                public void onPrimaryClick() {
                    super.onPrimaryClick();
                    action.run();
                }
            });
            builder.show(false);
        } else {
            action.run();
        }
    }

    public interface PermissionGrantedAction {
        void run();
    }

    /**
     * The action is not queued: if permission is missing, only the request dialog appears and,
     * once permission is granted, startLocating runs instead, so the user must tap again.
     */
    public void runWithLocationPermission(PermissionGrantedAction action) {
        if (!hasLocationPermission()) {
            requestLocationPermission();
        } else {
            action.run();
        }
    }

    private void validateAndLocateFriend() {
        // targetPhone is kept in a field because the EventBus handlers requestFriend and
        // promptAddFriend read it later, after the request has gone out.
        targetPhone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(targetPhone)) {
            ToastUtils.showTip(context, "请输入手机号码");
            return;
        }
        if (!ValidationUtils.isMobileNumber(targetPhone)) {
            ToastUtils.showWithDuration(context, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            return;
        }
        // Checks run in order empty, format, own number; the first failing one shows its toast and
        // stops the flow.
        if (targetPhone.equals(CacheUtils.getLoginData().getUserName())) {
            ToastUtils.showTip(context, "请勿定位本用户号码");
            return;
        }
        sendFriendRequest();
    }

    // 非会员先跳转支付页面
    private void sendFriendRequest() {
        // Non-VIP users are sent to the payment screen and no request is made; payResultEvent
        // reacts to a successful payment.
        if (!ValidationUtils.isVip()) {
            startActivity(new Intent(context, PayActivity.class));
            return;
        }
        FriendRequester.requestFriend(new RequestFriendDto().setOtherUserName(targetPhone));
    }

    /**
     * Entry point for the demo; hidden by payResultEvent once a payment succeeds.
     */
    private View experienceView;
    private String targetPhone;


    /**
     * Set when a new fix is wanted after the first one (service callback or GPS turned on);
     * handleLocationUpdate lets one more fix through while it is true, then clears it.
     */
    private boolean locateRequested = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 100 is the one used in requestLocationPermission; both coarse and fine must be
        // granted before locating starts.
        if (requestCode == 100) {
            boolean result = PermissionUtils.allGranted(grantResults);
            if (result) {
                startLocating();
            } else {
                DialogHolder.DialogBuilder dialogBuilder = new DialogHolder.DialogBuilder(context,
                        "权限提示", "授权失败，请开启定位权限，否则功能无法使用", "去设置");
                dialogBuilder.setSecondaryText("取消");
                dialogBuilder.setListener(new DialogHolder.ButtonListenerAdapter() {
                    @Override
                    public void onPrimaryClick() {
                        openAppSettings();
                    }
                });
                dialogBuilder.show(true);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        try {
            // Code 2001 makes onActivityResult check the permission again when the user returns
            // from the settings screen.
            startActivityForResult(intent, 2001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Shows an explanation first; the system permission request is sent only when the user presses
     * the primary button, and the close button is hidden so the dialog ends through one of its two
     * buttons.
     */
    public void requestLocationPermission() {

        DialogHolder.DialogBuilder dialogBuilder = new DialogHolder.DialogBuilder(context,
                "温馨提示", "应用主要功能都需要定位权限，需要您授权，否则大部分功能无法使用", "授权");
        dialogBuilder.setSecondaryText("取消");
        dialogBuilder.hideCloseButton();
        dialogBuilder.setListener(new DialogHolder.ButtonListenerAdapter() {
            @Override
            public void onPrimaryClick() {
                requestPermissions(locationPermissions, 100);
            }
        });
        dialogBuilder.show(false);
    }

    /**
     * Both permissions are required; having only coarse location counts as not granted.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private LocationClientOption locationOption;
    private boolean firstLocate = true;

    private LocationClient locationClient;

    /**
     * Each call builds a new LocationClient. The client is asked for a fix every 1000 ms in bd09ll
     * coordinates with address, altitude and direction, but handleLocationUpdate stops it after
     * each accepted fix, so in practice it runs only until one usable fix arrives.
     */
    public void startLocating() {
        locationClient = new LocationClient(context.getApplicationContext());
        locationOption = new LocationClientOption();
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置坐标类型
        locationOption.setCoorType("bd09ll");
        locationOption.setOpenGps(true);
        locationOption.setScanSpan(1000);
        // 定位地址
        locationOption.setIsNeedAltitude(true);
        locationOption.setIsNeedAddress(true);
        locationOption.setLocationNotify(true);
        locationOption.setNeedDeviceDirect(true);
        locationClient.setLocOption(locationOption);
        locationClient.registerLocationListener(this);
        // The my-location layer uses NORMAL mode with direction enabled, a custom icon, and the
        // same ARGB value for fill and stroke.
        MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true,
                BitmapDescriptorFactory.fromResource(R.mipmap.location_icon), 0x59448AFF, 0x59448AFF);
        baiduMap.setMyLocationConfiguration(configuration);
        locationClient.start();
    }

    private Intent locationServiceIntent;

    /**
     * Same check as runWithLocationPermission, with startLocating as the action once permission is
     * present.
     */
    public void ensureLocationPermission() {
        if (!hasLocationPermission()) {
            requestLocationPermission();
        } else {
            startLocating();
        }
    }

    private void checkGpsEnabled() {
        // The check only runs on Android 6.0 and later. The single button opens the system
        // location settings with code 2002.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !GpsUtils.isGpsEnabled(context)) {
            DialogHolder.DialogBuilder dialogBuilder = new DialogHolder.DialogBuilder(context, "提示",
                    "您的GPS未打开，不能使用功能，请您打开GPS",
                    "我知道了");
            dialogBuilder.hideCloseButton();
            dialogBuilder.setListener(new DialogHolder.ButtonListener() {
                @Override
                public void onPrimaryClick() {
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 2002);
                }

                @Override
                public void onSecondaryClick() {

                }
            });
            dialogBuilder.show(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning with GPS on restarts the existing client with locateRequested set, so the next
        // fix gets past the gate in handleLocationUpdate; returning with GPS still off shows the
        // GPS dialog again.
        if (requestCode == 2002) {
            if (GpsUtils.isGpsEnabled(context)) {
                locateRequested = true;
                if (locationClient != null) {
                    locationClient.start();
                }
            } else {
                checkGpsEnabled();
            }
        } else if (requestCode == 2001) {
            if (hasLocationPermission()) {
                startLocating();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initViews(view);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below only
        // receive events while the view exists.
        EventBus.getDefault().register(this);
        locationServiceIntent = new Intent(context, LocationService.class);
        // BIND_AUTO_CREATE creates the service if needed; the connection is released with
        // unbindService in onDestroy.
        context.bindService(locationServiceIntent, conn, Context.BIND_AUTO_CREATE);
        initLocationSetup();
        checkGpsEnabled();
        //定制自己的图面
        MapView.setMapCustomEnable(true);
        return view;
    }

    private void initLocationSetup() {
        hideZoomControls();
        // Below Android 6.0 permissions are granted at install time, so locating starts without a
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ensureLocationPermission();
        } else {
            startLocating();
        }
    }

    private void hideZoomControls() {
        // 隐藏缩放控件
        View zoom = mapView.getChildAt(1);
        if (zoom != null && (zoom instanceof ImageView || zoom instanceof ZoomControls)) {
            zoom.setVisibility(View.INVISIBLE);
        }
        mapView.showZoomControls(false);
    }

    @Override
    public void onMapLoaded() {

    }


    //实现BDLocationListener接口,BDLocationListener为结果监听接口，异步获取定位结果
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Fixes that arrive after mapView is null are ignored.
        if (bdLocation == null || mapView == null) {
            return;
        }
        this.bdLocation = bdLocation;
        handleLocationUpdate();
    }

    private void handleLocationUpdate() {
        // Once the first fix has been handled and no new fix is wanted, any further callback just
        // stops the client. firstLocate only turns false when province and city are known, so
        // until then every fix is processed.
        if (!firstLocate && !locateRequested) {
            locationClient.stop();
            return;
        }
        latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        // A zero or Double.MIN_VALUE coordinate counts as no fix and the stored position is used
        // instead. If nothing is stored either, the method returns without stopping the client, so
        // the 1000 ms scan keeps delivering fixes until a usable one arrives.
        if (latLng == null || latLng.latitude == 0d || latLng.longitude == 0 ||
                latLng.latitude == Double.MIN_VALUE || latLng.longitude == Double.MIN_VALUE) {
            if (locationPrefs.getLatitude() == 0f || locationPrefs.getLongitude() == 0f) {
                return;
            }
            latLng = new LatLng(locationPrefs.getLatitude(), locationPrefs.getLongitude());
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        locationPrefs.setLatitude(latLng.latitude);
        locationPrefs.setLongitude(latLng.longitude);
        locationPrefs.setAltitude(bdLocation.getAltitude());
        // An empty or null address does not overwrite the last known one.
        if (bdLocation.getAddrStr() != null && !bdLocation.getAddrStr().equals("")) {
            locationPrefs.setAddress(bdLocation.getAddrStr());
            address = bdLocation.getAddrStr();
        }
        String networkName;
        if (NetworkUtil.isWifiConnected(context)) {
            networkName = NetworkNameUtils.getWifiName(context);
        } else {
            networkName = NetworkNameUtils.getMobileNetworkName(context);
        }
        Log.e("networkName", networkName);
        // Quotes are stripped because Android often reports a Wi-Fi SSID wrapped in double quotes.
        networkName = networkName.replaceAll("\"", "");
        String mobile = CacheUtils.getUserPassword().getUserName();

             /*向地图添加blue,标注blue坐标*/
        updateMyLocationOverlay();
        // The city query is sent once, on the first fix that has both province and city;
        // firstLocate stays true until then, so a fix without them leads to another query later.
        if (firstLocate) {
            String city = bdLocation.getProvince() + bdLocation.getCity();
            if (bdLocation.getProvince() != null && bdLocation.getCity() != null) {
                LocationReporter.queryCityFree(city);
                firstLocate = false;
            }
        }
        // Runs for every accepted fix; saveLocationIfMoved decides whether anything is actually
        // uploaded.
        saveLocationIfMoved(latLng.latitude, latLng.longitude, networkName, mobile, bdLocation.getAddrStr());
        locateRequested = false;
        // Each accepted fix restarts the ten-minute report timer, so the periodic report comes ten
        // minutes after the latest fix.
        uploadHandler.removeMessages(0);
        uploadHandler.sendEmptyMessageDelayed(0, 10 * 60 * 1000);
        // Stopping here ends the one-fix cycle; the service callback or the GPS settings return
        // starts the client again.
        locationClient.stop();
    }


    private void updateMyLocationOverlay() {
        if (baiduMap == null || bdLocation == null || latLng == null) return;
        // clear removes every overlay from the map before the my-location data is set again.
        baiduMap.clear();
        MyLocationData locData = new MyLocationData.Builder().accuracy(bdLocation.getRadius())
                .latitude(latLng.latitude).longitude(latLng.longitude).build();
        baiduMap.setMyLocationData(locData);
    }

    /**
     * The location is uploaded only when the last save is more than 60 s old and DistanceUtil
     * reports more than 30 m from the last uploaded point. save_time defaults to 0, so the time
     * check always passes on the first call.
     */
    private void saveLocationIfMoved(double latitude, double longitude, String networkName, String mobile, String address) {
        long time = (long) SharePreferenceUtils.get("save_time", 0L);
        // The distance is measured from the last uploaded point, not the last fix; for example,
        // with the previous upload 90 s ago and the new fix 45 m away the point is uploaded, while
        // after only 45 s it is skipped and the baseline stays where it was.
        double distance = DistanceUtil.getDistance(new LatLng(lastLatitude, lastLongitude),
                new LatLng(latitude, longitude));
        if (time < System.currentTimeMillis() - 60 * 1000 &&
                distance > 30d) {
            LocationReporter.addLocation(new AddLocationDto().setAddress(address).setLatituide(latitude)
                    .setLogituide(longitude).setNetName(networkName));
            // The baseline moves only after an upload, so small steps add up until they pass 30 m.
            lastLatitude = latitude;
            lastLongitude = longitude;
            SharePreferenceUtils.put("save_time", System.currentTimeMillis());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在fragment执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        //在fragment执行onResume时执行mapView. onResume ()，实现地图生命周期管理
        mapView.onResume();
        hideZoomControls();
        super.onResume();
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
    public void onPause() {
        //在fragment执行onPause时执行mapView. onPause ()，实现地图生命周期管理
        mapView.onPause();
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        //在fragment执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        // Pending report messages are removed before the handler is nulled, so no ten-minute
        // message can run on the destroyed fragment.
        if (uploadHandler != null) {
            uploadHandler.removeCallbacksAndMessages(null);
        }
        uploadHandler = null;
        // Neither the location client nor the service may go on driving the destroyed fragment.
        if (locationClient != null) {
            locationClient.stop();
        }
        // Unregistering before unbinding stops the service from calling locationCallback after
        // this point; a RemoteException is only logged.
        if (locationService != null) {
            try {
                locationService.unregisterCallback(locationCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        context.unbindService(conn);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payResultEvent(PayResultEvent event) {
        if (event != null && event.isSuccess()) {
            experienceView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiQueryIsFriendResponse data) {
        // A successful response leads to the add-friend prompt. Code 101 stores a per-user flag
        // and explains that the other person must install the app. Code 102 checks whether the
        // target shares location and then asks before sending a request. Any other code shows the
        // server message.
        if (data.success()) {
            promptAddFriend();
        } else if (data.getCode() == 101) {
            SharePreferenceUtils.put("firstFree" + CacheUtils.getLoginData().getUserName(), true);
            DialogHolder.DialogBuilder dialogBuilder =
                    new DialogHolder.DialogBuilder(context,
                            "温馨提示", "添加好友后才能定位哟，请先让好友下载并安装本APP软件", "确定");
            dialogBuilder.show(false);
        } else if (data.getCode() == 102) {
            checkLocationSharedThen(targetPhone, () -> confirmLocationRequest(targetPhone));
        } else {
            Toast.makeText(context, data.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Pressing the primary button opens AddFriendActivity for the number stored in targetPhone.
     */
    private void promptAddFriend() {
        DialogHolder.DialogBuilder dialogBuilder = new DialogHolder.DialogBuilder(context, "温馨提示",
                "请先添加对方为好友才能定位", "添加");
        dialogBuilder.setSecondaryText("取消");
        dialogBuilder.setListener(new DialogHolder.ButtonListenerAdapter() {
            @Override
            public void onPrimaryClick() {
                AddFriendActivity.start(context, targetPhone);
            }
        });
        dialogBuilder.show(false);
    }

    /**
     * Uses the same condition as checkFriendThen but is only informative and runs no action; it is
     * shown after every city query result.
     */
    private void showAddFriendTip() {
        boolean showAddFriendTip = CacheUtils.getLoginData().getConfigBoolean("dw_show_addfriend_tip", false);
        if (showAddFriendTip || ValidationUtils.isVip()) {
            DialogHolder.DialogBuilder dialogBuilder = new DialogHolder.DialogBuilder(context, "温馨提示",
                    "获取好友位置需先添加为好友，对方同意后您才能获取对方的位置、轨迹信息，守护安全。", "我知道了");
            dialogBuilder.setListener(new DialogHolder.ButtonListenerAdapter() {
                @Override
                public void onPrimaryClick() {
                    super.onPrimaryClick();
                }
            });
            dialogBuilder.show(false);
        }
    }

    private LatLng latLng;

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void isCityFreeEvent(IsCityFreeEvent event) {
        if (event != null) {
            DataResponse<Boolean> dataResponse = event.getCityFree();
            // A failed query is stored as false, so later reads of the flag see the city as not
            // free.
            SharePreferenceUtils.put("save_is_city_free", dataResponse.success() ? dataResponse.getData() : Boolean.FALSE);
            showAddFriendTip();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestLocationEvent(RequestLocationHomeEvent event) {
        if (event.success()) {
            ToastUtils.show(context, "已发送请求");
        } else {
            ToastUtils.showWithDuration(context, event.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Lets the service ask for a new fix. It does nothing until startLocating has created a
     * client, and it sets locateRequested so handleLocationUpdate processes the next fix instead
     * of stopping the client.
     */
    private ILocationServiceCallback.Stub locationCallback = new ILocationServiceCallback.Stub() {
        @Override
        public void requestLocation() throws RemoteException {
            // 重新定位
            if (locationClient != null) {
                locationClient.start();
                locateRequested = true;
            }
        }
    };

    /**
     * The network call runs on a new thread, and its result is handled on the UI thread, unless
     * the fragment has left its activity by then. The action runs only for a successful response
     * whose data is true.
     */
    private void checkLocationSharedThen(String phone, SharedCheckAction action) {
        // The progress dialog stays up until the background call returns and is dismissed on the
        // UI thread in every branch.
        showProgressDialog();
        new Thread(() -> {
            DataResponse<Boolean> response = HttpUtils.getInstance().getService(CommonApiService.class).isUserLocationShared(
                    new IsUserLocationSharedDto(phone));
            runOnUiThread(() -> {
                dismissProgressDialog();
                // A null response means the call gave nothing back and shows a retry message; an
                // unsuccessful one shows the server message; data that is not true shows a dialog
                // saying the other person has turned off sharing.
                if (response == null) {
                    MessageUtils.show("请求失败，请重试");
                } else if (!response.success()) {
                    MessageUtils.show(response.getMessage());
                } else if (response.getData()) {
                    action.run();
                } else {
                    DialogHolder.DialogBuilder dialog = new DialogHolder.DialogBuilder(context, "温馨提示", "对方已关闭共享数据查看", "知道了");
                    dialog.show(false);
                }
            });
        }).start();
    }

    interface SharedCheckAction {
        void run();
    }

    /**
     * The location request is sent only when the user presses the primary button;
     * requestLocationEvent then shows a toast with the outcome.
     */
    private void confirmLocationRequest(String phone) {
        DialogHolder.DialogBuilder dialogBuilder = new DialogHolder.DialogBuilder(context, "温馨提示",
                "查看好友位置需征求对方同意才能查看，是否发送请求信息", "发送");
        dialogBuilder.setSecondaryText("取消");
        dialogBuilder.setListener(new DialogHolder.ButtonListenerAdapter() {
            @Override
            public void onPrimaryClick() {
                LocationReporter.requestLocation(phone, 0);
            }
        });
        dialogBuilder.show(false);
    }
}
