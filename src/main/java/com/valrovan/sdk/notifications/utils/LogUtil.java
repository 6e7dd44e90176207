/*
 * Error logging for the notifications code under one tag, written only after init(true) turns
 * debug on.
 */
package com.valrovan.sdk.notifications.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LNNotificationsCenter";
    private static boolean sDebug = false;

    public static void init(boolean debug) {
        sDebug = debug;
    }

    public static void e(String msg) {
        if (sDebug) {
            Log.e(TAG, msg);
        }
    }
}
