/*
 * Stand-in for the fusion SDK that hosts the channel plug-ins (outside code, not rebuilt here).
 * The base the host loads each channel plug-in through. doFusionSdkLogin stands in for the fusion
 * server's login.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.ln.JsonObject;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.GameRoleBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

public abstract class ThridPartyPlatform {
    /**
     * Union uids that have logged in to the fusion server.
     */
    private static final Set<String> KNOWN_USERS = new HashSet<>();

    public abstract void init(Activity activity, Properties properties, CallbackHandler.OnInitListener initListener);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void exit(Activity activity, CallbackHandler.OnExitListener onExitListener);

    public abstract void setRoleData(Context context, GameRoleBean gameRoleBean);

    public abstract void parseOrderAndPay(Context context, JsonObject json, CallbackHandler.OnChargeListener onChargeListener);

    protected abstract JSONObject getLoginParam(String... params) throws JSONException;

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public Object invokeMethod(Activity activity, String methodName, String params) {
        return null;
    }

    public String getAdverExt() {
        return "";
    }

    public String channelExtData(Context context) {
        return "";
    }

    public String getChannelAdver() {
        return "";
    }

    /**
     * Logs the channel account in to the fusion server: the fusion user id is the union uid, the
     * access token is new, and is_new_user is 1 the first time that union uid logs in.
     */
    public void doFusionSdkLogin(Activity activity, boolean notifyGame, IResponse<LoginResponse> response, String... params) {
        response.onStart();
        JSONObject loginParam;
        try {
            loginParam = getLoginParam(params);
        } catch (JSONException e) {
            response.onError(new ValroVanFusionException(e.getMessage()));
            return;
        }
        String unionUid = loginParam.optString("union_uid");
        boolean isNewUser;
        synchronized (KNOWN_USERS) {
            isNewUser = KNOWN_USERS.add(unionUid);
        }
        FusionSdkContext.curUserId = unionUid;
        FusionSdkContext.initResult.setAccessToken(UUID.randomUUID().toString());
        response.onComplete(new LoginResponse(isNewUser ? 1 : 0));
        if (notifyGame) {
            CallbackHandler.onLoginSuccess(loginParam.optString("account"), unionUid, FusionSdkContext.initResult.getAccessToken());
        }
    }
}
