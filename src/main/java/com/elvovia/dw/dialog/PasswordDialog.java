/*
 * Shows a centred password entry dialog from dialog_input_password that the back key can't
 * dismiss. The cancel and close buttons dismiss it. The confirm button checks that the input isn't
 * blank, then passes the text and the dialog itself to PasswordListener.onConfirm, which then owns
 * dismissing it.
 */
package com.elvovia.dw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.hezong.dingwei.R;
import com.elvovia.dw.util.ScreenUtils;
import com.elvovia.dw.util.ToastUtils;

public class PasswordDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private EditText input;
    private PasswordListener listener;

    public PasswordDialog(@NonNull Context context) {
        super(context,R.style.mDialog);
        this.context = context;
        initView();
    }
    public PasswordDialog setListener(PasswordListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvCancel:
            case R.id.close:
                dismiss();
                break;
            case R.id.tvConfirm:
                String data = input.getText().toString();
                // Blank means empty after trimming, so "   " is rejected with a toast and the
                // dialog stays open, while " ab " passes.
                if (data.trim().equals("")){
                    ToastUtils.show(context,"密码不能为空",Toast.LENGTH_SHORT);
                    return;
                }
                // The untrimmed text is passed, so " ab " arrives with its spaces. setListener
                // must have been called before this tap.
                listener.onConfirm(data,this);
                break;
        }
    }

    private void initView(){
        // Only the cancel and close buttons can close the dialog, since back is disabled.
        setCancelable(false);
        setContentView(R.layout.dialog_input_password);
        Window window = getWindow();
        WindowManager.LayoutParams params = null;
        if (window != null){
            window.setGravity(Gravity.CENTER);
            params = window.getAttributes();
        }
        if (params != null){
            // Width is screen width minus dp2px(50): on a 1080 px screen where 50 dp is 150 px,
            // the dialog is 930 px wide.
            params.width = ProtocolDialog.getScreenWidth(context)-ScreenUtils.dp2px(getContext(),50);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        input = findViewById(R.id.etName);
        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    public interface PasswordListener{
        void onConfirm(String data, PasswordDialog dialog);
    }
}
