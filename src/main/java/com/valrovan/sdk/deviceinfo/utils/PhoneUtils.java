/*
 * Reads the Android ID, IMEI and IMSI straight from system services and returns null when a value
 * is unavailable. IMEI and IMSI are read only after a READ_PHONE_STATE permission check.
 * Exceptions from TelephonyManager are caught, and null is returned.
 */
package com.valrovan.sdk.deviceinfo.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.valrovan.sdk.deviceinfo.permission.ContextCompat;

/**
 * Des:手机操作封装
 */
public class PhoneUtils {

    public static String getAndroidID(Context context){
        String androidId  = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // One fixed value is treated as no ID and mapped to null. Putting the literal first avoids
        // a NullPointerException when getString returns null.
        if ("9774d56d682e549c".equals(androidId)){
            androidId = null;
        }
        return androidId;
    }


    public static String getImei(Context context){
        // Without the permission, this returns null before touching TelephonyManager.
        if(!checkReadPhoneStatePermission(context)){
            LogUtils.w("没有读取手机状态权限");
            return null;
        }
        String imei = null;
        try {
            TelephonyManager telephonyManager = getTelephonyManager(context);
            if(telephonyManager != null){
                // Any exception thrown here is caught below and leaves imei null.
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * 读取IMSI
     * @return
     */
    public static String getImsi(Context context){
        if(!checkReadPhoneStatePermission(context)){
            LogUtils.w("没有读取手机状态权限");
            return null;
        }
        // getSystemService may return null, so the read below is guarded.
        TelephonyManager telephonyManager = getTelephonyManager(context);
        String imsi = null;
        if(telephonyManager != null){
            try {
                imsi = telephonyManager.getSubscriberId();
            } catch (Exception e) {
                // 读取失败时返回null
            }
        }
        return imsi;
    }



    private static boolean checkReadPhoneStatePermission(final Context context){
        // Any result other than PERMISSION_GRANTED counts as denied.
        return ContextCompat.checkSelfPermission(context,Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取TelephonyManager
     * @param context
     * @return
     */
    private static TelephonyManager getTelephonyManager(Context context){
        // The result may be null; both callers check for that before using it.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
