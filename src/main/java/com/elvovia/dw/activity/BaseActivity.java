/*
 * Common base for the app's screens. onCreate stores the activity as context, inflates the layout
 * the subclass names, registers with MyApplication, then runs the subclass's initViews. onDestroy
 * removes the screen again before the platform teardown.
 */
package com.elvovia.dw.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.elvovia.dw.MyApplication;

/**
 * Base screen: sets the layout, registers itself with MyApplication, then calls initViews.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Same object as this; subclasses pass it to toasts and intents.
     */
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        MyApplication.addActivity(this);
        // Runs after setContentView, so subclasses can look up their views here.
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * Empty, so subclasses can call super.onClick and then switch on the view id.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 刷新标题栏
     */
    protected void refreshTitleBar() {
        // The support action bar can be absent, hence the null check.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getTitle());
        }
    }

    @Override
    protected void onDestroy() {
        MyApplication.removeActivity(this);
        super.onDestroy();
    }
}
