/*
 * Both onCreate and onNewIntent give the incoming intent to the IWXAPI, which calls back onReq or
 * onResp on this activity. onResp turns a pay response into a PayResultEvent on the default
 * EventBus. It then finishes the activity in every case, so this screen never stays open.
 */
package com.hezong.dingwei.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvovia.dw.bean.eventbus.PayResultEvent;
import com.elvovia.dw.net.net.CacheUtils;
import com.elvovia.dw.net.net.DataResponse;
import com.elvovia.dw.net.net.HttpUtils;
import com.elvovia.dw.net.net.common.CommonApiService;
import com.elvovia.dw.net.net.common.dto.LoginDto;
import com.elvovia.dw.net.net.common.vo.LoginVO;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果回调页。WeChat looks it up as <package>.wxapi.WXPayEntryActivity.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api is built before handleIntent, and onNewIntent relies on it having been set here.
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when this instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type post nothing but still finish the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // ERR_OK is a completed payment. VIP itself comes from the server's login data,
            // so it is read anew by logging in again before the result is handed on.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The login runs on its own thread, and finish() below does not wait for it.
                new Thread(() -> {
                    CacheUtils.UserPassword user = CacheUtils.getUserPassword();
                    DataResponse<LoginVO> response = HttpUtils.getInstance().getService(CommonApiService.class)
                            .login(new LoginDto().setUserName(user.getUserName()).setPassword(user.getPassword()));
                    // A failed or null response leaves the older cached login data in place.
                    if (response != null && response.success()) {
                        CacheUtils.setLoginData(response.getData());
                    }
                    // Posted from the worker thread after the login attempt, whether or not it
                    // succeeded.
                    EventBus.getDefault().post(new PayResultEvent(true));
                }).start();
            } else {
                // Any other errCode, such as a cancel, posts false at once on this thread.
                EventBus.getDefault().post(new PayResultEvent(false));
            }
        }
        finish();
    }
}
