package com.cn.qt.common.util.tool;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoTool {

    /** versionName of this app's package (the manifest's android:versionName). */
    public static String getAppVersionName(Context context) throws PackageManager.NameNotFoundException {
        // Flag 0 asks for no extra package data; versionName can be null when the manifest sets
        // none.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
