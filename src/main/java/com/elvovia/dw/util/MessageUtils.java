/*
 * Both helpers go through MyApplication.instance, so it must be set before the first call.
 */
package com.elvovia.dw.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elvovia.dw.MyApplication;

/**
 * Toasts through the application context, callable from any thread: off the main thread the toast
 * is posted to the main looper.
 */
public class MessageUtils {

    public static void show(String message) {
        // On a thread with no looper, myLooper is null, which also takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.instance, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(MyApplication.instance, message, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Same as show.
     */
    public static void showMessage(String message) {
        show(message);
    }
}
