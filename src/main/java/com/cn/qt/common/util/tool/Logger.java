/*
 * Wraps android.util.Log behind one static debug switch, tagging each entry with the calling class
 * and prefixing the calling method and line. Every public method checks debug, then calls
 * buildMessage, which sets the shared TAG before Log reads it, so that call must come first.
 */
package com.cn.qt.common.util.tool;

import android.util.Log;

/**
 * 日志输出，TAG 为调用者类名，消息前附调用方法名和行号
 */
public final class Logger {

    /**
     * When false every method returns without building a message or logging.
     */
    public static boolean debug = true;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    /**
     * Overwritten on each buildMessage call with the latest caller's class name; null until the
     * first log.
     */
    private static String TAG;

    public static void v(String message) {
        if (debug) {
            message = buildMessage(message);

            Log.v(TAG, message);
        }
    }

    public static void v(String message, Throwable throwable) {
        if (debug) {
            message = buildMessage(message);

            Log.v(TAG, message, throwable);
        }
    }

    public static void d(String message) {
        if (debug) {
            message = buildMessage(message);
            Log.d(TAG, message);
        }
    }

    public static void d(String message, Throwable throwable) {
        if (debug) {
            message = buildMessage(message);
            Log.d(TAG, message, throwable);
        }
    }

    public static void i(String message) {
        if (debug) {
            message = buildMessage(message);
            Log.i(TAG, message);
        }
    }

    public static void i(String message, Throwable throwable) {

        if (debug) {
            message = buildMessage(message);
            Log.i(TAG, message, throwable);
        }
    }

    public static void e(String message) {
        if (debug) {
            message = buildMessage(message);
            Log.e(TAG, message);
        }
    }

    public static void w(String message) {
        if (debug) {
            message = buildMessage(message);
            Log.w(TAG, message);

        }
    }

    public static void w(String message, Throwable throwable) {
        if (debug) {
            message = buildMessage(message);
            Log.w(TAG, message, throwable);
        }
    }

    public static void w(Throwable throwable) {
        if (debug) {
            // With no message text, the entry carries only the caller location prefix.
            String message = buildMessage("");
            Log.w(TAG, message, throwable);

        }
    }

    public static void e(String message, Throwable throwable) {
        if (debug) {
            message = buildMessage(message);
            Log.e(TAG, message, throwable);
        }
    }

    protected static String buildMessage(String msg) {
        // Index 0 is buildMessage, 1 the public Logger method, 2 its caller; calling buildMessage
        // from any deeper helper would tag the wrong frame.
        StackTraceElement caller = new Throwable().fillInStackTrace()
                .getStackTrace()[2];
        TAG = caller.getClassName();

        StringBuilder callerLocation = new StringBuilder();

        callerLocation.append("方法");
        callerLocation.append(caller.getMethodName()).append("");
        callerLocation.append("第").append(caller.getLineNumber()).append("行");

        return callerLocation.toString() + ": " + msg;
    }
}
