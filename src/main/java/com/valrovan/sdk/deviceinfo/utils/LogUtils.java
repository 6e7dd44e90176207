/*
 * Gates the SDK's debug, warning and error logs on one static switch under a fixed tag. Nothing is
 * written until init(true), and init(false) silences it again.
 */
package com.valrovan.sdk.deviceinfo.utils;

import android.util.Log;

/**
 * Des:日志封装，默认关闭
 */
public class LogUtils {
    private static final String TAG = "LNDeviceInfoSDK";
    private static boolean sLogOn = false;

    public static void init(boolean isLogOn) {
        sLogOn = isLogOn;
    }

    public static void d(String msg) {
        if (sLogOn) {
            Log.d(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (sLogOn) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (sLogOn) {
            Log.e(TAG, msg);
        }
    }
}
