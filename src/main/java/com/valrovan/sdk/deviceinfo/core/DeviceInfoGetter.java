/*
 * Reads one device identifier from a context; MacAddressGetter shows an implementation can return
 * null.
 */
package com.valrovan.sdk.deviceinfo.core;

import android.content.Context;

public interface DeviceInfoGetter {
    String getDeviceInfo(Context context);
}
