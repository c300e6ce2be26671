/*
 * Runs the three-tab main screen and, at startup, works through the user's pending follow
 * requests. onCreate registers for bus events and asks FriendRequester for page 0 of the request
 * list. Each reply event appends its page, then either fetches the next page or, after the last
 * one, shows one dialog per request, skipping user names already answered. Bottom menu clicks,
 * MenuEvent posts and onResume all change tabs through switchTab, which highlights the icon and
 * shows a fragment that is created on first use. onClick also handles logout, account deletion,
 * the protocol pages and the share, feedback and about screens.
 */
package com.elvovia.dw.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.hezong.dingwei.R;
import com.elvovia.dw.MyApplication;
import com.elvovia.dw.activity.request.FriendRequester;
import com.elvovia.dw.bean.JPushBean;
import com.elvovia.dw.bean.eventbus.GetRequestAddFriendListEvent;
import com.elvovia.dw.bean.eventbus.MenuEvent;
import com.elvovia.dw.bean.eventbus.TokenEvent;
import com.elvovia.dw.location.LocationHelper;
import com.elvovia.dw.dialog.DialogHolder;
import com.elvovia.dw.dialog.ExitDialog;
import com.elvovia.dw.dialog.FriendRequestDialog;
import com.elvovia.dw.dialog.PasswordDialog;
import com.elvovia.dw.fragment.FriendFragment;
import com.elvovia.dw.fragment.HomeFragment;
import com.elvovia.dw.fragment.SettingFragment;
import com.elvovia.dw.net.net.ApiResponse;
import com.elvovia.dw.net.net.CacheUtils;
import com.elvovia.dw.net.net.HttpUtils;
import com.elvovia.dw.net.net.common.CommonApiService;
import com.elvovia.dw.net.net.common.dto.DeleteUserBySelfDto;
import com.elvovia.dw.net.net.common.dto.FriendListDto;
import com.elvovia.dw.net.net.common.dto.ProcessRequestFriendDto;
import com.elvovia.dw.util.SharePreferenceUtils;
import com.elvovia.dw.util.ToastUtils;
import com.elvovia.dw.util.jutil.JPushHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private HomeFragment homeFragment;
    private FriendFragment friendFragment;
    private SettingFragment settingFragment;
    private ImageView ivMenuHome;
    private ImageView ivMenuFriend;
    private ImageView ivMenuMe;
    private TextView tvMenuHome;
    private TextView tvMenuFriend;
    private TextView tvMenuMe;
    /**
     * Page of the request list to fetch next; it grows while the response reports pages after it.
     */
    private int pageIndex = 0;
    /**
     * Position in pendingRequests of the next request to consider. Only the dialog buttons and the
     * skip in processNextRequest move it forward.
     */
    private int requestIndex = 0;
    /**
     * Collects the requests from every fetched page, in page order. Dialogs are shown only after
     * the last page has been added.
     */
    private List<JPushBean> pendingRequests = new ArrayList<>();
    /**
     * User names already accepted or rejected in this activity. A later entry from the same user
     * is skipped without a dialog.
     */
    private List<String> handledUserNames = new ArrayList<>();

    private FragmentTransaction transaction;
    private View menuHome, menuFriend, menuMe;

    /**
     * Index into tabTitles of the tab last shown. It stays -1 until the first switchTab, and
     * onResume reads it to restore that tab.
     */
    private int selectedTabIndex = -1;

    private void initMenuViews() {
        fragmentManager = getSupportFragmentManager();
        menuHome = findViewById(R.id.menu_home);
        menuFriend = findViewById(R.id.menu_friend);
        menuMe = findViewById(R.id.menu_me);
        ivMenuHome = findViewById(R.id.iv_menu_home);
        ivMenuFriend = findViewById(R.id.iv_menu_friend);
        ivMenuMe = findViewById(R.id.iv_menu_me);
        tvMenuHome = findViewById(R.id.tv_menu_home);
        tvMenuFriend = findViewById(R.id.tv_menu_friend);
        tvMenuMe = findViewById(R.id.tv_menu_me);

        menuHome.setOnClickListener(this);
        menuFriend.setOnClickListener(this);
        menuMe.setOnClickListener(this);
    }

    /**
     * Shows a dialog for the request at requestIndex, or recurses past entries whose user was
     * already handled. It stops once the index passes the end. Example: with [A, B, A], A is shown
     * first. Answering it records A and moves to B. Answering B moves to index 2, which is skipped
     * because A is recorded. Index 3 is then past the last index, 2, so nothing more is shown.
     */
    private void processNextRequest() {
        if (pendingRequests.size() - 1 >= requestIndex) {
            JPushBean bean = pendingRequests.get(requestIndex);
            if (!handledUserNames.contains(bean.getUserName())) {
                showFriendRequestDialog(bean);
            } else {
                requestIndex++;
                processNextRequest();
            }
        }
    }

    private void showLogoutDialog() {
        ExitDialog dialog = new ExitDialog(context);
        // Logout runs only after the user confirms in the exit dialog.
        dialog.setListener(() -> logout());
        dialog.show();
    }

    /**
     * Finishes every activity, then clears local session state: stored credentials are set to
     * empty strings, the saved location is zeroed, the SOS flag is turned off and save_time is
     * removed. It then opens the login screen.
     */
    private void logout() {
        MapView.setMapCustomEnable(false);

        MyApplication.finishAllActivities();
        CacheUtils.setUserNamePassword("", "");
        LocationHelper locationHelper = new LocationHelper(context);
        locationHelper.setLatitude(0);
        locationHelper.setLongitude(0);
        locationHelper.setAddress("");
        SharePreferenceUtils.put("is_sos", false);
        SharePreferenceUtils.remove("save_time");
        startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Puts all three tabs back to their grey unselected icon and text, so that updateTabIcons can
     * highlight just one.
     */
    private void resetMenuIcons() {
        ivMenuHome.setImageResource(R.drawable.ic_menu1);
        tvMenuHome.setTextColor(Color.parseColor("#787878"));
        ivMenuFriend.setImageResource(R.drawable.ic_menu2);
        tvMenuFriend.setTextColor(Color.parseColor("#787878"));
        ivMenuMe.setImageResource(R.drawable.ic_menu3);
        tvMenuMe.setTextColor(Color.parseColor("#787878"));
    }

    @Override
    public void onBackPressed() {
        Toast.makeText(this, "后台运行", Toast.LENGTH_SHORT).show();
        // Back does not close the app. It sends the whole task to the background, with a toast to
        // say so.
        moveTaskToBack(true);
    }

    /**
     * Looks up, by reflection, a class named after the package plus ".wxapi.WXPayEntryActivity".
     * If no such class exists, it shows a dialog that a touch outside cannot close. Nothing
     * happens when the class is found.
     */
    private void checkWxPayInstalled() {
        try {
            Class.forName(getPackageName() + ".wxapi.WXPayEntryActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // 还未添加微信支付WXPayEntryActivity
            AlertDialog dialog = new AlertDialog.Builder(this).setMessage("还未添加微信支付WXPayEntryActivity").create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before loadFriendList, so this subscriber is already in place when
        // the request-list reply is posted.
        EventBus.getDefault().register(this);
        checkWxPayInstalled();
        JPushHelper.init(getApplicationContext());
        loadFriendList();
        initMenuViews();
    }

    private void loadFriendList() {
        // Asks for the page currently held in pageIndex. The answer comes back as a
        // GetRequestAddFriendListEvent handled in requestListEvent.
        FriendRequester.getRequestAddFriendList(new FriendListDto().setPageIndex(pageIndex));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.menu_home:
                switchTab("定位");
                break;
            case R.id.menu_friend:
                // The friends tab opens only when homeFragment's check calls back. homeFragment
                // exists by then because onResume's first switchTab creates the first tab.
                homeFragment.checkFriendThen(() -> switchTab("关注"));
                break;
            case R.id.menu_me:
                switchTab("我的");
                break;
            case R.id.privacyRelative:
                // ProtocolActivity is started with 1 for the privacy row and with 0 for the
                // protocol row.
                ProtocolActivity.start(context, 1);
                break;
            case R.id.protocolRelative:
                ProtocolActivity.start(context, 0);
                break;
            case R.id.tvLogout:
                showLogoutDialog();
                break;
            case R.id.tvDeleteAccount:
                // Deleting an account takes two confirmations: a warning dialog, then a password
                // dialog whose result goes to deleteAccount.
                DialogHolder.DialogBuilder builder = new DialogHolder.DialogBuilder(context, "注销账号", "注销账号后，账号信息将被永久删除，不能恢复，请您谨慎操作！", "立即注销");
                builder.setSecondaryText("取消注销");
                builder.setListener(new DialogHolder.ButtonListenerAdapter() {
                    @Override
                    public void onPrimaryClick() {
                        super.onPrimaryClick();
                        PasswordDialog dialog = new PasswordDialog(context);
                        dialog.setListener((password, confirmedDialog) -> {
                            deleteAccount(password, confirmedDialog);
                        });
                        dialog.show();
                    }
                });
                builder.show(false);
                break;
            case R.id.share:
                startActivity(new Intent(context, ShareActivity.class));
                break;
            case R.id.feedback:
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            case R.id.about:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no tab chosen yet, this defaults to the first title. Otherwise it shows the last
        // chosen tab again.
        switchTab(selectedTabIndex == -1 ? tabTitles[0] : tabTitles[selectedTabIndex]);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void menuEvent(MenuEvent ev) {
        switchTab(ev.getTitle());
    }

    @Override
    protected void onDestroy() {
        MyApplication.removeActivity(this);
        EventBus.getDefault().unregister(this);

        if (homeFragment != null) {
            homeFragment = null;
        }
        if (friendFragment != null) {
            friendFragment = null;
        }
        if (settingFragment != null) {
            settingFragment = null;
        }
        super.onDestroy();
    }

    /**
     * 收到token失效的通知
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void tokenEvent(TokenEvent ev) {
        Toast.makeText(this, "登录失效，请退出重新登录！", Toast.LENGTH_SHORT).show();
    }

    /**
     * The API call returns its response directly, so it runs on a new thread, and the result is
     * handled back on the UI thread. A null response gives a generic retry message. A failed
     * response shows the server message, or the generic one if that message is null or empty. In
     * both cases the password dialog stays open. On success the dialog is dismissed and logout
     * clears the session.
     */
    private void deleteAccount(String password, PasswordDialog dialog) {
        new Thread(() -> {
            DeleteUserBySelfDto dto = new DeleteUserBySelfDto(password);
            ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class).deleteUserBySelf(dto);
            runOnUiThread(() -> {
                if (response == null) {
                    ToastUtils.showWithDuration(context, "请求失败，请重试", Toast.LENGTH_SHORT);
                    return;
                } else if (!response.success()) {
                    String msg = response == null ? "" : response.getMessage();
                    if (msg == null || msg.equals("")) {
                        msg = "请求失败，请重试";
                    }
                    ToastUtils.showWithDuration(context, msg, Toast.LENGTH_SHORT);
                    return;
                }
                ToastUtils.show(context, "注销成功，该账号已永久删除！");
                dialog.dismiss();
                logout();
            });
        }).start();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestListEvent(GetRequestAddFriendListEvent ev) {
        // Paging example: with totalPage 3, replies for pages 0 and 1 each raise pageIndex and
        // fetch again. The reply for page 2 starts the dialogs. A totalPage of 0 or 1 starts them
        // after the first reply. A null list ends the chain with nothing shown.
        if (ev != null) {
            List<JPushBean> beanList = ev.getjPushBeanList();
            if (beanList != null) {
                pendingRequests.addAll(beanList);
                if (pageIndex < ev.getTotalPage() - 1) {
                    pageIndex++;
                    loadFriendList();
                } else {
                    processNextRequest();
                }
            }
        }
    }

    protected void showFriendRequestDialog(JPushBean bean) {
        FriendRequestDialog dialog = new FriendRequestDialog(context, "请求添加关注", bean.getUserName() + " 正在请求关注你", "同意", "拒绝");
        dialog.setOutsideCancelable(false);
        // A touch outside the dialog cannot close it, but Back can. onDismiss is empty, so the
        // queue moves forward only through the two buttons.
        dialog.setBackCancelable(true);
        dialog.setListener(new FriendRequestDialog.FriendRequestListener() {
            @Override
            public void onDismiss(FriendRequestDialog dialog) {
            }

            @Override
            public void onPrimaryClick(FriendRequestDialog dialog) {
                // Accepting sends the request id with accept=true, marks the index and user name
                // as handled, and opens the next dialog.
                ProcessRequestFriendDto dto = new ProcessRequestFriendDto().setRequestId(bean.getId()).setAccept(true);
                FriendRequester.processRequestFriend(dto);
                requestIndex++;
                handledUserNames.add(bean.getUserName());
                processNextRequest();
            }

            @Override
            public void onSecondaryClick(FriendRequestDialog dialog) {
                // Rejecting follows the same steps as accepting, but with accept=false.
                ProcessRequestFriendDto dto = new ProcessRequestFriendDto().setRequestId(bean.getId()).setAccept(false);
                FriendRequester.processRequestFriend(dto);
                requestIndex++;
                handledUserNames.add(bean.getUserName());
                processNextRequest();
            }
        });
        dialog.show();
    }

    /**
     * The order of the titles sets each tab's index, as used by updateTabIcons and
     * selectedTabIndex. The strings must match the cases in showFragment.
     */
    private String[] tabTitles = {"定位", "关注", "我的"};

    /**
     * 选择页面
     *
     * @param title
     */
    private void switchTab(String title) {
        // A title not in tabTitles leaves tabIndex at tabTitles.length. No icon is then highlighted
        // and every fragment stays hidden.
        int tabIndex = 0;
        for (String tabTitle : tabTitles) {
            if (tabTitle.equals(title)) {
                break;
            }
            tabIndex++;
        }
        // Example: the third title stops the loop at index 2, so the third icon is highlighted and
        // that index is stored.
        updateTabIcons(tabIndex); // 刷新图标
        showFragment(title); // 切换fragment
        selectedTabIndex = tabIndex;
    }

    /**
     * 显示选择的fragment
     *
     * @param title
     */
    private void showFragment(String title) {
        // Every created fragment is hidden first. The selected one is then added to the container
        // on first use, or shown again otherwise, so fragments keep their state across tab
        // switches.
        transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        setTitle(title);
        switch (title) {
            case "定位":
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.fragment_container, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case "关注":
                if (friendFragment == null) {
                    friendFragment = new FriendFragment();
                    transaction.add(R.id.fragment_container, friendFragment);
                } else {
                    transaction.show(friendFragment);
                }
                break;
            case "我的":
                if (settingFragment == null) {
                    settingFragment = new SettingFragment();
                    transaction.add(R.id.fragment_container, settingFragment);
                } else {
                    transaction.show(settingFragment);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss does not throw if the activity's state has already been saved,
        // for example when a MenuEvent arrives late.
        transaction.commitAllowingStateLoss();
        refreshTitleBar();
    }

    /**
     * 更新图标
     *
     * @param position
     */
    private void updateTabIcons(int position) {
        // Positions 0 to 2 highlight one tab in the theme colour. Any other position leaves all
        // tabs grey.
        resetMenuIcons();
        switch (position) {
            case 0: // 定位
                ivMenuHome.setImageResource(R.drawable.ic_menu11);
                tvMenuHome.setTextColor(getResources().getColor(R.color.colorTheme));
                break;
            case 1: // 关注
                ivMenuFriend.setImageResource(R.drawable.ic_menu21);
                tvMenuFriend.setTextColor(getResources().getColor(R.color.colorTheme));
                break;
            case 2: // 我的
                ivMenuMe.setImageResource(R.drawable.ic_menu31);
                tvMenuMe.setTextColor(getResources().getColor(R.color.colorTheme));
                break;
            default:
                break;
        }
    }

    /**
     * Only fragments already created are hidden. Ones still null were never added to the
     * transaction.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (friendFragment != null) {
            transaction.hide(friendFragment);
        }
        if (settingFragment != null) {
            transaction.hide(settingFragment);
        }
    }
}
