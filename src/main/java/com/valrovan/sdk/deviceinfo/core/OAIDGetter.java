/*
 * Fetches the OAID through OaidHelper, either by a blocking call or by a callback, and caches the
 * first value it gets. mGetOAIDTotalCount starts at 1 and is raised before each request, so at
 * most three requests are made. After that, calls only return the cached value or null. useSync
 * must be set before getDeviceInfo, since it picks the request path and decides whether a cached
 * hit is also sent to the listener. Callback results are delivered on the main thread through
 * mHandler.
 */
package com.valrovan.sdk.deviceinfo.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.valrovan.sdk.deviceinfo.manager.OaidHelper;
import com.valrovan.sdk.deviceinfo.utils.LogUtils;

public class OAIDGetter implements DeviceInfoGetter {
    private final Handler mHandler;
    private final OnOaidListener mListener;
    private static final int MAX_COUNT = 3;

    /**
     * 已获取到的OAID的值
     */
    private String mOAID;

    /**
     * SDK获取oaid的次数
     */
    private int mGetOAIDTotalCount = 1;
    /**
     * When true, cached hits are returned without calling the listener, and requests go through
     * requestSync.
     */
    private boolean mUseSync = false;

    public OAIDGetter(OnOaidListener listener) {
        mListener = listener;
        // Bound to the main looper, so async results and the mOAID update run on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public String getDeviceInfo(Context context) {
        // In async mode a cached value is also handed to the listener at once, on the caller's
        // thread.
        if(mOAID != null){
            if (!mUseSync) {
                mListener.onResult(mOAID);
            }
            return mOAID;
        }
        LogUtils.e("通过信通院SDK获取OAID总次数:" + mGetOAIDTotalCount + ",useSync:" + mUseSync);
        // Example: counts 1, 2 and 3 pass this check. After the third request the counter is 4, so
        // the call skips to the final return and yields null if no value has arrived.
        if (mGetOAIDTotalCount <= MAX_COUNT) {
            try {
                //仅在高于8.0的系统上获取
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    if (mUseSync) {
                        mGetOAIDTotalCount++;
                        // A null result is stored as null, so the next call retries until the cap
                        // is reached.
                        mOAID = requestSync(context);
                    } else {
                        mGetOAIDTotalCount++;
                        request(context, new OaidHelper.AppIdsUpdater() {
                            @Override
                            public void onIdsValid(final String oaid) {
                                if (mListener != null) {
                                    // mOAID is set on the main thread only when this post runs.
                                    // Until then, calls still see null and may start another
                                    // request.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mOAID = oaid;
                                            mListener.onResult(oaid);
                                        }
                                    });
                                }
                            }
                        });
                    }
                } else {
                    // mOAID is always null here, so the listener receives null.
                    if (mListener != null) {
                        mListener.onResult(mOAID);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any exception from OaidHelper, the listener still gets the current mOAID,
                // which is null at this point.
                if (mListener != null) {
                    mListener.onResult(mOAID);
                }

            }
        }
        return mOAID;
    }

    /**
     * Called from HardwareWrapper.onApplicationCreate when the type is "msa".
     */
    public void init(Context context) {
        OaidHelper.getInstance().init(context);
    }

    /**
     * Protected so a subclass can replace the OaidHelper call.
     */
    protected String requestSync(Context context) {
        return OaidHelper.getInstance().requestSync(context);
    }

    protected void request(Context context, OaidHelper.AppIdsUpdater appIdsUpdater) {
        OaidHelper.getInstance().request(context, appIdsUpdater);
    }

    public void useSync(boolean useSync) {
        this.mUseSync = useSync;
    }

    public interface OnOaidListener {
        public void onResult(String oaid);
    }

}
