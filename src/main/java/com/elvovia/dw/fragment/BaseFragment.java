/*
 * Gives the app's fragments a shared progress dialog, the host activity as a context, and a
 * UI-thread runner that drops work once the fragment is detached. The dialog is built on the first
 * show call and reused after that. dismissProgressDialog and onDestroy close it if it is showing.
 */
package com.elvovia.dw.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 基础fragment，用于统一封装一些方法
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Set to the host activity in onCreate, so it is null until onCreate has run.
     */
    public Context context;
    private ProgressDialog progressDialog;

    /**
     * 显示等待动画
     *
     */
    public void showProgressDialog(boolean cancelable) {
        if (getActivity() == null) {
            return;
        }
        // The cancelable flag is fixed when the dialog is first built, so later calls with a
        // different value keep the first setting.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(cancelable);
            progressDialog.setMessage("请稍候...");
        }
        if (!progressDialog.isShowing() && getActivity() != null) {
            progressDialog.show();
        }

    }

    public void showProgressDialog() {
        showProgressDialog(true);
    }

    /**
     * Empty default so subclasses can pass this fragment as a click listener and override only the
     * views they handle.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing when the fragment is torn down.
        dismissProgressDialog();
    }

    /**
     * Runs a worker thread's result on the UI thread. Once the fragment has left its activity,
     * there is no screen to show it on, and it is dropped.
     */
    public void runOnUiThread(Runnable action) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }

    /**
     * 取消等待动画
     *
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
