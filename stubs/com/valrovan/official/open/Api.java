/*
 * Stand-in for the official account and payment SDK (a sign-in and billing service, not rebuilt here).
 * Init needs an app id and secret. Login signs in an account: auto login (the default) comes back
 * to the account signed in last, otherwise, or after a logout, a new account is made. Billing
 * answers unpaid unless a test's own call to setPaidForTest says otherwise. Everything the SDK is
 * given is logged under the tag ValroVanOfficial.
 */
package com.valrovan.official.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.GameRoleBean;
import com.valrovan.official.vo.PayResult;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class Api {
    public static final int ERROR_INIT = 1001;
    public static final int ERROR_NOT_INIT = 1002;
    public static final int ERROR_UNPAID = 2001;
    private static final String TAG = "ValroVanOfficial";
    private static final Api INSTANCE = new Api();
    private static final AtomicLong ACCOUNTS = new AtomicLong(10000);
    private static volatile boolean sPaid;

    private volatile boolean initialized;
    private String[] account;

    public static Api getInstance() {
        return INSTANCE;
    }

    /**
     * For tests only: whether the next charges are paid.
     */
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    public void valroVanInit(Activity activity, AppInfo appInfo, CallbackHelper.OnInitListener listener) {
        Log.i(TAG, "init " + appInfo);
        initialized = !TextUtils.isEmpty(appInfo.getAppId()) && !TextUtils.isEmpty(appInfo.getAppSeceret());
        if (initialized) {
            listener.onSuccess();
        } else {
            listener.onFailure(ERROR_INIT, "app id or app secret missing");
        }
    }

    public void valroVanLogin(Activity activity) {
        valroVanLogin(activity, false);
    }

    public synchronized void valroVanLogin(Activity activity, boolean isNotAutoLogin) {
        CallbackHelper.OnUserListener listener = CallbackHelper.sUserListener;
        if (!initialized) {
            listener.onLoginFailure(ERROR_NOT_INIT, "not initialized");
            return;
        }
        if (account == null || isNotAutoLogin) {
            long id = ACCOUNTS.incrementAndGet();
            account = new String[]{String.valueOf(id), "union_" + id};
        }
        Log.i(TAG, "login uid=" + account[0]);
        listener.onLoginSuccess(account[0], account[1], UUID.randomUUID().toString());
    }

    public synchronized void valroVanLogout(Activity activity) {
        Log.i(TAG, "logout");
        account = null;
        CallbackHelper.sUserListener.onLogout();
    }

    public void ValroVanExit(Activity activity, CallbackHelper.OnExitListener listener) {
        Log.i(TAG, "exit");
        listener.onGameExit();
    }

    public void setRoleData(Context context, GameRoleBean roleBean) {
        Log.i(TAG, "setRoleData " + roleBean);
    }

    public void valroVanCharge(Context context, String orderId, String productName, long price, String serverId,
                               String roleId, String roleLevel, boolean isPriceFix, String ext,
                               CallbackHelper.OnChargeListener listener) {
        Log.i(TAG, "charge order=" + orderId + " product=" + productName + " price=" + price + " paid=" + sPaid);
        if (sPaid) {
            listener.onSuccess(new PayResult(price, orderId));
        } else {
            listener.onFailure(ERROR_UNPAID, "unpaid");
        }
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
