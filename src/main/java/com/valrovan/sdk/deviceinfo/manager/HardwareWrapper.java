/*
 * Singleton that maps string keys to DeviceInfoGetter instances and turns their nullable results
 * into "" for the public API. The OAID source is chosen once, at construction, from the manifest
 * metadata "LN_DEVICE_INFO_OAID_TYPE". The value "msa" routes lookups to OAIDGetter, and any other
 * value, or none, routes them to OAIDDuGetter. Lifecycle init runs only for exactly "msa" or "du".
 * Both OAID getters report into one shared listener field, which each async getOAID call replaces.
 */
package com.valrovan.sdk.deviceinfo.manager;

import android.app.Application;
import android.content.Context;

import com.valrovan.sdk.deviceinfo.LNDeviceInfoSDK;
import com.valrovan.sdk.deviceinfo.core.AndroidIDGetter;
import com.valrovan.sdk.deviceinfo.core.DeviceInfoGetter;
import com.valrovan.sdk.deviceinfo.core.ImeiGetter;
import com.valrovan.sdk.deviceinfo.core.ImsiGetter;
import com.valrovan.sdk.deviceinfo.core.MacAddressGetter;
import com.valrovan.sdk.deviceinfo.core.OAIDDuGetter;
import com.valrovan.sdk.deviceinfo.core.OAIDGetter;
import com.valrovan.sdk.deviceinfo.utils.AppUtils;
import com.valrovan.sdk.deviceinfo.utils.LogUtils;
import com.valrovan.sdk.deviceinfo.utils.PackageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Des:硬件封装
 */
public class HardwareWrapper {
    private String mType;
    /**
     * Holder idiom: the JVM builds INSTANCE once, lazily, on the first getInstance call, and does
     * so thread-safely through class initialization.
     */
    private static class HardwareWrapperHolder{
        private static final HardwareWrapper INSTANCE = new HardwareWrapper();
    }

    /**
     * Keys into deviceInfoGetters; OAID and OAID_DU map to two different getter objects.
     */
    public final static String ANDROID_ID = "androidId";
    public final static String IMEI = "imei";
    public final static String MAC_ADDRESS = "mac_address";
    public final static String IMSI = "imsi";
    public final static String OAID = "oaid";
    public final static String OAID_DU = "oaid_du";


    /**
     * Filled once in the constructor and only read afterwards.
     */
    private Map<String, DeviceInfoGetter> deviceInfoGetters;

    private OAIDGetter mOAIDGetter;
    private OAIDDuGetter mOAIDDuGetter;
    /**
     * Shared by both OAID callbacks, so a pending result goes to whichever listener was set most
     * recently.
     */
    private LNDeviceInfoSDK.OAIDGetterListener mOAIDGetterListener;

    private HardwareWrapper(){
        deviceInfoGetters = new HashMap<>();
        mOAIDGetter = new OAIDGetter(new OAIDGetter.OnOaidListener() {
            @Override
            public void onResult(String oaid) {
                // Null becomes "" here, so external listeners never receive null.
                if (oaid == null) {
                    oaid = "";
                }
                if (mOAIDGetterListener != null) {
                    mOAIDGetterListener.onOAIDResult(oaid);
                }
            }
        });
        mOAIDDuGetter = new OAIDDuGetter(new OAIDDuGetter.OnOaidListener() {
            @Override
            public void onResult(String oaid) {
                if (oaid == null) {
                    oaid = "";
                }
                if (mOAIDGetterListener != null) {
                    mOAIDGetterListener.onOAIDResult(oaid);
                }
            }
        });
        // Read when the singleton is first created, so AppUtils must already hold the app context
        // at that point.
        mType = PackageUtils.getMetaData(AppUtils.getApp(), "LN_DEVICE_INFO_OAID_TYPE");
        if (mType == null) {
            // With no metadata, "du" is used, which sends OAID lookups and onActivityCreate init
            // to OAIDDuGetter.
            mType = "du";
        }
        LogUtils.d("获取OAID方式：" + mType);

        deviceInfoGetters.put(OAID, mOAIDGetter);
        deviceInfoGetters.put(OAID_DU, mOAIDDuGetter);
        deviceInfoGetters.put(ANDROID_ID,new AndroidIDGetter());
        deviceInfoGetters.put(IMEI,new ImeiGetter());
        deviceInfoGetters.put(MAC_ADDRESS,new MacAddressGetter());
        deviceInfoGetters.put(IMSI,new ImsiGetter());
    }

