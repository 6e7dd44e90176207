/*
 * Static entry points for host apps. The two lifecycle hooks set up AppUtils and then let
 * HardwareWrapper prepare whichever OAID source is configured. Every identifier accessor forwards
 * to the shared HardwareWrapper singleton, which reads AppUtils.getApp() when it is first built
 * and on each lookup.
 */
package com.valrovan.sdk.deviceinfo;

import android.app.Application;
import android.content.Context;

import com.valrovan.sdk.deviceinfo.manager.HardwareWrapper;
import com.valrovan.sdk.deviceinfo.utils.AppUtils;
import com.valrovan.sdk.deviceinfo.utils.LogUtils;

public class LNDeviceInfoSDK {
    private static Context sAppContext;

    /**
     * 初始化
     * @param context
     */
    @Deprecated
    public static void init(Context context){
        // The two-argument overload has an empty body, so this call has no effect.
        init(context, false);
    }

    public static void onActivityCreate(Context context){
        if (context == null) {
            LogUtils.e("context is null.");
            return;
        }
        // AppUtils.init runs before HardwareWrapper.getInstance(), because the wrapper's
        // constructor reads manifest metadata through AppUtils.getApp() on first use.
        AppUtils.init(context);
        // HardwareWrapper acts here only when the configured OAID type is "du", which is also the
        // default.
        HardwareWrapper.getInstance().onActivityCreate(context);
    }

    public static void onApplicationCreate(Application application){
        if (application == null) {
            LogUtils.e("application is null.");
            return;
        }
        // AppUtils gets the application context, not the Application object.
        AppUtils.init(application.getApplicationContext());
        // HardwareWrapper acts here only when the configured OAID type is "msa".
        HardwareWrapper.getInstance().onApplicationCreate(application);
    }

    /**
     * 已废弃，不做任何处理
     * @param context
     * @param isOpenLog
     */
    @Deprecated
    public static void init(Context context, boolean isOpenLog){
    }

    /**
     * 是否打开日志
     * @param isLogOn
     */
    public static void setLogOn(boolean isLogOn) {
        LogUtils.init(isLogOn);
    }

    /**
     * HardwareWrapper turns a null OAID into "" before calling this, so onOAIDResult receives a
     * non-null string.
     */
    public static interface OAIDGetterListener {
        public void onOAIDResult(String oaid);
    }

    /**
     * 获取AndroidId
     * @return 对应SDK的返回值（可能为空字符串，不要直接作为判断手机唯一id）
     */
    public static String androidId(){
        return HardwareWrapper.getInstance().getAndroidId();
    }

    /**
     * 获取IMEI
     * @return 唯一标识
     */
    public static String imei(){
        return HardwareWrapper.getInstance().imei();
    }

    /**
     * 获取手机mac地址
     * @return
     */
    public static String macAddress(){
        return HardwareWrapper.getInstance().macAddress();
    }

    /**
     * 获取imsi
     * @return
     */
    public static String imsi(){
        return HardwareWrapper.getInstance().imsi();
    }

    /**
     * 异步获取OAID，结果通过监听返回
     * @param oaidGetterListener
     */
    public static void oaid(OAIDGetterListener oaidGetterListener){
        // Replaces any listener passed earlier; a null listener makes HardwareWrapper return
        // without starting a request.
        HardwareWrapper.getInstance().getOAID(oaidGetterListener);
    }

    /**
     * 同步获取OAID，若在主线程调用可能会卡顿
     * @return 对应SDK的返回值或直接返回空字符串
     */
    public static String oaid(){
        // Returns "" rather than null when no OAID is available.
        return HardwareWrapper.getInstance().getOAID();
    }

}
