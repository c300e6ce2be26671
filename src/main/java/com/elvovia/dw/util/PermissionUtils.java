/*
 * Static helpers that share no state: a permission-result check, the app name, two TextView
 * styles, and the overlay permission. hasFloatWindowPermission and requestFloatWindowPermission
 * work as a pair. Callers check first and open the settings page only on false. The request
 * returns no result, so the check has to run again afterwards.
 */
package com.elvovia.dw.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import com.elvovia.dw.MyApplication;
import com.hezong.dingwei.R;

/**
 * Permission checks, the app name, text styling helpers and the overlay (float window) permission.
 */
public class PermissionUtils {

    /**
     * An empty result (request interrupted) counts as not granted.
     */
    public static boolean allGranted(int[] grantResults) {
        // A null or zero-length array returns false before the loop, so an empty result never
        // passes.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        // One denied entry is enough to fail: {GRANTED, DENIED} returns false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String getAppName() {
        // Needs MyApplication.instance to be set already.
        return MyApplication.instance.getString(R.string.app_name);
    }

    public static void styleTitle(TextView textView) {
        // Passing the current typeface keeps its family and only adds bold.
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
    }

    /**
     * An 11-digit phone number is shown as its first 3 and last 4 digits: 13800000000 ->
     * 138****0000. Any other text is left as it is.
     */
    public static void applyPrivacy(TextView textView) {
        String text = textView.getText().toString();
        // matches needs the whole text to be 11 digits, so "138 0000 0000" is left as it is.
        if (text.matches("\\d{11}")) {
            // substring(7) keeps characters 8 to 11, so exactly four digits are replaced.
            textView.setText(text.substring(0, 3) + "****" + text.substring(7));
        }
    }

    /**
     * Below API 23 the manifest permission is granted at install.
     */
    public static boolean hasFloatWindowPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public static void requestFloatWindowPermission(Context context) {
        // Below API 23 nothing opens, which matches hasFloatWindowPermission returning true there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The "package:" URI opens the settings page for this app only, not the list of all
            // apps.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        }
    }
}
