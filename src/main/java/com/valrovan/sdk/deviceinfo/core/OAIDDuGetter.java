package com.valrovan.sdk.deviceinfo.core;

import android.content.Context;

import com.oaid.du.DuOaidSdk;
import com.valrovan.sdk.deviceinfo.manager.OaidHelper;

/**
 * OAID from the du SDK. Caching, the request limit and the delivery to the listener on the main
 * thread are OAIDGetter's; only the source differs.
 */
public class OAIDDuGetter extends OAIDGetter {

    public OAIDDuGetter(OnOaidListener listener) {
        super(listener);
    }

    @Override
    public void init(Context context) {
        DuOaidSdk.init(context);
    }

    @Override
    protected String requestSync(Context context) {
        return DuOaidSdk.getOaid();
    }

    @Override
    protected void request(final Context context, final OaidHelper.AppIdsUpdater appIdsUpdater) {
        // The du SDK blocks while it asks, so the async request runs it on a worker thread.
        new Thread(() -> appIdsUpdater.onIdsValid(requestSync(context))).start();
    }
}
