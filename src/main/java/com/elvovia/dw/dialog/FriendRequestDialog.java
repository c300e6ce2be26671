/*
 * Builds a centered confirm dialog from four strings and reports which button ended it. The
 * constructor lays out the view at once, and the chainable setters then adjust cancel behavior and
 * attach the listener. The click and dismiss handlers both read the listener field only when they
 * fire, so setListener may be called after construction, as long as it comes before show.
 */
package com.elvovia.dw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvovia.dw.util.PermissionUtils;
import com.elvovia.dw.util.ScreenUtils;
import com.hezong.dingwei.R;

/**
 * Title, content and two buttons. A button click dismisses the dialog, then notifies the
 * listener; every dismissal also reaches onDismiss.
 */
public class FriendRequestDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept only to size the window from the screen width.
     */
    private Context context;
    private FriendRequestListener listener;

    public FriendRequestDialog(@NonNull Context context, String title, String content, String primary, String secondary) {
        super(context, R.style.mDialog);
        this.context = context;
        initView(title, content, primary, secondary);
    }

    /**
     * Both cancel setters return this, so they chain straight after the constructor.
     */
    public FriendRequestDialog setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public FriendRequestDialog setBackCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public FriendRequestDialog setListener(FriendRequestListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Dismissing comes before the callback, so a listener that opens another dialog does so with
     * this one already closing. With no listener, a click only dismisses.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvPrimary:
                listener.onPrimaryClick(this);
                break;
            case R.id.tvSecondary:
                listener.onSecondaryClick(this);
                break;
            default:
                break;
        }
    }

    private void initView(String title, String content, String primary, String secondary) {
        setContentView(R.layout.dialog_friend_request);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // Example: if the screen is 1080 px wide and the margin for 60 comes out as 180 px,
            // the dialog is 900 px wide, and its height follows the content.
            params.width = ProtocolDialog.getScreenWidth(context) - ScreenUtils.dp2px(getContext(), 60);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        TextView titleView = findViewById(R.id.tvTitle);
        titleView.setText(title);
        PermissionUtils.styleTitle(titleView);
        ((TextView) findViewById(R.id.tvContent)).setText(content);
        TextView primaryView = findViewById(R.id.tvPrimary);
        primaryView.setText(primary);
        primaryView.setOnClickListener(this);
        TextView secondaryView = findViewById(R.id.tvSecondary);
        secondaryView.setText(secondary);
        secondaryView.setOnClickListener(this);
        // Also fires for taps outside and for the back key, when setOutsideCancelable or
        // setBackCancelable allow them.
        setOnDismissListener(dialog -> {
            if (listener != null) {
                listener.onDismiss(this);
            }
        });
    }

    public interface FriendRequestListener {
        void onDismiss(FriendRequestDialog dialog);

        void onPrimaryClick(FriendRequestDialog dialog);

        void onSecondaryClick(FriendRequestDialog dialog);
    }
}
