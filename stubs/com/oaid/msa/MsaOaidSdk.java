/*
 * Stand-in for the MSA OAID SDK, which asks the phone maker's ID service for the device's OAID.
 * Here the device holds its OAID as the Settings.Secure value "oaid"; unset means the device does
 * not support OAID. Like the SDK it answers only after init, and on a worker thread.
 */
package com.oaid.msa;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public class MsaOaidSdk {
    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_INIT = 1;

    private static volatile boolean sInit;

    public interface Callback {
        void onResult(boolean supported, String oaid);
    }

    public static void init(Context context) {
        sInit = true;
    }

    /**
     * RESULT_NOT_INIT before init, and the callback is never called. Otherwise RESULT_OK, and the
     * callback gets the answer once.
     */
    public static int getOaid(Context context, final Callback callback) {
        if (!sInit) {
            return RESULT_NOT_INIT;
        }
        final ContentResolver resolver = context.getContentResolver();
        new Thread(() -> {
            String oaid = Settings.Secure.getString(resolver, "oaid");
            callback.onResult(oaid != null, oaid);
        }).start();
        return RESULT_OK;
    }
}
