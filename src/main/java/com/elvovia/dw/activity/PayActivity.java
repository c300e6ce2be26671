/*
 * Buys VIP through WeChat Pay in two steps. pay asks the server for an order on a new thread. Back
 * on the UI thread it registers the order's app id and sends a PayReq filled field by field from
 * that order. The WeChat result arrives separately as a PayResultEvent, delivered on the main
 * thread because initViews registered the screen. Only a success event closes the screen;
 * onDestroy unregisters.
 */
package com.elvovia.dw.activity;

import android.view.View;

import com.elvovia.dw.bean.eventbus.PayResultEvent;
import com.elvovia.dw.net.net.DataResponse;
import com.elvovia.dw.net.net.HttpUtils;
import com.elvovia.dw.net.net.common.CommonApiService;
import com.elvovia.dw.net.net.common.vo.PayOrderVO;
import com.elvovia.dw.util.ToastUtils;
import com.hezong.dingwei.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 开通VIP：服务端下单后调起微信支付，结果由WXPayEntryActivity通过PayResultEvent送回
 */
public class PayActivity extends BaseActivity {

    /**
     * Created on each pay click and used again by the UI-thread callback of that same call.
     */
    private IWXAPI api;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initViews() {
        setTitle("开通VIP");
        EventBus.getDefault().register(this);
        findViewById(R.id.tvPay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvPay:
                pay();
                break;
            default:
                break;
        }
    }

    private void pay() {
        api = WXAPIFactory.createWXAPI(this, null);
        // Checked before the server is asked, so no order is created when WeChat is missing.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(context, "未安装微信，无法支付");
            return;
        }
        new Thread(() -> {
            DataResponse<PayOrderVO> response = HttpUtils.getInstance().getService(CommonApiService.class).createVipOrder();
            runOnUiThread(() -> {
                if (response == null) {
                    ToastUtils.show(context, "请求失败，请重试");
                    return;
                }
                if (!response.success()) {
                    ToastUtils.show(context, response.getMessage());
                    return;
                }
                PayOrderVO order = response.getData();
                // The app id comes from the server's order, since createWXAPI was given null.
                api.registerApp(order.getAppId());
                PayReq req = new PayReq();
                req.appId = order.getAppId();
                req.partnerId = order.getPartnerId();
                req.prepayId = order.getPrepayId();
                req.packageValue = order.getPackageValue();
                req.nonceStr = order.getNonceStr();
                req.timeStamp = order.getTimeStamp();
                req.sign = order.getSign();
                api.sendReq(req);
            });
        }).start();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payResultEvent(PayResultEvent event) {
        // A non-success event leaves the screen open with no message, so the user can press pay
        // again.
        if (event != null && event.isSuccess()) {
            ToastUtils.show(context, "支付成功，已开通VIP");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
