/*
 * Entry screen that holds back SDK setup until the protocol is agreed, then either skips to
 * MainActivity or logs in. On first run a ProtocolDialog is shown. Agreeing stores the flag,
 * initializes the SDKs and checks for stored credentials; disagreeing finishes the activity. Login
 * checks the form on the main thread and calls the server on a new thread. Back on the UI thread
 * it caches the credentials and login data, sets the push alias and opens MainActivity. Each path
 * to MainActivity calls finish, so back does not return here.
 */
package com.elvovia.dw.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elvovia.dw.MyApplication;
import com.elvovia.dw.dialog.ProtocolDialog;
import com.elvovia.dw.net.net.CacheUtils;
import com.elvovia.dw.net.net.DataResponse;
import com.elvovia.dw.net.net.HttpUtils;
import com.elvovia.dw.net.net.common.CommonApiService;
import com.elvovia.dw.net.net.common.dto.LoginDto;
import com.elvovia.dw.net.net.common.vo.LoginVO;
import com.elvovia.dw.util.SharePreferenceUtils;
import com.elvovia.dw.util.ToastUtils;
import com.elvovia.dw.util.ValidationUtils;
import com.gta.utils.thirdParty.jPush.JPushManager;
import com.hezong.dingwei.R;

/**
 * 登录页（启动页）。首次启动先显示协议弹窗，同意后才初始化SDK。
 */
public class LoginActivity extends BaseActivity {

    private EditText phoneEdit;
    private EditText passwordEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        setTitle("登录");
        phoneEdit = findViewById(R.id.etPhone);
        passwordEdit = findViewById(R.id.etPassword);
        findViewById(R.id.tvLogin).setOnClickListener(this);

        // Read with a false default, so a fresh install always gets the dialog; the cast expects
        // the Boolean that put stores in onAgree.
        boolean agreed = (boolean) SharePreferenceUtils.get("agree_protocol", false);
        if (agreed) {
            // The flag was set on an earlier run, so SDK setup happens here on every launch before
            // any login logic.
            MyApplication.initSdk(getApplicationContext());
            checkLoggedIn();
        } else {
            // The SDKs are set up only after the user agrees; disagreeing closes the app.
            new ProtocolDialog(context).setListener(new ProtocolDialog.ProtocolListener() {
                @Override
                public void onAgree() {
                    SharePreferenceUtils.put("agree_protocol", true);
                    MyApplication.initSdk(getApplicationContext());
                    checkLoggedIn();
                }

                @Override
                public void onDisagree() {
                    finish();
                }
            }).show();
        }
    }

    /**
     * Stored credentials skip the form and go straight to the main screen.
     */
    private void checkLoggedIn() {
        // Only a non-empty stored user name is tested, not the password or a server session.
        if (!TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName())) {
            startActivity(new Intent(context, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvLogin:
                login();
                break;
            default:
                break;
        }
    }

    private void login() {
        String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // Checks stop at the first failure, in this order: empty phone, bad format, empty
        // password.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(context, "请输入手机号码");
            return;
        }
        if (!ValidationUtils.isMobileNumber(phone)) {
            ToastUtils.show(context, "请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(context, "请输入密码");
            return;
        }
        new Thread(() -> {
            LoginDto dto = new LoginDto().setUserName(phone).setPassword(password);
            DataResponse<LoginVO> response = HttpUtils.getInstance().getService(CommonApiService.class).login(dto);
            runOnUiThread(() -> {
                if (response == null) {
                    ToastUtils.show(context, "请求失败，请重试");
                    return;
                }
                if (!response.success()) {
                    ToastUtils.show(context, response.getMessage());
                    return;
                }
                // The stored user name is what checkLoggedIn tests on the next launch, so later
                // starts skip this form.
                CacheUtils.setUserNamePassword(phone, password);
                CacheUtils.setLoginData(response.getData());
                // The push alias is set to the phone number the user logged in with.
                JPushManager.getInstance().setAlias(phone);
                startActivity(new Intent(context, MainActivity.class));
                finish();
            });
        }).start();
    }
}