    public static HardwareWrapper getInstance(){
        return HardwareWrapperHolder.INSTANCE;
    }

    public String getAndroidId(){
        String androidId = getDeviceInfo(ANDROID_ID, AppUtils.getApp());
        return androidId == null ? "" : androidId;
    }

    private boolean isUseTypeWithMsa() {
        return "msa".equalsIgnoreCase(mType);
    }

    private boolean isUseTypeWithDu() {
        return "du".equalsIgnoreCase(mType);
    }

    /**
     * Synchronized together with the blocking getOAID(), so the useSync setting and the lookup
     * from the two calls do not interleave on this instance.
     */
    public synchronized void getOAID(final LNDeviceInfoSDK.OAIDGetterListener oaidGetterListener){
        // Stored before the null check, so passing null also clears the listener for any later
        // callbacks.
        mOAIDGetterListener = oaidGetterListener;
        if (mOAIDGetterListener == null) {
            return;
        }
        //结果通过监听返回
        if (isUseTypeWithMsa()) {
            mOAIDGetter.useSync(false);
            getDeviceInfo(OAID,AppUtils.getApp());
        } else {
            mOAIDDuGetter.useSync(false);
            getDeviceInfo(OAID_DU,AppUtils.getApp());
        }
    }

    public synchronized String getOAID(){
        if (isUseTypeWithMsa()) {
            if (mOAIDGetter == null) {
                return "";
            }
            // Sync mode also stops a cached value from being pushed to the async listener.
            mOAIDGetter.useSync(true);
            String oaid = getDeviceInfo(OAID,AppUtils.getApp());
            return oaid == null ? "" : oaid;
        } else {
            if (mOAIDDuGetter == null) {
                return "";
            }
            mOAIDDuGetter.useSync(true);
            String oaidDu = getDeviceInfo(OAID_DU,AppUtils.getApp());
            return oaidDu == null ? "" : oaidDu;
        }
    }

    public String imei(){
        String imei = getDeviceInfo(IMEI,AppUtils.getApp());
        return imei == null ? "" : imei;
    }

    public String imsi(){
        String imsi = getDeviceInfo(IMSI,AppUtils.getApp());
        return imsi == null ? "" : imsi;
    }

    public String macAddress(){
        String macAddress = getDeviceInfo(MAC_ADDRESS,AppUtils.getApp());
        return macAddress == null ? "" : macAddress;
    }


    /**
     * An unknown name yields null; each public accessor turns null into "".
     */
    public String getDeviceInfo(String name, Context context){
        String deviceInfo = null;
        DeviceInfoGetter deviceInfoGetter = deviceInfoGetters.get(name);
        if (deviceInfoGetter != null) {
            deviceInfo = deviceInfoGetter.getDeviceInfo(context);
        }
        return deviceInfo;
    }

    /**
     * Initializes OAIDDuGetter only for the "du" type; OAIDGetter is initialized in
     * onApplicationCreate instead.
     */
    public void onActivityCreate(Context context) {
        if (isUseTypeWithDu()) {
            if (mOAIDDuGetter != null) {
                mOAIDDuGetter.init(AppUtils.getApp());
            }
        }
    }

    public void onApplicationCreate(Application application) {
        if (isUseTypeWithMsa()) {
            if (mOAIDGetter != null) {
                mOAIDGetter.init(AppUtils.getApp());
            }
        }
    }
}
