/*
 * Confirms navigation to one point and hands that point to an external map app as a geo URI. The
 * dialog is built in the constructor, the target is set afterwards through setPosition, and the
 * navigate button then builds and fires the intent.
 */
package com.elvovia.dw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.mapapi.model.LatLng;
import com.elvovia.dw.util.ScreenUtils;
import com.elvovia.dw.util.ToastUtils;
import com.hezong.dingwei.R;

/**
 * Hands the position to whichever map app answers a geo: intent.
 */
public class NavigationDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * Null until setPosition runs; read only when the navigate button is tapped.
     */
    private LatLng position;

    public NavigationDialog(@NonNull Context context) {
        super(context, R.style.mDialog);
        this.context = context;
        initView();
    }

    /**
     * Must be called before the navigate button can be tapped.
     */
    public NavigationDialog setPosition(LatLng position) {
        this.position = position;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNavigate:
                dismiss();
                // For latitude 39.9 and longitude 116.4, the URI is geo:39.9,116.4?q=39.9,116.4,
                // which repeats the point as the query.
                String point = position.latitude + "," + position.longitude;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
                // Checking for a handler first keeps startActivity from throwing
                // ActivityNotFoundException when no app takes geo: URIs. The user gets a toast
                // instead, after the dialog is already gone.
                if (intent.resolveActivity(context.getPackageManager()) == null) {
                    ToastUtils.show(context, "未找到可用的地图应用");
                    return;
                }
                context.startActivity(intent);
                break;
            case R.id.tvCancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void initView() {
        // Tapping outside cancels, just like the cancel button.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_navigation);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ProtocolDialog.getScreenWidth(context) - ScreenUtils.dp2px(getContext(), 60);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        findViewById(R.id.tvNavigate).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }
}
