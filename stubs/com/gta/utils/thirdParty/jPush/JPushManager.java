/* Stand-in for the JPush push-service wrapper (com.gta.utils.thirdParty.jPush.JPushManager): no push
 * server is reached and nothing is kept; each call the app makes does nothing. */
package com.gta.utils.thirdParty.jPush;

import android.content.Context;

public class JPushManager {
    private static final JPushManager INSTANCE = new JPushManager();

    private JPushManager() {
    }

    public static JPushManager getInstance() {
        return INSTANCE;
    }

    /** targetActivity: the activity a notification would open. */
    public void init(Context context, Class<?> targetActivity) {
    }

    public void setDebugMode(boolean debugMode) {
    }

    /** Null removes the alias. */
    public void setAlias(String alias) {
    }

    public void stopPush(Context context) {
    }
}
