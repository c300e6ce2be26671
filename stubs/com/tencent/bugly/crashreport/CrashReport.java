/* Stand-in for the Bugly crash-report SDK's CrashReport: the real one uploads to its maker's servers,
 * which no machine here may reach. This one does nothing and keeps nothing. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
