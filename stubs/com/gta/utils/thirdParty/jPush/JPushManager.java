/* Stand-in for the JPush push-service wrapper (com.gta.utils.thirdParty.jPush.JPushManager): no push
 * server is reached; it only keeps the state the app sets (initialised, debug mode, alias, stopped). */
package com.gta.utils.thirdParty.jPush;

import android.content.Context;

public class JPushManager {
    private static final JPushManager INSTANCE = new JPushManager();

    private boolean initialized;
    private Class<?> targetActivity;
    private boolean debugMode;
    private String alias;
    private boolean pushStopped;

    private JPushManager() {
    }

    public static JPushManager getInstance() {
        return INSTANCE;
    }

    /** targetActivity: the activity a notification would open. */
    public synchronized void init(Context context, Class<?> targetActivity) {
        this.targetActivity = targetActivity;
        initialized = true;
    }

    public synchronized void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** Null removes the alias. */
    public synchronized void setAlias(String alias) {
        this.alias = alias;
    }

    public synchronized void stopPush(Context context) {
        pushStopped = true;
    }

    public synchronized void resumePush(Context context) {
        pushStopped = false;
    }

    public synchronized boolean isPushStopped() {
        return pushStopped;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized Class<?> getTargetActivity() {
        return targetActivity;
    }

    public synchronized boolean isDebugMode() {
        return debugMode;
    }

    public synchronized String getAlias() {
        return alias;
    }
}
