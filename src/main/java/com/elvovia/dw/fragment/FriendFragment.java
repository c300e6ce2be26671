/*
 * Shows the user's friends in a paged, pull-to-refresh list and lets the user ask a friend for
 * their location or start adding a friend. Pages are requested through FriendRequester.
 * friendEventBus receives each page as an event-bus post and either replaces the list or appends
 * to it, depending on loadMode; pageIndex tracks the page that was requested. Deletions, remark
 * updates and friend-request events all reload from page 0. Tapping a friend first checks on a
 * worker thread whether that friend shares location, and only then offers to send a location
 * request.
 */
package com.elvovia.dw.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hezong.dingwei.R;
import com.elvovia.dw.activity.AddFriendActivity;
import com.elvovia.dw.activity.LocationActivity;
import com.elvovia.dw.activity.PayActivity;
import com.elvovia.dw.activity.request.FriendRequester;
import com.elvovia.dw.activity.request.LocationReporter;
import com.elvovia.dw.adapter.FriendAdapter;
import com.elvovia.dw.bean.eventbus.ProcessRequestFriendEvent;
import com.elvovia.dw.bean.eventbus.RequestFriendEvent;
import com.elvovia.dw.bean.eventbus.RequestLocationEvent;
import com.elvovia.dw.dialog.DialogHolder;
import com.elvovia.dw.net.net.ApiFriendDeleteResponse;
import com.elvovia.dw.net.net.ApiUpdateFriendRemarkResponse;
import com.elvovia.dw.net.net.CacheUtils;
import com.elvovia.dw.net.net.DataResponse;
import com.elvovia.dw.net.net.HttpUtils;
import com.elvovia.dw.net.net.PagedList;
import com.elvovia.dw.net.net.common.CommonApiService;
import com.elvovia.dw.net.net.common.dto.FriendListDto;
import com.elvovia.dw.net.net.common.dto.IsUserLocationSharedDto;
import com.elvovia.dw.net.net.common.vo.UserVO;
import com.elvovia.dw.util.MessageUtils;
import com.elvovia.dw.util.ToastUtils;
import com.elvovia.dw.util.ValidationUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 列表——好友列表（查看好友位置&amp;添加好友）
 *
 */
