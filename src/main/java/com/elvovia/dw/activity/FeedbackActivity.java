/*
 * Collects free-text feedback and sends it to the server. The text is trimmed and checked on the
 * main thread, the call is made on a new thread, and the result is handed back with runOnUiThread,
 * because toasts and finish must run on the UI thread.
 */
package com.elvovia.dw.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elvovia.dw.net.net.ApiResponse;
import com.elvovia.dw.net.net.HttpUtils;
import com.elvovia.dw.net.net.common.CommonApiService;
import com.elvovia.dw.net.net.common.dto.FeedbackDto;
import com.elvovia.dw.util.ToastUtils;
import com.hezong.dingwei.R;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    private EditText contentEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        setTitle("意见反馈");
        contentEdit = findViewById(R.id.etContent);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvSubmit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        String content = contentEdit.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces counts as empty and is not sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(context, "请输入反馈内容");
            return;
        }
        // The blocking network call runs off the main thread; content is effectively final, so the
        // lambda can capture it.
        new Thread(() -> {
            ApiResponse response = HttpUtils.getInstance().getService(CommonApiService.class)
                    .feedback(new FeedbackDto().setContent(content));
            runOnUiThread(() -> {
                // A null response counts as no reply. A refusal shows the server's message and
                // keeps the screen open for another try.
                if (response == null) {
                    ToastUtils.show(context, "请求失败，请重试");
                } else if (!response.success()) {
                    ToastUtils.show(context, response.getMessage());
                } else {
                    ToastUtils.show(context, "提交成功，感谢您的反馈");
                    finish();
                }
            });
        }).start();
    }
}
