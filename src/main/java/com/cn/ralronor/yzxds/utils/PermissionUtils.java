/*
 * Collects the manifest permission names whose flags are true, in a fixed order: read storage,
 * write storage, camera, audio.
 */
package com.cn.ralronor.yzxds.utils;

import android.Manifest;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static String[] permission(boolean READ_EXTERNAL_STORAGE, boolean WRITE_EXTERNAL_STORAGE,boolean CAMERA,boolean RECORD_AUDIO){
        List<String> permissionList = new ArrayList<>();
        if (READ_EXTERNAL_STORAGE) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (WRITE_EXTERNAL_STORAGE) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (CAMERA) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (RECORD_AUDIO) {
            permissionList.add(Manifest.permission.RECORD_AUDIO);
        }

        // For example, (false, true, true, false) gives WRITE_EXTERNAL_STORAGE then CAMERA. With
        // no flag set, the result is null rather than an empty array, so callers must check for
        // it.
        if (permissionList.size() == 0) {
            return null;
        }
        return permissionList.toArray(new String[permissionList.size()]);
    }
}