public class FriendFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private RecyclerView recyclerView;
    private LinearLayout addContainer;
    private SmartRefreshLayout refreshLayout;
    private FriendAdapter adapter;
    /**
     * Zero-based index of the last page requested: reloadFriendList resets it to 0 and onLoadMore
     * adds 1 before each request.
     */
    private int pageIndex = 0;
    private final int modeRefresh = 0;
    private final int modeLoadMore = 1;
    /**
     * Tells friendEventBus whether the next page replaces the adapter data (modeRefresh) or is
     * appended to it (modeLoadMore).
     */
    private int loadMode = modeRefresh;
    /**
     * Shown in place of the refresh layout whenever the adapter holds no items after a page
     * arrives.
     */
    private View notDataTip;
    private View experienceLayout;

    /**
     * Reached only after checkLocationShared has confirmed that the friend shares location. The
     * request is sent only if the primary button is pressed, and this dialog does not handle the
     * outcome; requestLocationEvent shows a toast for any RequestLocationEvent.
     */
    private void showRequestLocationDialog(String phone) {
        DialogHolder.DialogBuilder dialog = new DialogHolder.DialogBuilder(
                context,
                "温馨提示",
                "查看好友位置需征求对方同意才能查看，是否发送请求信息",
                "发送");
        dialog.setSecondaryText("取消");
        dialog.hideCloseButton();
        dialog.setListener(new DialogHolder.ButtonListenerAdapter() {
            @Override
            public void onPrimaryClick() {
                LocationReporter.requestLocation(phone, 0);
            }
        });
        dialog.show(false);
    }

    /**
     * The consent notice comes first when the "dw_show_addfriend_tip" config is on or the
     * VIP check passes. The action then runs only from the primary button. Otherwise the
     * action runs at once.
     */
    private void ensureFriendPermission(final FriendAction action) {
        if (CacheUtils.getLoginData().getConfigBoolean("dw_show_addfriend_tip", false) || ValidationUtils.isVip()) {
            DialogHolder.DialogBuilder dialog = new DialogHolder.DialogBuilder(
                    context,
                    "温馨提示",
                    "获取好友位置需先添加为好友，对方同意后您才能获取对方的位置、轨迹信息，守护安全。",
                    "确定");
            dialog.setSecondaryText("取消");
            dialog.setListener(new DialogHolder.ButtonListenerAdapter() {
                @Override
                public void onPrimaryClick() {
                    super.onPrimaryClick();
                    action.perform();
                }
            });
            dialog.show(false);
        } else {
            action.perform();
        }
    }

    /**
     * Users who fail the VIP check go to the payment screen instead of the add-friend
     * screen.
     */
    private void openAddFriend() {
        if (!ValidationUtils.isVip()) {
            startActivity(new Intent(context, PayActivity.class));
        } else {
            startActivity(new Intent(context, AddFriendActivity.class));
        }
    }

    /**
     * The sharing check runs on a new thread because Android does not allow network calls on the
     * main thread. The result is posted back through runOnUiThread, which drops it if the fragment
     * has left its activity. The progress dialog shown here is closed inside that posted block.
     */
    private void checkLocationShared(final String phone, final LocationSharedAction action) {
        showProgressDialog();
        new Thread(() -> {
            DataResponse<Boolean> data = HttpUtils.getInstance().getService(CommonApiService.class)
                    .isUserLocationShared(new IsUserLocationSharedDto(phone));
            runOnUiThread(() -> {
                dismissProgressDialog();
                // Four outcomes: no response shows a retry message, a failed response shows the
                // server's message, true runs the action, and false explains that the friend has
                // turned sharing off.
                if (data == null) {
                    MessageUtils.show("请求失败，请重试");
                } else if (!data.success()) {
                    MessageUtils.show(data.getMessage());
                } else if (data.getData()) {
                    action.perform();
                } else {
                    new DialogHolder.DialogBuilder(
                            context,
                            "无法查询数据",
                            "对方已关闭定位和运动轨迹分享",
                            "知道了").show(false);
                }
            });
        }).start();
    }

    /**
     * Sends the current pageIndex. The progress dialog stays up until friendEventBus receives a
     * page and dismisses it.
     */
    private void loadFriendList() {
        showProgressDialog();
        FriendRequester.requestFriendList(new FriendListDto().setPageIndex(pageIndex));
    }

    /**
     * Callback run once the consent notice has been accepted, or at once when no notice is needed.
     */
    interface FriendAction {
        void perform();
    }

    /**
     * Callback run only when the server reports that the friend's location is shared.
     */
    interface LocationSharedAction {
        void perform();
    }

    public void initViews(View view) {
        experienceLayout = view.findViewById(R.id.llExperienceLayout);
        notDataTip = view.findViewById(R.id.notDataTip);
        EditText etPhone = view.findViewById(R.id.etPhone);
        recyclerView = view.findViewById(R.id.recycler);
        addContainer = view.findViewById(R.id.addContainer);
        refreshLayout = view.findViewById(R.id.swipeToLoadLayout);
        adapter = new FriendAdapter(context);
        recyclerView.setAdapter(adapter);
        // A tap chains three steps: the sharing check, then the request dialog, then the location
        // request itself.
        adapter.setOnItemClickListener((phone, name) -> checkLocationShared(phone, () ->
            showRequestLocationDialog(phone)
        ));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        experienceLayout.setOnClickListener(this);
        view.findViewById(R.id.tvLocation).setOnClickListener(this);
        view.findViewById(R.id.tvExperience).setOnClickListener(this);
        addContainer.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    /**
     * Restarts paging. The mode must be reset together with the page index so the incoming page
     * replaces the list rather than being appended to it.
     */
    public void reloadFriendList() {
        loadMode = modeRefresh;
        pageIndex = 0;
        loadFriendList();
    }

    /**
     * Any successful delete reloads the whole list from the first page instead of removing a
     * single row.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void deleteFriend(ApiFriendDeleteResponse response) {
        if (response.success()) {
            reloadFriendList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void friendEventBus(PagedList<UserVO> users) {
        dismissProgressDialog();
        if (users != null) {
            // Load-more stays enabled only while pages remain; for example, with 3 total pages,
            // page 1 leaves it on and page 2 turns it off, since 2 < 2 fails.
            refreshLayout.setEnableLoadMore(pageIndex < (users.getTotalPages() - 1));
            if (loadMode == modeRefresh) {
                adapter.setData(users.getContent());
                refreshLayout.finishRefresh();
            } else {
                // The new rows are appended in place and only the inserted range is notified; for
                // example, 20 existing items plus 10 new ones gives notifyItemRangeInserted(20,
                // 10).
                int beforeActiveSize = adapter.getData().size();
                adapter.getData().addAll(users.getContent());
                int afterActiveSize = adapter.getData().size();
                adapter.notifyItemRangeInserted(beforeActiveSize, afterActiveSize - beforeActiveSize);
                refreshLayout.finishLoadMore();
            }
            // Both visibilities are recomputed after every page, so an empty first page swaps the
            // list for the empty tip.
            notDataTip.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            refreshLayout.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addContainer:
                // Adding a friend passes through the consent notice first, and then through the
                // VIP check in openAddFriend.
                ensureFriendPermission(this::openAddFriend);
                break;
            case R.id.tvExperience:
                // Opens the location screen with fixed demo values rather than a real friend.
                LocationActivity.start(context, "138****0000", "模拟体验", 1);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_friend, container, false);
        // Registration comes before the first load, so the subscriber methods are active when the
        // first page is posted.
        EventBus.getDefault().register(this);
        initViews(root);
        loadFriendList();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus that onCreateView registered with, so this fragment stops
        // receiving events once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        reloadFriendList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // The mode is set before the page index is raised, so friendEventBus appends the next
        // page.
        loadMode = modeLoadMore;
        pageIndex++;
        loadFriendList();
    }

    /**
     * Handling a friend request may change the list, so it is reloaded from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void processRequestFriendEvent(ProcessRequestFriendEvent event) {
        reloadFriendList();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriend(RequestFriendEvent event) {
        reloadFriendList();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestLocationEvent(RequestLocationEvent event) {
        // A successful request shows a fixed confirmation; otherwise the event's own message is
        // shown.
        if (event.success()) {
            ToastUtils.show(context, "已发送请求");
        } else {
            ToastUtils.show(context, event.getMessage());
        }
    }

    /**
     * A remark change is shown by reloading every page from the start.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateRemark(ApiUpdateFriendRemarkResponse response) {
        if (response.success()) {
            reloadFriendList();
        }
    }
}
