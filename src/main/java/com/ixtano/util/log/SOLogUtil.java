/*
 * Writes debug and error lines to Logcat under the default tag or a given one. String.valueOf
 * turns a null message into the text null, so Log never receives null.
 */
package com.ixtano.util.log;

import android.util.Log;

/**
 * SDK 日志工具，默认 TAG 为 "HCSDK >>>>"
 */
public class SOLogUtil {
    private static final String TAG = "HCSDK >>>>";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * @param withStack 是否同时打印调用栈
     */
    public static void e(String tag, String msg, boolean withStack) {
        if (withStack) {
            // A new Throwable is created only to capture the current call stack; it is never
            // thrown.
            Log.e(tag, String.valueOf(msg), new Throwable());
        } else {
            e(tag, msg);
        }
    }
}
