/*
 * Hosts a HistoryFragment in the shared fragment-container layout, passing on the phone, name and
 * type that start put into the intent.
 */
package com.elvovia.dw.activity;

import android.content.Context;
import android.content.Intent;

import com.elvovia.dw.fragment.HistoryFragment;
import com.hezong.dingwei.R;

/**
 * 历史轨迹页，承载HistoryFragment
 */
public class HistoryActivity extends BaseActivity {

    /**
     * @param type 0 查询真实轨迹，其它显示示例轨迹
     */
    public static void start(Context context, String phone, String name, int type) {
        Intent intent = new Intent(context, HistoryActivity.class);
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
        setTitle("历史轨迹");
        Intent intent = getIntent();
        // Missing extras arrive as null strings and as type 0, which is the real-track mode.
        HistoryFragment fragment = HistoryFragment.newInstance(intent.getStringExtra("phone"),
                intent.getStringExtra("name"), intent.getIntExtra("type", 0));
        // replace, not add, so when the activity is recreated a fresh fragment built from the same
        // intent takes the container instead of stacking a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }
}
