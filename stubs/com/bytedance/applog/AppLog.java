/*
 * Stand-in for ByteDance AppLog, an analytics service (not rebuilt here): it logs what it is given under the tag AppLog.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    private static final String TAG = "AppLog";

    public static void init(Context context, InitConfig config, Activity activity) {
        Log.i(TAG, "init " + config);
    }

    public static void setEncryptAndCompress(boolean encryptAndCompress) {
        Log.i(TAG, "setEncryptAndCompress " + encryptAndCompress);
    }

    public static void setUserUniqueID(String userUniqueId) {
        Log.i(TAG, "setUserUniqueID " + userUniqueId);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "onEventV3 " + event + " " + params);
    }
}
