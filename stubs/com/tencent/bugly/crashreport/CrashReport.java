/* Stand-in for the Bugly crash-report SDK's CrashReport: the real one uploads to its maker's servers,
 * which no machine here may reach. This one only remembers that it was initialised, and with what. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static boolean initialized;
    private static String appId;
    private static boolean debug;

    private CrashReport() {
    }

    public static synchronized void initCrashReport(Context context, String appId, boolean debug) {
        CrashReport.appId = appId;
        CrashReport.debug = debug;
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized String getAppId() {
        return appId;
    }

    public static synchronized boolean isDebug() {
        return debug;
    }
}
