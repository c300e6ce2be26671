/*
 * Every variant ends in show(context, message, duration), which builds a Toast and shows it
 * immediately. The other variants either fix the duration to LENGTH_SHORT or pass the given
 * duration through.
 */
package com.elvovia.dw.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts shown from the main thread. Every name shows the text; the duration defaults to short.
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String message, int duration) {
        // duration goes to Toast unchanged, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast.makeText(context, message, duration).show();
    }

    public static void showTip(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message, int duration) {
        show(context, message, duration);
    }

    public static void showWarning(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showWithDuration(Context context, String message, int duration) {
        show(context, message, duration);
    }
}
