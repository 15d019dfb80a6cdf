/* Stand-in for Tencent Bugly's CrashReport (not served by any registry): a crash-report service.
 * This stand-in sends nothing anywhere; it keeps what it was given (app id, debug flag, strategy)
 * and logs the init in debug mode. Members are the ones MyApplication calls. */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static volatile String appId;
    private static volatile boolean debug;
    private static volatile UserStrategy strategy;

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.debug = isDebug;
        CrashReport.strategy = strategy;
        if (isDebug) {
            Log.d("CrashReport", "crash reporting stand-in: nothing is uploaded (appId " + appId + ")");
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        initCrashReport(context, appId, isDebug, null);
    }

    /** Stand-in only: whether initCrashReport has run. */
    public static boolean isInitialized() {
        return appId != null;
    }

    public static class UserStrategy {
        private final Context context;
        private boolean uploadProcess = true;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public UserStrategy setUploadProcess(boolean upload) {
            this.uploadProcess = upload;
            return this;
        }

        public boolean isUploadProcess() {
            return uploadProcess;
        }
    }
}
