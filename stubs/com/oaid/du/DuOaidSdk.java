/*
 * Stand-in for the du OAID SDK, which asks the phone maker's ID service for the device's OAID.
 * Here the device holds its OAID as the Settings.Secure value "oaid"; unset means the device does
 * not support OAID, and getOaid gives null. init keeps the context the SDK asks with.
 */
package com.oaid.du;

import android.content.Context;
import android.provider.Settings;

public class DuOaidSdk {
    private static volatile Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Blocks while the ID service answers. Null before init or without OAID support.
     */
    public static String getOaid() {
        Context context = sContext;
        return context == null ? null : Settings.Secure.getString(context.getContentResolver(), "oaid");
    }
}
