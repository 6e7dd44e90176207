/*
 * A DeviceInfoGetter that returns whatever PhoneUtils.getImei gives for the context.
 */
package com.valrovan.sdk.deviceinfo.core;

import android.content.Context;

import com.valrovan.sdk.deviceinfo.utils.PhoneUtils;

public class ImeiGetter implements DeviceInfoGetter {
    @Override
    public String getDeviceInfo(Context context) {
        return PhoneUtils.getImei(context);
    }
}
