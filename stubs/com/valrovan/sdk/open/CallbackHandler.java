/*
 * Stand-in for the fusion SDK that hosts the channel plug-ins (outside code, not rebuilt here).
 * What reaches the game is logged under the tag CallbackHandler.
 */
package com.valrovan.sdk.open;

import android.util.Log;

import com.valrovan.sdk.vo.PayResult;

public class CallbackHandler {
    private static final String TAG = "CallbackHandler";

    public interface OnInitListener {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    public interface OnExitListener {
        void onGameExit();

        void onChannelExit();
    }

    public interface OnChargeListener {
        void onSuccess(PayResult payResult);

        void onFailure(int code, String msg);
    }

    public static void onLoginSuccess(String uid, String unionUid, String token) {
        Log.i(TAG, "onLoginSuccess uid=" + uid + " unionUid=" + unionUid + " token=" + token);
    }

    public static void onLoginFailure(int code, String msg) {
        Log.i(TAG, "onLoginFailure code=" + code + " msg=" + msg);
    }

    public static void onLogoutSuccess() {
        Log.i(TAG, "onLogoutSuccess");
    }
}
