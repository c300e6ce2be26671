/*
 * Shows one place, its address with latitude and longitude, and offers three actions: share it as
 * plain text through the system chooser, open PanoramaActivity at the point, or close. All state
 * is fixed in the constructor, and every action dismisses the dialog before it acts.
 */
package com.elvovia.dw.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.elvovia.dw.activity.PanoramaActivity;
import com.elvovia.dw.util.ScreenUtils;
import com.hezong.dingwei.R;

/**
 * Shows an address and its coordinates, shares them as text, or opens the street view there.
 */
public class LocationInfoDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String address;
    private LatLng latLng;

    public LocationInfoDialog(@NonNull Context context, String address, LatLng latLng) {
        super(context, R.style.mDialog);
        this.context = context;
        this.address = address;
        this.latLng = latLng;
        initView();
    }

    /**
     * Uses Double's own string form, so no digits are cut: latitude 39.9 and longitude 116.4 give
     * "39.9, 116.4". latLng must be non-null, since both initView and the share action call this.
     */
    private String coordinates() {
        return latLng.latitude + ", " + latLng.longitude;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvShare:
                dismiss();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // With address "Park", the shared text is "Park (39.9, 116.4)".
                intent.putExtra(Intent.EXTRA_TEXT, address + " (" + coordinates() + ")");
                context.startActivity(Intent.createChooser(intent, "分享位置"));
                break;
            case R.id.tvStreetView:
                dismiss();
                PanoramaActivity.start(context, latLng);
                break;
            case R.id.close:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void initView() {
        // A tap outside the dialog closes it, just as the close button does.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_location_info);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // Centered, as wide as the screen minus the 60 margin, with height following the
            // content.
            params.width = ProtocolDialog.getScreenWidth(context) - ScreenUtils.dp2px(getContext(), 60);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        ((TextView) findViewById(R.id.tvAddress)).setText(address);
        ((TextView) findViewById(R.id.tvCoordinate)).setText("坐标：" + coordinates());
        findViewById(R.id.tvShare).setOnClickListener(this);
        findViewById(R.id.tvStreetView).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }
}
