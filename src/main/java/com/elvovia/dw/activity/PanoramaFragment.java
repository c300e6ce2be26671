/*
 * Shows a street-level panorama for one coordinate. newInstance stores the coordinate in the
 * fragment's arguments. onCreate sets up the panorama SDK manager, and onCreateView inflates the
 * layout and calls initViews, which reads the coordinate, configures the view and loads it.
 * loadPanorama uses the saved location when no usable coordinate was given, converts the point
 * into the map SDK's coordinates, and loads only while a network is connected. Listener callbacks
 * switch the view's visibility, and the pause, resume and destroy events are passed on to the
 * view.
 */
package com.elvovia.dw.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.hezong.dingwei.R;
import com.elvovia.dw.location.LocationHelper;
import com.elvovia.dw.fragment.BaseFragment;
import com.elvovia.dw.util.NetworkNameUtils;
import com.elvovia.dw.util.ToastUtils;

/**
 * 街景页Fragment
 */
public class PanoramaFragment extends BaseFragment implements PanoramaViewListener {

    private PanoramaView panoramaView;
    private LatLng latLng;

    public static PanoramaFragment newInstance(LatLng latLng) {
        PanoramaFragment fragment = new PanoramaFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("latLng", latLng);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 初始化百度地图SDK
     */
    private void initBaiduSdk() {
        // The manager is created and initialised only when the SDK's illegal-user check is false.
        // The init callback ignores its result code.
        if (!BMapManager.isIllegalPanoSDKUser()) { // 百度地图授权版
            BMapManager manager = new BMapManager(getActivity().getApplicationContext());
            manager.init(code -> {
            });
        }
    }

    /**
     * 加载全景图
     */
    private void loadPanorama() {
        // A coordinate counts as missing if either part is exactly zero. For example, (0, 116.4)
        // is replaced by the latitude and longitude held in LocationHelper.
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) { // 没有有效坐标时使用保存的位置
            LocationHelper locationHelper = new LocationHelper(context);
            latLng = new LatLng(locationHelper.getLatitude(), locationHelper.getLongitude());
        }
        CoordinateConverter converter = new CoordinateConverter();
        // The input is treated as the COMMON coordinate type and converted into the SDK's own
        // system before loading.
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(latLng);
        LatLng p = converter.convert();// 转为百度坐标
        double lat = p.latitude;
        double lng = p.longitude;
        if (NetworkNameUtils.isNetworkConnected(context)) {
            // setPanorama takes longitude first, then latitude.
            panoramaView.setPanorama(lng, lat);
            panoramaView.setVisibility(View.VISIBLE);
        } else {
            // When offline, the view is removed from layout with GONE and a toast reports no
            // network.
            panoramaView.setVisibility(View.GONE);
            ToastUtils.show(context, "网络未连接");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The SDK manager is set up before the superclass onCreate and before onCreateView builds
        // the panorama view.
        initBaiduSdk();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panorama, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // The view can still be null if onCreateView never ran.
        if (panoramaView != null) {
            //销毁
            panoramaView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDescriptionLoadEnd(String description) {
    }

    @Override
    public void onLoadPanoramaBegin() {
    }

    @Override
    public void onLoadPanoramaEnd(String result) {
        // View changes from listener callbacks are posted to the UI thread, while the fragment is
        // still in its activity.
        runOnUiThread(() -> panoramaView.setVisibility(View.VISIBLE));
    }

    @Override
    public void onLoadPanoramaError(String error) {
        runOnUiThread(() -> {
            // When loading fails, INVISIBLE hides the view but keeps its layout space, unlike GONE
            // in the offline case.
            panoramaView.setVisibility(View.INVISIBLE);
            Toast.makeText(context, "加载错误，该位置没有街景图", Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onCustomMarkerClick(String key) {
    }

    @Override
    public void onMessage(String message, int type) {
    }

    @Override
    public void onMoveEnd() {
    }

    @Override
    public void onMoveStart() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // The panorama view's own pause and resume follow the fragment's. The null checks cover
        // calls made before the view exists.
        if (panoramaView != null) {
            panoramaView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (panoramaView != null) {
            panoramaView.onResume();
        }
    }

    /**
     * The coordinate is read from the arguments before loadPanorama runs. The listener is attached
     * before loading, so load callbacks reach this fragment. The image level is set to the middle
     * definition.
     */
    public void initViews(View view) {
        if (getArguments() != null) {
            latLng = getArguments().getParcelable("latLng");
        }
        panoramaView = view.findViewById(R.id.panorama);
        panoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);
        panoramaView.setPanoramaViewListener(this);
        loadPanorama();
    }
}
