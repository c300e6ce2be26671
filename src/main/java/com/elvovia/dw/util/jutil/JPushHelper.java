/*
 * init passes the context and MainActivity.class on to JPushManager, and stopPush forwards the
 * stop. setPushEnabled only records the choice under "push_enabled"; it starts and stops nothing
 * by itself.
 */
package com.elvovia.dw.util.jutil;

import android.content.Context;

import com.elvovia.dw.activity.MainActivity;
import com.elvovia.dw.util.SharePreferenceUtils;
import com.gta.utils.thirdParty.jPush.JPushManager;

/**
 * Hands push setup and teardown on to JPushManager.
 */
public class JPushHelper {

    public static void init(Context context) {
        JPushManager.getInstance().init(context, MainActivity.class);
    }

    public static void setPushEnabled(boolean enabled) {
        // Needs SharePreferenceUtils to be initialised first.
        SharePreferenceUtils.put("push_enabled", enabled);
    }

    public static void stopPush(Context context) {
        JPushManager.getInstance().stopPush(context);
    }
}
