/*
 * Opens a street-view screen. start() puts a LatLng into the intent under "latLng", and initViews
 * reads it back and places a PanoramaFragment built from it in fragment_container.
 */
package com.elvovia.dw.activity;

import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.model.LatLng;
import com.hezong.dingwei.R;

/**
 * 街景页
 */
public class PanoramaActivity extends BaseActivity {

    private LatLng panoramaLatLng;

    public static void start(Context context, LatLng latLng) {
        Intent intent = new Intent(context, PanoramaActivity.class);
        intent.putExtra("latLng", latLng);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_panorama;
    }

    @Override
    public void initViews() {
        setTitle("街景");
        if (getIntent() != null) {
            // If the extra is missing, null is passed to the fragment, which then falls back to
            // the saved location.
            panoramaLatLng = getIntent().getParcelableExtra("latLng");
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, PanoramaFragment.newInstance(panoramaLatLng)).commitAllowingStateLoss();
    }
}
