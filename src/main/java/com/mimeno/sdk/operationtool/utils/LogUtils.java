/*
 * Thin wrappers over android.util.Log put every message under one tag, which the receiver tests
 * read back through ShadowLog.
 */
package com.mimeno.sdk.operationtool.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "OperationTool";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
