/*
 * Thin wrappers over android.util.Log for debug, info and error output; overloads without a tag
 * log under QA.
 */
package com.cn.ralronor.yzxds.utils;

import android.util.Log;

public class DebugUtil {
    public static final String TAG = "QA";
    /**
     * A constant true, so every call logs; setting it to false silences all five methods.
     */
    public static final boolean DEBUG = true;

    public static void debug(String TAG, String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void debug(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void error(String TAG, String error) {
        if (DEBUG) {
            Log.e(TAG, error);
        }
    }

    public static void error(String error) {
        if (DEBUG) {
            Log.e(TAG, error);
        }
    }
}
