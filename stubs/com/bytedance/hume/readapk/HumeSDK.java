/*
 * Stand-in for ByteDance HumeSDK, ad attribution (not rebuilt here). The SDK reads the channel and
 * extra data that a packer wrote into the APK; here a packer writes them as the application
 * meta-data "hume_channel" and "hume_extra".
 */
package com.bytedance.hume.readapk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class HumeSDK {

    public static String getChannel(Context context) {
        return read(context, "hume_channel");
    }

    public static String getExtra(Context context) {
        return read(context, "hume_extra");
    }

    private static String read(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
