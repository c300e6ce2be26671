/*
 * Settings screen: shows the logged-in user's name and VIP state, switches location sharing on and
 * off, opens the protocol, privacy, about, share and feedback pages, and handles logout and
 * account deletion. Each network call runs on a new Thread, and its result is posted back with
 * runOnUiThread, where the progress dialog is dismissed and the views are updated. locationShared
 * is the shared state: loadLocationShared sets it when the view is created, setLocationShared
 * flips it after a successful change, and updateTrackSwitch draws it. The fragment is registered
 * with EventBus between onCreateView and onDestroy, so successful payment events can refresh the
 * VIP label.
 */
package com.elvovia.dw.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.hezong.dingwei.R;
import com.elvovia.dw.MyApplication;
import com.elvovia.dw.activity.AboutActivity;
import com.elvovia.dw.activity.FeedbackActivity;
import com.elvovia.dw.activity.LoginActivity;
import com.elvovia.dw.activity.ProtocolActivity;
import com.elvovia.dw.activity.ShareActivity;
import com.elvovia.dw.bean.eventbus.PayResultEvent;
import com.elvovia.dw.util.ValidationUtils;
import com.elvovia.dw.location.LocationHelper;
import com.elvovia.dw.dialog.DialogHolder;
import com.elvovia.dw.dialog.PasswordDialog;
import com.elvovia.dw.net.net.ApiResponse;
import com.elvovia.dw.net.net.CacheUtils;
import com.elvovia.dw.net.net.DataResponse;
import com.elvovia.dw.net.net.HttpUtils;
import com.elvovia.dw.net.net.common.CommonApiService;
import com.elvovia.dw.net.net.common.dto.DeleteUserBySelfDto;
import com.elvovia.dw.net.net.common.dto.IsUserLocationSharedDto;
import com.elvovia.dw.net.net.common.dto.SetSharingLocationDto;
import com.elvovia.dw.net.net.constants.FeatureEnum;
import com.elvovia.dw.util.PermissionUtils;
import com.elvovia.dw.util.MessageUtils;
import com.elvovia.dw.util.SharePreferenceUtils;
import com.elvovia.dw.util.ToastUtils;
import com.elvovia.dw.util.jutil.JPushHelper;
import com.gta.utils.thirdParty.jPush.JPushManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class SettingFragment extends BaseFragment {
    private TextView userStateView;
    private TextView feedbackView;
    private TextView safeSettingView;
    private TextView protocolView;
    private TextView privacyView;
    private TextView aboutView;
    private TextView logoutView;
    private TextView deleteAccountView;
    private TextView shareAppView;
    private TextView locationStatusView;
    private ImageView trackSwitchView;
    /**
     * False until loadLocationShared gets a successful answer, so a tap before then takes the
     * branch that turns sharing on.
     */
    private boolean locationShared;


    /**
     * Clears local session state in order: custom map style off, all activities finished, stored
     * credentials set to empty strings, cached location zeroed, SOS flag reset, save_time removed,
     * push alias cleared and push stopped. The login screen is started last. The zeroed
     * coordinates are what LocationFragment.updateMap falls back to afterwards.
     */
    private void logout() {
        MapView.setMapCustomEnable(false);
        MyApplication.finishAllActivities();
        CacheUtils.setUserNamePassword("", "");
        LocationHelper helper = new LocationHelper(context);
        helper.setLatitude(0.0);
        helper.setLongitude(0.0);
        helper.setAddress("");
        SharePreferenceUtils.put("is_sos", false);
        SharePreferenceUtils.remove("save_time");
        JPushManager.getInstance().setAlias(null);
        JPushHelper.setPushEnabled(false);
        JPushHelper.stopPush(context);
        startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Only the primary button is wired to logout.
     */
    private void showLogoutDialog(){
        DialogHolder.DialogBuilder dialogBuilder = new DialogHolder.DialogBuilder(context, "温馨提示",
                "是否退出登录？", "是");
        dialogBuilder.setSecondaryText("否");
        dialogBuilder.setListener(new DialogHolder.ButtonListenerAdapter() {
            @Override
            public void onPrimaryClick() {
                logout();
            }
        });
        dialogBuilder.show(true);
    }

    private void loadLocationShared() {
        showProgressDialog();
        // The request runs off the main thread; views are touched only inside runOnUiThread. A
        // null response shows a generic retry message, a failed one shows the server's message,
        // and a success stores the flag and redraws the switch.
        new Thread(() -> {
            IsUserLocationSharedDto dto = new IsUserLocationSharedDto(CacheUtils.getLoginData().getUserName());
            DataResponse<Boolean> response = HttpUtils.getInstance().getService(CommonApiService.class).isUserLocationShared(dto);
            runOnUiThread(() -> {
                dismissProgressDialog();
                if (response == null) {
                    MessageUtils.showMessage("请求失败，请重试");
                } else if (!response.success()) {
                    MessageUtils.showMessage(response.getMessage());
                } else {
                    locationShared = response.getData();
                    updateTrackSwitch();
                }
            });
        }).start();
    }

    private void updateTrackSwitch() {
        trackSwitchView.setImageResource(locationShared ? R.drawable.ic_switch_check : R.drawable.ic_switch_default);
        locationStatusView.setText(locationShared ? "（位置可被查看）" : "（位置不被查看）");
    }

    private void updateUserState() {
        // Both checks must pass. For example, a VIP user for whom
        // CacheUtils.canUse(FeatureEnum.LOCATION) is false is still labelled an ordinary user.
        boolean isVip = ValidationUtils.isVip() && CacheUtils.canUse(FeatureEnum.LOCATION);

        userStateView.setText(isVip ? "VIP用户" : "普通用户");
        userStateView.setTextColor(Color.parseColor(isVip ? "#F4C31F" : "#8F9190"));
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; then this class's own cases run.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvLogout:
                showLogoutDialog();
                break;
            case R.id.privacyRelative:
                // ProtocolActivity gets 1 for the privacy entry and 0 for the protocol entry.
                ProtocolActivity.start(context, 1);
                break;
            case R.id.protocolRelative:
                ProtocolActivity.start(context, 0);
                break;
            case R.id.about:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.shareApp:
                startActivity(new Intent(context, ShareActivity.class));
                break;
            case R.id.feedback:
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            case R.id.tvDeleteAccount:
                // Deleting an account takes two steps. The warning dialog's primary button opens a
                // PasswordDialog, and that dialog hands both the password and itself to
                // deleteAccount, so it can be closed only after the server confirms.
                DialogHolder.DialogBuilder dialog = new DialogHolder.DialogBuilder(
                        context,
                        "温馨提示",
                        "账号注销后，该账号的所有相关信息将被删除，不能再恢复，请您严谨操作！",
                        "注销");
                dialog.setSecondaryText("取消");
                dialog.setListener(new DialogHolder.ButtonListenerAdapter() {
                    @Override
                    public void onPrimaryClick() {
                        super.onPrimaryClick();
                        PasswordDialog passwordDialog = new PasswordDialog(context);
                        passwordDialog.setListener((password, confirmedDialog) -> deleteAccount(password, confirmedDialog));
                        passwordDialog.show();
                    }
                });
                dialog.show(false);
                break;
            case R.id.ivTrackSwitch:
                // Turning sharing off asks for confirmation first; turning it on sends the request
                // straight away.
                if (locationShared) {
                    DialogHolder.DialogBuilder dialogBuilder = new DialogHolder.DialogBuilder(
                            context,
                            "温馨提示",
                            "是否关闭共享数据？\n关闭后，你的好友将不能查看你的位置信息",
                            "是");
                    dialogBuilder.setSecondaryText("否");
                    dialogBuilder.setListener(new DialogHolder.ButtonListenerAdapter() {
                        @Override
                        public void onPrimaryClick() {
                            setLocationShared(false);
                        }
                    });
                    dialogBuilder.show(true);
                } else {
                    setLocationShared(true);
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_setting, container, false);
        initViews(root);
        // Called after initViews because its result writes into trackSwitchView and
        // locationStatusView.
        loadLocationShared();
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void initViews(View root) {
        TextView userNameView = root.findViewById(R.id.tvUserName);
        // Cached login data is needed here, since getUserName is called on it directly.
        userNameView.setText(CacheUtils.getLoginData().getUserName());
        PermissionUtils.applyPrivacy(userNameView);
        userStateView = root.findViewById(R.id.tvUserState);
        updateUserState();

        trackSwitchView = root.findViewById(R.id.ivTrackSwitch);
        locationStatusView = root.findViewById(R.id.tvLocationStatus);
        feedbackView = root.findViewById(R.id.feedback);
        safeSettingView = root.findViewById(R.id.safeSetting);
        protocolView = root.findViewById(R.id.protocolRelative);
        privacyView = root.findViewById(R.id.privacyRelative);
        aboutView = root.findViewById(R.id.about);
        shareAppView = root.findViewById(R.id.shareApp);
        logoutView = root.findViewById(R.id.tvLogout);
        deleteAccountView = root.findViewById(R.id.tvDeleteAccount);

        trackSwitchView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        safeSettingView.setOnClickListener(this);
        protocolView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        shareAppView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        deleteAccountView.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payResultEvent(PayResultEvent event) {
        if (event != null && event.isSuccess()) {
            updateUserState();
        }
    }

    /**
     * Runs the delete call on a new thread and handles the result on the UI thread. On failure the
     * password dialog stays open so another password can be tried, and a null or empty server
     * message is replaced with a generic retry text. On success it shows a toast, closes the
     * dialog, then runs the same logout as the logout button.
     */
    private void deleteAccount(String password, PasswordDialog dialog) {
        new Thread(() -> {
            ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class).deleteUserBySelf(new DeleteUserBySelfDto(password));
            runOnUiThread(() -> {
                if (response == null) {
                    ToastUtils.showToast(context, "请求失败，请重试", Toast.LENGTH_SHORT);
                } else if (!response.success()) {
                    String resultMsg = response == null ? "" : response.getMessage();
                    if (resultMsg == null || "".equals(resultMsg)) {
                        resultMsg = "请求失败，请重试";
                    }
                    ToastUtils.showToast(context, resultMsg, Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.showToast(context, "注销成功，该账号已永久删除！");
                    dialog.dismiss();
                    logout();
                }
            });
        }).start();
    }

    /**
     * After a successful response the local flag is flipped rather than set to shared. onClick
     * only calls this with the opposite of locationShared, so the two agree. For example, from
     * true the confirmation leads to setLocationShared(false), and success flips the flag to
     * false.
     */
    private void setLocationShared(boolean shared) {
        showProgressDialog();
        new Thread(() -> {
            SetSharingLocationDto dto = new SetSharingLocationDto(shared);
            ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class).setShareMyLocation(dto);
            runOnUiThread(() -> {
                dismissProgressDialog();
                if (response == null) {
                    MessageUtils.showMessage("请求失败，请重试");
                } else if (!response.success()) {
                    MessageUtils.showMessage(response.getMessage());
                } else {
                    locationShared = !locationShared;
                    updateTrackSwitch();
                }
            });
        }).start();
    }
}
