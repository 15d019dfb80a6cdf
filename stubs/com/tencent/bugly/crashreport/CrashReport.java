/* Stand-in for Tencent Bugly's CrashReport (not served by any registry): a crash-report service.
 * This stand-in sends nothing anywhere; it only logs the init in debug mode. Members are the ones
 * MyApplication calls. */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        if (isDebug) {
            Log.d("CrashReport", "crash reporting stand-in: nothing is uploaded (appId " + appId + ")");
        }
    }

    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        /** Whether this process reports; nothing is reported here, so it has no effect. */
        public UserStrategy setUploadProcess(boolean upload) {
            return this;
        }
    }
}
