/*
 * Builds and shows a text dialog with a title, content, a primary button, an optional secondary
 * button and a close button, then returns a holder for the shown AlertDialog. DialogBuilder
 * inflates the layout and wires the clicks in its constructor. Setters must come before show,
 * which fills the buttons, creates the dialog from the AlertDialog.Builder, optionally switches
 * its window to an overlay type and shows it. Every button tap runs through the builder's onClick,
 * which calls the ButtonListener and dismisses the dialog according to dismissOnClick.
 */
package com.elvovia.dw.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.hezong.dingwei.R;
import com.elvovia.dw.util.PermissionUtils;

/**
 * Holds the AlertDialog that DialogBuilder.show created and showed.
 */
public class DialogHolder {

    /**
     * Read once from the builder; it is null if the builder has not yet run show.
     */
    private AlertDialog dialog;

    public DialogHolder(DialogBuilder builder){
        dialog = builder.dialog;
    }

    /**
     * Callbacks for the two text buttons; the close button has none.
     */
    public interface ButtonListener{

        void onSecondaryClick();

        void onPrimaryClick();
    }

    /**
     * Empty implementations, so a caller can override only the button it cares about.
     */
    public static class ButtonListenerAdapter implements ButtonListener{

        @Override
        public void onSecondaryClick() {

        }

        @Override
        public void onPrimaryClick() {

        }
    }

    /**
     * The constructor inflates the layout and wires the clicks. Setters adjust fields, and show
     * fills the buttons, creates the dialog and shows it.
     */
    public static class DialogBuilder implements View.OnClickListener{

        private final Context context;
        private final String title;
        private final String content;
        private final String primaryText;
        private String secondaryText;
        private ButtonListener listener;
        /**
         * When true, a button tap dismisses the dialog after its callback has run; when false, the
         * callback alone decides whether the dialog closes.
         */
        private boolean dismissOnClick = true;
        /**
         * Only when this is true does show try to turn the window into an overlay.
         */
        private boolean overlayEnabled = false;
        private int contentColor;
        private TextView titleView,contentView,primaryButton,secondaryButton;
        private View view,closeButton,spaceView;

        private AlertDialog.Builder builder;
        /**
         * Created in show; onClick and applyWindowType both use it, so they depend on show having
         * run.
         */
        private AlertDialog dialog;

        public DialogBuilder(
                Context context,
                String title,
                String content,
                String primaryText
        ){
            this.context = context;
            this.title = title;
            this.content = content;
            this.primaryText = primaryText;
            // -100 makes initView inflate the default dialog_base_textview layout; any other value
            // would be inflated as a layout id.
            initView(-100);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()){
                // Primary tap: with no listener, the dialog just closes. Otherwise onPrimaryClick
                // runs, and the dialog closes only when dismissOnClick is true. Each path returns,
                // so the check after the switch is skipped.
                case R.id.tv_primary:
                    if (listener == null) {
                        dialog.dismiss();
                        return;
                    }

                    if (!dismissOnClick){
                        listener.onPrimaryClick();
                        return;
                    }
                    listener.onPrimaryClick();
                    dialog.dismiss();
                    return;
                // A secondary tap follows the same rules but breaks instead of returning, so it
                // also reaches the dismissOnClick check after the switch.
                case R.id.tv_secondary:
                    if (listener == null) {
                        dialog.dismiss();
                        break;
                    }

                    if (!dismissOnClick){
                        listener.onSecondaryClick();
                        break;
                    }
                    listener.onSecondaryClick();
                    dialog.dismiss();
                    break;
                // The close button has no callback and closes the dialog only through the
                // dismissOnClick check below.
                case R.id.close:
                    break;
                    // Taps on any other view return without dismissing.
                    default:
                        return;
            }

            if (dismissOnClick){
                dialog.dismiss();
            }
        }

