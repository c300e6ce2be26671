/*
 * Shows a centred confirm-exit dialog built from dialog_exit, sized to the screen width minus a 60
 * dp margin. The cancel button dismisses it. The confirm button only calls
 * ConfirmListener.onConfirm, so the listener decides what happens next, including whether to
 * dismiss.
 */
package com.elvovia.dw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hezong.dingwei.R;
import com.elvovia.dw.util.ScreenUtils;

public class ExitDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ConfirmListener listener;

    public ExitDialog(@NonNull Context context) {
        super(context, R.style.mDialog);
        this.context = context;
        initView();
    }

    public ExitDialog setListener(ConfirmListener listener){
        this.listener = listener;
        return this;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvConfirm:
                // setListener must have been called before a confirm tap, because listener is
                // called without a null check; the dialog stays open afterwards.
                listener.onConfirm();
                break;
        }
    }

    private void initView(){
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_exit);
        Window window = getWindow();
        WindowManager.LayoutParams params = null;
        if (window != null){
            window.setGravity(Gravity.CENTER);
            params = window.getAttributes();
        }
        if (params != null){
            // Width is the application's screen width minus dp2px(60). For example, on a 1080 px
            // screen where 60 dp is 180 px, the dialog is 900 px wide.
            params.width = ProtocolDialog.getScreenWidth(context)- ScreenUtils.dp2px(getContext(),60);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    public interface ConfirmListener{
        void onConfirm();
    }
}
