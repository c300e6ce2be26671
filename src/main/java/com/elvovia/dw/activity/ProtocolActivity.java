/*
 * Shows either the user agreement or the privacy policy from string resources; the type extra
 * chooses which.
 */
package com.elvovia.dw.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elvovia.dw.util.PermissionUtils;
import com.hezong.dingwei.R;

/**
 * 用户协议 / 隐私政策
 */
public class ProtocolActivity extends BaseActivity {

    /**
     * @param type 0 用户协议，1 隐私政策
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ProtocolActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    protected void initViews() {
        int type = getIntent().getIntExtra("type", 0);
        // Only 1 selects the privacy texts; 0, a missing extra or any other value shows the user
        // agreement.
        String title = getString(type == 1 ? R.string.protocol_privacy_title : R.string.protocol_user_title);
        String content = getString(type == 1 ? R.string.protocol_privacy_content : R.string.protocol_user_content);
        // The same title goes to the window title and to the in-page heading, which
        // PermissionUtils.styleTitle then styles.
        setTitle(title);
        TextView titleView = findViewById(R.id.tvTitle);
        titleView.setText(title);
        PermissionUtils.styleTitle(titleView);
        ((TextView) findViewById(R.id.tvContent)).setText(content);
    }
}
