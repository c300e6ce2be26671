/*
 * Builds a share message around the app name, shows it, and on tap sends it as plain text through
 * the system share chooser.
 */
package com.elvovia.dw.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvovia.dw.util.PermissionUtils;
import com.hezong.dingwei.R;

/**
 * 分享应用
 */
public class ShareActivity extends BaseActivity {

    /**
     * Built once in initViews and reused by onClick, so the shown text and the shared text match.
     */
    private String shareText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initViews() {
        setTitle("分享应用");
        shareText = "我正在使用" + PermissionUtils.getAppName() + "，添加好友即可查看对方位置，快来一起使用吧！";
        ((TextView) findViewById(R.id.tvShareText)).setText(shareText);
        findViewById(R.id.tvShare).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvShare:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                // createChooser makes the system show the picker each time instead of going
                // straight to a default app.
                startActivity(Intent.createChooser(intent, "分享到"));
                break;
            default:
                break;
        }
    }
}
