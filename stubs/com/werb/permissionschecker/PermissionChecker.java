/* Stand-in for com.werb.permissionschecker.PermissionChecker (not served by any registry),
 * written from the app's calls (base/QTBaseActivity, base/QTBaseFragment): new
 * PermissionChecker(activity), isLackPermissions(String[]) remembers which of the given
 * permissions are not granted, requestPermissions() asks the framework for those. The answer
 * arrives in the activity's onRequestPermissionsResult with PERMISSION_REQUEST_CODE. */
package com.werb.permissionschecker;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionChecker {
    public static final int PERMISSION_REQUEST_CODE = 0;

    private final Activity activity;
    private String[] lacking = new String[0];

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    /** True when any of the permissions is not granted; those are kept for requestPermissions. */
    public boolean isLackPermissions(String[] permissions) {
        List<String> missing = new ArrayList<String>();
        if (permissions != null) {
            for (String p : permissions) {
                if (p != null && lacksPermission(p)) {
                    missing.add(p);
                }
            }
        }
        lacking = missing.toArray(new String[missing.size()]);
        return !missing.isEmpty();
    }

    /** Asks for the permissions the last isLackPermissions found missing. */
    public void requestPermissions() {
        if (lacking.length == 0 || activity == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        activity.requestPermissions(lacking, PERMISSION_REQUEST_CODE);
    }

    private boolean lacksPermission(String permission) {
        if (activity == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT < 23) {
            return activity.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    != PackageManager.PERMISSION_GRANTED;
        }
        return activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }
}
