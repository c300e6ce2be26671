/*
 * Shows the app name and the installed version name. The version comes from the package manager
 * for this app's own package, and an empty string stands in for it so the label never prints null.
 */
package com.elvovia.dw.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.elvovia.dw.util.PermissionUtils;
import com.hezong.dingwei.R;

/**
 * 关于我们：应用名和版本号
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {
        setTitle("关于我们");
        ((TextView) findViewById(R.id.tvAppName)).setText(PermissionUtils.getAppName());
        // Stays empty if the lookup throws, so the label then shows only the prefix.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The manifest may not declare a version name.
        if (versionName == null) {
            versionName = "";
        }
        ((TextView) findViewById(R.id.tvVersion)).setText("版本号：" + versionName);
    }
}
