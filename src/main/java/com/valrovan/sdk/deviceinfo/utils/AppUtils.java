/*
 * Keeps one application context for the whole process; getApp returns null until init has run.
 */
package com.valrovan.sdk.deviceinfo.utils;

import android.content.Context;

/**
 * Des:保存应用的Context
 */
public class AppUtils {
    private static Context sApp;

    public static void init(Context context) {
        // The application context is stored, not the argument, so an activity passed in is not
        // retained.
        sApp = context.getApplicationContext();
    }

    public static Context getApp() {
        return sApp;
    }
}
