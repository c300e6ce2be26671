/*
 * Lets the user type a phone number and send a follow request for it. initViews registers the
 * screen on EventBus before anything can be sent. The send button runs local checks and hands the
 * number to FriendRequester.addFriend, which answers later from a background thread with a
 * RequestFriendEvent. That event is delivered on the main thread: success closes the screen and
 * failure shows the server's message. onDestroy unregisters, pairing with the registration in
 * initViews.
 */
package com.elvovia.dw.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elvovia.dw.activity.request.FriendRequester;
import com.elvovia.dw.bean.eventbus.RequestFriendEvent;
import com.elvovia.dw.net.net.CacheUtils;
import com.elvovia.dw.net.net.common.dto.RequestFriendDto;
import com.elvovia.dw.util.ToastUtils;
import com.elvovia.dw.util.ValidationUtils;
import com.hezong.dingwei.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 添加关注：向对方发送关注请求
 */
public class AddFriendActivity extends BaseActivity {

    private EditText phoneEdit;

    /**
     * @param phone 预填的手机号，可为null
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected void initViews() {
        setTitle("添加关注");
        EventBus.getDefault().register(this);
        phoneEdit = findViewById(R.id.etPhone);
        // A null extra, which start allows, leaves the field empty.
        phoneEdit.setText(getIntent().getStringExtra("phone"));
        findViewById(R.id.tvSend).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvSend:
                sendRequest();
                break;
            default:
                break;
        }
    }

    /**
     * Same checks and order as HomeFragment: empty, phone format, then the user's own number.
     */
    private void sendRequest() {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showTip(context, "请输入手机号码");
            return;
        }
        if (!ValidationUtils.isMobileNumber(phone)) {
            ToastUtils.showWithDuration(context, "请输入正确的手机号码", Toast.LENGTH_SHORT);
            return;
        }
        // Compares with the user name in the cached login data, so typing one's own number stops
        // here without a network call.
        if (phone.equals(CacheUtils.getLoginData().getUserName())) {
            ToastUtils.showTip(context, "请勿定位本用户号码");
            return;
        }
        // The call runs on a new thread and returns nothing; the reply comes back through
        // requestFriendEvent.
        FriendRequester.addFriend(new RequestFriendDto().setOtherUserName(phone));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriendEvent(RequestFriendEvent event) {
        // A call that got no reply posts no event, so this handler only sees answered calls; the
        // retry tip for the other case is shown by FriendRequester.
        if (event.success()) {
            ToastUtils.show(context, "已发送关注请求");
            finish();
        } else {
            ToastUtils.show(context, event.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
