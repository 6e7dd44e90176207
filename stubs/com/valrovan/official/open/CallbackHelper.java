/*
 * Stand-in for the official account and payment SDK (a sign-in and billing service, not rebuilt here).
 */
package com.valrovan.official.open;

import com.valrovan.official.vo.PayResult;

public class CallbackHelper {
    static volatile OnUserListener sUserListener;

    public interface OnInitListener {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    public interface OnUserListener {
        void onLogout();

        void onLoginSuccess(String uid, String unionUid, String loginToken);

        void onLoginFailure(int code, String msg);
    }

    public interface OnExitListener {
        void onGameExit();

        void onChannelExit();
    }

    public interface OnChargeListener {
        void onSuccess(PayResult payResult);

        void onFailure(int code, String msg);
    }

    public static void setOnUserListener(OnUserListener listener) {
        sUserListener = listener;
    }
}