        private void fillContent(){
            primaryButton.setText(primaryText);
            // With no secondary text, the button and its spacer are hidden. Call setSecondaryText
            // before show to show it.
            if (secondaryText != null){
                secondaryButton.setText(secondaryText);
            }
            secondaryButton.setVisibility(secondaryText==null?View.GONE:View.VISIBLE);
            spaceView.setVisibility(secondaryText==null?View.GONE:View.VISIBLE);
        }

        private void applyWindowType(){

            // Android O and later need TYPE_APPLICATION_OVERLAY for a window drawn over other
            // apps, while earlier versions use TYPE_SYSTEM_ALERT. The dialog must already exist,
            // which is why show calls this only after create.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                // Without the floating-window permission, this opens the permission request and
                // shows a toast asking the user to turn it on. It still sets the window type for
                // this showing.
                if (!PermissionUtils.hasFloatWindowPermission(context)){
                    PermissionUtils.requestFloatWindowPermission(context);
                    Toast.makeText(context,"请打开"+ PermissionUtils.getAppName()+"悬浮窗权限",Toast.LENGTH_LONG).show();
                }
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }

        public DialogBuilder setListener(ButtonListener listener){
            this.listener = listener;
            return this;
        }

        /**
         * The value goes straight to setTextColor, so it must be a colour int, not a resource id.
         */
        public DialogBuilder setContentColor(int colorRes){
            this.contentColor = colorRes;
            contentView.setTextColor(colorRes);
            return this;
        }

        public DialogBuilder setSecondaryText(String secondaryText){
            this.secondaryText = secondaryText;
            return this;
        }

        /**
         * Must run before show. The non-cancelable flag is set on the AlertDialog.Builder, which
         * show uses to create the dialog; once set, the back key can't close it.
         */
        public DialogBuilder hideCloseButton(){
            closeButton.setVisibility(View.GONE);
            builder.setCancelable(false);
            return this;
        }

        /**
         * Looks up every view in the inflated layout and makes this builder the click listener of
         * all three buttons, so every tap arrives at onClick. The AlertDialog.Builder receives the
         * whole layout as its view.
         */
        @SuppressLint("InflateParams")
        private void initView(int layoutId) {
            if (layoutId == -100){
                view = LayoutInflater.from(context).inflate(R.layout.dialog_base_textview,null);
            }else {
                view = LayoutInflater.from(context).inflate(layoutId,null);
            }
            titleView = view.findViewById(R.id.tv_title);
            titleView.setText(title);
            PermissionUtils.styleTitle(titleView);
            contentView = view.findViewById(R.id.tv_content);
            contentView.setText(content);
            closeButton = view.findViewById(R.id.close);
            primaryButton = view.findViewById(R.id.tv_primary);
            secondaryButton = view.findViewById(R.id.tv_secondary);
            spaceView = view.findViewById(R.id.viewSpace);
            primaryButton.setOnClickListener(this);
            secondaryButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            builder = new AlertDialog.Builder(context)
                    .setView(view);

        }

        /**
         * Fills the buttons first, so secondary text set before this call is applied. It then
         * creates, configures and shows the dialog and wraps it in a holder.
         */
        @SuppressLint("NewApi")
        public DialogHolder show(boolean cancelOnTouchOutside){
            fillContent();
            dialog = builder.create();
            // False disables dismiss on outside touch, while true keeps the default.
            if (!cancelOnTouchOutside){
                dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            }
            if (overlayEnabled){
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    // On Android M and later without overlay permission, a toast asks for it and
                    // the overlay settings screen for this package opens. The window type stays
                    // the default, and the dialog is still shown.
                    if (!Settings.canDrawOverlays(context)){
                        Toast.makeText(context,"请打开"+ PermissionUtils.getAppName()+"悬浮窗权限",Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,Uri.parse("package:"+context.getPackageName()));
                        context.startActivity(intent);
                    }else {
                        applyWindowType();
                    }
                }else {
                    applyWindowType();
                }

            }
            dialog.show();
            // The holder reads dialog from this builder, which is set by this point.
            return new DialogHolder(this);
        }


    }

    /**
     * Returns the dialog captured at construction.
     */
    public AlertDialog getDialog() {
        return dialog;
    }
}
