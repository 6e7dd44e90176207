/*
 * Bridges the official Api singleton to the ThridPartyPlatform contract and also drives the AppLog
 * analytics library and HumeSDK channel lookups. init builds an AppInfo from the properties and
 * starts the official SDK. It also registers a user listener, which keeps AppLog's user id in step
 * with login and logout and sends repackaged logins through doFusionSdkLogin. onCreate starts
 * AppLog from manifest meta-data on its own path. Login, logout, exit, role, charge and most
 * lifecycle calls are forwarded only once init has set mApi. isInit additionally gates resume and
 * pause, and mActivity feeds getAdverExt.
 */
package com.valrovan.sdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.google.gson.ln.JsonObject;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.PayResult;
import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.platform.manager.EventReportManager;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class TouTiaoLogPlatform extends ThridPartyPlatform {
    private static final String TAG = TouTiaoLogPlatform.class.getSimpleName();
    private Api mApi;
    private AppInfo appInfo;
    private Activity mActivity;
    /**
     * Set only when the official init succeeds and an init listener was supplied; with a null
     * listener it stays false, so onResume and onPause never forward.
     */
    private boolean isInit;

    @Override
    public void init(Activity context, Properties properties, final CallbackHandler.OnInitListener
            initListener) {
        Log.d(TAG, "init");
        // Assigned before valroVanInit reports back, so the other methods' mApi checks already
        // pass while the official init is still pending.
        this.mApi = Api.getInstance();
        this.appInfo = new AppInfo();
        // Properties.getProperty returns null for a missing key, and that null is stored in
        // AppInfo unchanged.
        this.appInfo.setAppId(properties.getProperty("ln_appid"));
        this.appInfo.setAppSeceret(properties.getProperty("ln_appkey"));
        this.appInfo.setAdVer(properties.getProperty("ln_fusion_ver"));
        this.appInfo.setHost(FusionSdkContext.host);
        this.appInfo.setLanguage(FusionSdkContext.language);
        mApi.valroVanInit(context, this.appInfo, new CallbackHelper.OnInitListener() {
            public void onSuccess() {
                // Copies the fusion init result's anti-addiction flag into the official SDK's
                // shared context, so FusionSdkContext.initResult must already be set when this
                // callback runs.
                ValroVanContext.initResultBean.isAntiAddiction = FusionSdkContext.initResult.isAntiAddiction();
                if (initListener != null) {
                    isInit = true;
                    initListener.onSuccess();
                }
            }

            public void onFailure(int code, String msg) {
                if (initListener != null) {
                    initListener.onFailure(code, msg);
                }
            }
        });
        CallbackHelper.setOnUserListener(new CallbackHelper.OnUserListener() {
            public void onLogout() {
                // Clears the AppLog user id on logout before the game hears of it, so later events
                // are no longer tied to the previous account.
                AppLog.setUserUniqueID(null);
                CallbackHandler.onLogoutSuccess();
            }

            public void onLoginSuccess(final String uid, final String unionUid, final String loginToken) {
                // In repackage mode the official ids go to doFusionSdkLogin, and this listener
                // does not call CallbackHandler.onLoginSuccess itself on that path; otherwise they
                // go straight to the game.
                if (SdkAgent.isRepackage()) {
                    // The AppLog user id is the union uid, and it is set before the fusion login
                    // has completed.
                    AppLog.setUserUniqueID(unionUid);
                    doFusionSdkLogin(context, true, new IResponse<LoginResponse>() {
                        public void onStart() {
                        }

                        public void onComplete(LoginResponse loginResponse) {
                            EventReportManager.loginSuccess();
                            // Every completed fusion login reports a login event; a registration
                            // event is added only when is_new_user is exactly 1. A value of 0
                            // gives the login event alone.
                            if (1 == loginResponse.data.getIs_new_user()) {
                                GameReportHelper.onEventRegister("valrovan", true);
                            }
                        }

                        // Fusion login errors are dropped here, so AppLog keeps the union uid set
                        // above.
                        public void onError(ValroVanFusionException e) {
                        }
                    }, uid, unionUid, loginToken);
                    return;
                }
                CallbackHandler.onLoginSuccess(uid, unionUid, loginToken);
            }

            public void onLoginFailure(int code, String msg) {
                CallbackHandler.onLoginFailure(code, msg);
            }
        });
    }

    public void login(Activity activity) {
        if (this.mApi != null) {
            // Passes the global FusionSdkContext.isNotAutoLogin flag through to the official
            // login.
            this.mApi.valroVanLogin(activity, FusionSdkContext.isNotAutoLogin);
        }
    }

    public void logout(Activity activity) {
        if (this.mApi != null) {
            this.mApi.valroVanLogout(activity);
        }
    }

    public void exit(Activity context, CallbackHandler.OnExitListener onExitListener) {
        if (this.mApi != null) {
            // With mApi set, the official SDK decides whether the game exit or the channel exit
            // callback fires; the listener is null-checked on each path.
            this.mApi.ValroVanExit(context, new CallbackHelper.OnExitListener() {
                public void onGameExit() {
                    if (onExitListener != null) {
                        onExitListener.onGameExit();
                        Log.e("valrovan", "dialog exit");
                    }
                }

                public void onChannelExit() {
                    if (onExitListener != null) {
                        onExitListener.onChannelExit();
                        Log.e("valrovan", "channel exit");
                    }
                }
            });
            return;
        }
        // Before init there is no official SDK to ask, so game exit is reported at once.
        if (onExitListener != null) {
            onExitListener.onGameExit();
            Log.e("valrovan", "game have exit");
        }
    }

    private void showExitDialog(Activity context) {
        // The positive button ends the whole process with System.exit(0); the negative button only
        // closes the dialog.
        new AlertDialog.Builder(context).setTitle("提示").setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        }).setNegativeButton("取消", null).show();
    }

    public void setRoleData(Context activity, GameRoleBean gameRoleBean) {
        if (this.mApi != null) {
            // Copies the listed fields one by one into the official SDK's class of the same simple
            // name; a field not listed here is not forwarded.
            com.valrovan.official.vo.GameRoleBean roleBean = new com.valrovan.official.vo.GameRoleBean();
            roleBean.setBalance(gameRoleBean.getBalance());
            roleBean.setChannel(gameRoleBean.getChannel());
            roleBean.setLevel(gameRoleBean.getLevel());
            roleBean.setMount(gameRoleBean.getMount());
            roleBean.setPartyname(gameRoleBean.getPartyname());
            roleBean.setRoleid(gameRoleBean.getRoleid());
            roleBean.setRolename(gameRoleBean.getRolename());
            roleBean.setServer_id(gameRoleBean.getServer_id());
            roleBean.setSex(gameRoleBean.getSex());
            roleBean.setSword(gameRoleBean.getSword());
            roleBean.setType(gameRoleBean.getType());
            roleBean.setVip(gameRoleBean.getVip());
            this.mApi.setRoleData(activity, roleBean);
        }
    }

    public void onCreate(Activity activity) {
        // Stored before anything else so getAdverExt can hand this activity to HumeSDK later.
        this.mActivity = activity;
        if (this.mApi != null) {
            this.mApi.onCreate(activity);
        }
        try {
            // GET_META_DATA fills metaData. The manifest must declare application meta-data;
            // otherwise metaData is null and the reads below throw NullPointerException, which
            // this catch does not cover.
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // log_debug defaults to false when absent, which turns AppLog logging off and
            // encryption on.
            boolean debug = appInfo.metaData.getBoolean("log_debug", false);
            // A missing log_id reads as 0 and becomes "0". A missing log_channel is a null String,
            // which String.valueOf turns into the text "null".
            InitConfig config = new InitConfig(String.valueOf(appInfo.metaData.getInt("log_id")), String.valueOf(appInfo.metaData.getString("log_channel")));
            config.setUriConfig(0);
            config.setImeiEnable(false);
            config.setAutoTrackEnabled(true);
            config.setLogEnable(debug);
            // One flag drives both settings: debug builds log and send events plain, while other
            // builds keep logging off and encrypt and compress events.
            AppLog.setEncryptAndCompress(!debug);
            config.setEnablePlay(true);
            AppLog.init(activity, config, activity);
            Log.d(TAG, "头条SDK初始化成功");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "头条SDK初始化失败");
        }
    }

    public void onStop(Activity activity) {
        if (this.mApi != null) {
            this.mApi.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (this.mApi != null) {
            this.mApi.onDestroy(activity);
        }
    }

    public void onResume(Activity activity) {
        // Forwarded only after a successful init with a listener, unlike the other lifecycle
        // calls, which need only mApi.
        if (this.mApi != null && this.isInit) {
            this.mApi.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (this.mApi != null && this.isInit) {
            this.mApi.onPause(activity);
        }
    }

    public void onStart(Activity activity) {
        if (this.mApi != null) {
            this.mApi.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (this.mApi != null) {
            this.mApi.onRestart(activity);
        }
    }

    public void onNewIntent(Intent intent) {
        if (this.mApi != null) {
            this.mApi.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.mApi != null) {
            this.mApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Expects at least three values, in the order account, union uid and login token; fewer throw
     * ArrayIndexOutOfBoundsException.
     */
    protected JSONObject getLoginParam(String... params) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("account", params[0]);
        obj.put("union_uid", params[1]);
        obj.put("login_token", params[2]);
        return obj;
    }

    public String getAdverExt() {
        // Falls back to the context saved at fusion init when onCreate has not run yet, and caches
        // it in mActivity.
        if (this.mActivity == null) {
            this.mActivity = FusionSdkContext.initContext;
        }
        if (this.mActivity != null) {
            String channel = HumeSDK.getChannel(this.mActivity);
            if (channel != null) {
                return channel;
            }
        }
        // The result is "" when no activity is available or HumeSDK returns null.
        return "";
    }

    public String channelExtData(Context context) {
        String extra = HumeSDK.getExtra(context);
        String click_id = "";
        Log.e(TAG, "getExtra--" + extra);
        // If extra is not JSON or has no click_id, the JSONException is caught and click_id stays
        // "", giving {"ad_channel":"toutiao","channel_params":{"click_id":""}}.
        try {
            click_id = new JSONObject(extra).getString("click_id");
            Log.e(TAG, "click_id-" + click_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "sss---{\"ad_channel\":\"toutiao\",\"channel_params\":{\"click_id\":\"" + click_id + "\"}}");
        return "{\"ad_channel\":\"toutiao\",\"channel_params\":{\"click_id\":\"" + click_id + "\"}}";
    }

    public void parseOrderAndPay(Context context, JsonObject json, final CallbackHandler.OnChargeListener onChargeListener) {
        if (this.mApi != null) {
            // Reads the order fields by key. Price comes from "gold" as a long, and roleId comes
            // from "cp_roleName" as the code stands.
            String ext = json.get("ext").getAsString();
            long price = json.get("gold").getAsLong();
            String valrovanOrderId = json.get("order_id").getAsString();
            String productName = json.get("cp_goodName").getAsString();
            String serverId = json.get("cp_serverNo").getAsString();
            String roleId = json.get("cp_roleName").getAsString();
            String roleLevel = json.get("cp_rolelevel").getAsString();
            // cp_isFixed is read inline as a boolean and passed along with the other order fields;
            // ext is passed through unchanged.
            this.mApi.valroVanCharge(context, valrovanOrderId, productName, price, serverId, roleId, roleLevel, json.get("cp_isFixed").getAsBoolean(), ext, new CallbackHelper.OnChargeListener() {
                public void onSuccess(PayResult payResult) {
                    if (onChargeListener != null) {
                        // Converts the official result into the fusion PayResult and carries over
                        // only the amount and pay identify.
                        com.valrovan.sdk.vo.PayResult baseResult = new com.valrovan.sdk.vo.PayResult();
                        baseResult.setAmount(payResult.getAmount());
                        baseResult.setPayIdentify(payResult.getPayIdentify());
                        onChargeListener.onSuccess(baseResult);
                    }
                }

                // A failure passes the official code and message through unchanged.
                public void onFailure(int code, String msg) {
                    if (onChargeListener != null) {
                        onChargeListener.onFailure(code, msg);
                    }
                }
            });
        }
    }

    public Object invokeMethod(Activity activity, String methodName, String params) {
        // Reports every invoked method name and its params to EventReportManager before the base
        // class handles the call.
        EventReportManager.reportEvent(methodName, params);
        return super.invokeMethod(activity, methodName, params);
    }

    public String getChannelAdver() {
        return "2";
    }
}
