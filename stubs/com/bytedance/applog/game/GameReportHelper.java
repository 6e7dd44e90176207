/*
 * Stand-in for ByteDance AppLog, an analytics service (not rebuilt here): it logs what it is given under the tag AppLog.
 */
package com.bytedance.applog.game;

import android.util.Log;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i("AppLog", "onEventRegister " + method + " " + isSuccess);
    }
}
