/*
 * Shows a consent dialog that greets the user by app name, explains two permissions and links the
 * user agreement and privacy policy to ProtocolActivity. The layout is built in onCreate, so that
 * happens when the dialog is first shown. The dialog can't be cancelled, so the user must tap one
 * of its two buttons. Each tap dismisses the dialog and then calls onAgree or onDisagree on the
 * listener set through setListener. ExitDialog and PasswordDialog also use getScreenWidth to size
 * their windows.
 */
package com.elvovia.dw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hezong.dingwei.R;
import com.elvovia.dw.activity.ProtocolActivity;
import com.elvovia.dw.util.PermissionUtils;

/**
 * @Desc: dialog级联方式使用,监听回调
 */
public class ProtocolDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ProtocolListener listener;

    public ProtocolDialog(Context ctx){
        super(ctx,R.style.dialog_translation);
        this.context = ctx;
    }
    @Override
    public void onClick(View v) {
        // Dismisses before the callback on every tap. The listener must be set, since it is called
        // without a null check.
        dismiss();
        switch (v.getId()){
            case R.id.tvPrimary:
                listener.onAgree();
                break;
            case R.id.tvSecondary:
                listener.onDisagree();
                break;
            default:
                break;
        }
    }

    /**
     * Building the view here means the layout is inflated once, on the first show, rather than in
     * the constructor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView(){
        setContentView(R.layout.dialog_first_protocol);
        // Not cancelable, so back and outside taps do nothing, and only the two buttons close the
        // dialog.
        setCancelable(false);
        Window window = getWindow();
        if (window != null){
            WindowManager.LayoutParams params = window.getAttributes();
            // 90% of the screen width, for example 972 px on a 1080 px screen.
            params.width = (int)(getScreenWidth(context)*0.9);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        TextView title = findViewById(R.id.tvTitle);
        TextView content = findViewById(R.id.tvContent);
        /*字体加粗*/
        title.getPaint().setFakeBoldText(true);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String appName = PermissionUtils.getAppName();
        builder.append("欢迎您使用").append(appName).append("\n")
                .append("我们非常重视您的隐私和个人信息保护，请您充分阅读并理解《用户协议》和《隐私政策》，我们将按照前述政策为您提供更好的服务，点击同意按钮表示您同意以上协议。\n" +
                        "以下为权限说明：\n")
                .append("1、地图功能需获取定位权限，用于显示实时位置经纬度；" +
                        "\n")
                .append("2、分享应用功能需要写入文件权限，用于分享应用图片二维码；");
        // The agreement span opens ProtocolActivity with 0, and the privacy span opens it with 1.
        ClickableSpan agreeSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolActivity.start(context,0);
            }
        };
        ClickableSpan privateSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolActivity.start(context,1);
            }
        };

        /*《用户协议》和《隐私政策》在文本中的位置，随应用名长度偏移*/
        int length = appName.length();
        // Worked offsets: the greeting is 5 characters, followed by the name of length L and a
        // newline, so the second line starts at L+6. The 27 characters before 《 put 《用户协议》 from
        // L+33 up to L+39 (6 characters, exclusive end). One character for 和 then puts 《隐私政策》 from
        // L+40 up to L+46. With a 4-character app name, these ranges are 37 to 43 and 44 to 50.
        int agreeLengthStart = length+33;
        int agreeLengthEnd  = length+39;
        builder.setSpan(agreeSpan,agreeLengthStart,agreeLengthEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int privateLengthStart = length+40;
        int privateLengthEnd = length+46;
        builder.setSpan(privateSpan,privateLengthStart,privateLengthEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The first setText attaches the text together with its clickable spans.
        content.setText(builder);

        // Black is applied over the first L+91 characters, and the two blue spans are added after
        // it over the link ranges.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),0,length+91,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#005BDD")),agreeLengthStart,agreeLengthEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#005BDD")),privateLengthStart,privateLengthEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod makes the clickable spans respond to taps, and setting the text again
        // shows the colour spans added after the first setText.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(builder);

        findViewById(R.id.tvPrimary).setOnClickListener(this);
        findViewById(R.id.tvSecondary).setOnClickListener(this);
    }

    /**
     * 获取屏幕宽度
     * @param context ctx
     * @return width
     */
    public static int getScreenWidth(Context context){
        // Uses the application context's metrics.
        DisplayMetrics outMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        // Gives the full display width in pixels, regardless of the dialog's own window size.
        return outMetrics.widthPixels;
    }

    public ProtocolDialog setListener(ProtocolListener listener){
        this.listener = listener;
        return this;
    }
    public interface ProtocolListener{
        void onAgree();
        void onDisagree();
    }
}
