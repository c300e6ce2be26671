/*
 * Hosts a LocationFragment in the shared fragment-container layout, passing on the phone, name and
 * type that start put into the intent.
 */
package com.elvovia.dw.activity;

import android.content.Context;
import android.content.Intent;

import com.elvovia.dw.fragment.LocationFragment;
import com.hezong.dingwei.R;

/**
 * 好友位置页，承载LocationFragment
 */
public class LocationActivity extends BaseActivity {

    /**
     * @param type 0 查询真实位置，其它显示示例位置
     */
    public static void start(Context context, String phone, String name, int type) {
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected void initViews() {
        setTitle("好友位置");
        Intent intent = getIntent();
        // Missing extras arrive as null strings and as type 0, which is the real-location mode.
        LocationFragment fragment = LocationFragment.newInstance(intent.getStringExtra("phone"),
                intent.getStringExtra("name"), intent.getIntExtra("type", 0));
        // replace, not add, so when the activity is recreated a fresh fragment built from the same
        // intent takes the container instead of stacking a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }
}
