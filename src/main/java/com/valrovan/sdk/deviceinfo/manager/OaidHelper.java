package com.valrovan.sdk.deviceinfo.manager;

import android.content.Context;

import com.oaid.msa.MsaOaidSdk;
import com.valrovan.sdk.deviceinfo.utils.LogUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Des:信通院(MSA) OAID SDK 封装
 */
public class OaidHelper {
    /**
     * How long requestSync waits for the SDK's answer.
     */
    private static final long SYNC_TIMEOUT_SECONDS = 3;

    private static class OaidHelperHolder {
        private static final OaidHelper INSTANCE = new OaidHelper();
    }

    public static OaidHelper getInstance() {
        return OaidHelperHolder.INSTANCE;
    }

    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }

    public void init(Context context) {
        MsaOaidSdk.init(context);
    }

    /**
     * Calls the updater once with the OAID, or with null when the device does not support it or
     * the SDK refuses the request.
     */
    public void request(Context context, final AppIdsUpdater appIdsUpdater) {
        int code = MsaOaidSdk.getOaid(context, (supported, oaid) -> appIdsUpdater.onIdsValid(supported ? oaid : null));
        if (code != MsaOaidSdk.RESULT_OK) {
            LogUtils.e("信通院SDK获取OAID失败，错误码:" + code);
            appIdsUpdater.onIdsValid(null);
        }
    }

    /**
     * The answer of request, waiting for it. Null when it does not come in time.
     */
    public String requestSync(Context context) {
        final String[] result = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        request(context, oaid -> {
            result[0] = oaid;
            latch.countDown();
        });
        try {
            latch.await(SYNC_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }
}
