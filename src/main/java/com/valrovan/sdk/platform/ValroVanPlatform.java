/*
 * Bridges the official Api singleton to the ThridPartyPlatform contract and adds a WebSocket
 * notifications center. init configures the official SDK, registers a user listener and
 * initializes LNNotificationsCenterSDK. After a repackaged login completes through
 * doFusionSdkLogin, startNotificationsCenter opens the socket with ids from FusionSdkContext. It
 * routes the socket's events to the raffle, rebate and picture-popup managers. setRoleData feeds
 * both the notifications center (type "3" roles only) and the official SDK. Logout and onDestroy
 * tear the center down, while payment and lifecycle calls reach the official SDK only once init
 * has set mApi.
 */
package com.valrovan.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.ln.JsonObject;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.PayResult;
import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.logic.PicPopupManger;
import com.valrovan.sdk.logic.RaffleManger;
import com.valrovan.sdk.logic.RebateManger;
import com.valrovan.sdk.notifications.LNNotificationsCenterSDK;
import com.valrovan.sdk.notifications.open.callback.EventCallback;
import com.valrovan.sdk.notifications.open.model.LNNotificationsModel;
import com.valrovan.sdk.notifications.open.model.LNRoleInfo;
import com.valrovan.sdk.notifications.open.model.LNWebSocketInfo;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台功能实现
 */

public class ValroVanPlatform extends ThridPartyPlatform {

    /**
     * Set only by init; each forwarding method checks it, so official calls before init do
     * nothing, while notifications-center calls in onResume and onDestroy still run.
     */
    private Api mApi;


    @Override
    public void init(Activity activity, Properties properties, final CallbackHandler.OnInitListener initListener) {
        mApi = Api.getInstance();

        AppInfo appInfo = new AppInfo();
        appInfo.setAppId(properties.getProperty("ln_appid"));
        appInfo.setAppSeceret(properties.getProperty("ln_appkey"));
        appInfo.setAdVer(properties.getProperty("ln_fusion_ver"));
        appInfo.setHost(FusionSdkContext.host);
        appInfo.setLanguage(FusionSdkContext.language);
        // Unlike the other AppInfo fields, this value comes from FusionSdkContext rather than the
        // properties file.
        appInfo.setClound_game(FusionSdkContext.clound_game);
        mApi.valroVanInit(activity, appInfo, new CallbackHelper.OnInitListener() {
            @Override
            public void onSuccess() {
                // Copies the fusion anti-addiction flag into the official context, so
                // FusionSdkContext.initResult must be set before this callback runs.
                ValroVanContext.initResultBean.isAntiAddiction = FusionSdkContext.initResult.isAntiAddiction();
                if (initListener != null) {
                    initListener.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (initListener != null) {
                    initListener.onFailure(code, msg);
                }
            }
        });

        CallbackHelper.setOnUserListener(new CallbackHelper.OnUserListener() {
            @Override
            public void onLogout() {
                // The notifications connection is destroyed before the game is told about the
                // logout.
                LNNotificationsCenterSDK.getInstance().destroy(activity);
                CallbackHandler.onLogoutSuccess();
            }

            @Override
            public void onLoginSuccess(final String uid, final String unionUid, String loginToken) {
                // Only this repackaged path starts the notifications center, and only once the
                // fusion login completes; onError is empty, so a failed fusion login leaves the
                // center unstarted. The non-repackaged path never starts it.
                if (SdkAgent.isRepackage()) {
                    doFusionSdkLogin(activity, true, new IResponse<LoginResponse>() {
                        @Override
                        public void onComplete(LoginResponse response) {
                            // The new-user value is read and then discarded.
                            response.data.getIs_new_user();
                            startNotificationsCenter(activity);
                        }

                        @Override
                        public void onError(ValroVanFusionException e) {

                        }

                        @Override
                        public void onStart() {

                        }
                    }, uid, unionUid, loginToken);
                } else {
                    CallbackHandler.onLoginSuccess(uid, unionUid, loginToken);
                }
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                CallbackHandler.onLoginFailure(code, msg);
            }
        });
        // Runs at the end of init whether or not the official init later succeeds, so the center
        // is initialized before any login can start its connection.
        LNNotificationsCenterSDK.getInstance().init(activity, true);
    }

    /**
     * Reads the app id, access token and user id from FusionSdkContext at call time, so it uses
     * whatever the completed fusion login left there.
     */
    private void startNotificationsCenter(final Activity activity) {
        String fusionAppId = FusionSdkContext.fusionAppId;
        String fusionAccessToken = FusionSdkContext.initResult.getAccessToken();
        String fusionUid = FusionSdkContext.curUserId;

        LNWebSocketInfo wsInfo = new LNWebSocketInfo();
        // The socket address is the configured WebSocket host plus "/ws"; a host url "X" gives
        // "X/ws".
        wsInfo.setUrl(Constant.Api.getWsHost().url + "/ws");
        LNNotificationsModel notificationsModel = new LNNotificationsModel.Builder()
                .setUserId(fusionUid)
                .setWebSocketInfo(wsInfo)
                .setAppId(fusionAppId)
                .setAppKey("YOUR_NOTIFICATIONS_APP_KEY")
                .setAccessToken(fusionAccessToken)
                .setEventCallback(new EventCallback() {
                    @Override
                    public void onOpenFloatingWindow() {
                        // Opening the floating window sends the user to the rebate page through
                        // the raffle manager.
                        RaffleManger.getInstance().jumpToRebate(activity);
                    }

                    @Override
                    public void onShowPictureDialog(int imgAdId) {
                        // Showing a picture dialog is reported as behavior "4".
                        reportBehavior(activity, "4", imgAdId);
                    }

                    @Override
                    public void onDismissPictureDialog(String behaviorId, int imgAdId, boolean isDismiss, boolean leaveApp) {
                        // Leaving the app always reports the supplied behaviorId. Staying in the
                        // app reports "3" when isDismiss is false and nothing when it is true; for
                        // example, isDismiss true with leaveApp false sends no report.
                        if (isDismiss) {
                            if (leaveApp) {
                                reportBehavior(activity, behaviorId, imgAdId);
                            }
                        } else {
                            if (leaveApp) {
                                reportBehavior(activity, behaviorId, imgAdId);
                            } else {
                                reportBehavior(activity, "3", imgAdId);
                            }
                        }
                    }

                    @Override
                    public void jumpOnPictureDialog(int imgAdId) {
                        // A jump from the picture dialog is reported as behavior "0".
                        reportBehavior(activity, "0", imgAdId);
                    }

                    @Override
                    public void displayFloatRedDot(boolean display) {
                        // The red-dot state from the socket goes straight to the rebate float.
                        RebateManger.getInstance().displayRedTips(display);
                    }
                })
                .build();
        LNNotificationsCenterSDK.getInstance().wsConnect(activity, notificationsModel);
    }

    private void reportBehavior(Activity activity, String behaviorId, int imgAdId) {
        // The ad id is sent as text; 17 becomes "17".
        PicPopupManger.getInstance().reportBehavior(activity, behaviorId, imgAdId + "");
    }

    private void uploadUserInfo(String roleId, String serverId, String roleLevel) {
        LNRoleInfo roleInfo = new LNRoleInfo();
        roleInfo.setRoleId(roleId);
        roleInfo.setServerId(serverId);
        // roleLevel must be a plain integer string: "12" gives 12. With null, "" or "Lv12" the role
        // is not uploaded.
        try {
            roleInfo.setRoleLevel(Integer.parseInt(roleLevel));
        } catch (NumberFormatException e) {
            return;
        }
        // Reached only after the level parsed, so every uploaded role carries all three fields.
        LNNotificationsCenterSDK.getInstance().uploadUserInfo(roleInfo);
    }

    @Override
    public void login(Activity activity) {
        // Unlike the other platform file, no auto-login flag is passed here.
        if (mApi != null)
            mApi.valroVanLogin(activity);
    }

    @Override
    public void logout(Activity activity) {
        if (mApi != null)
            mApi.valroVanLogout(activity);
    }


    @Override
    public void exit(Activity activity, final CallbackHandler.OnExitListener onExitListener) {
        if (mApi != null) {
            // With mApi set, the official SDK decides between game exit and channel exit; before
            // init, game exit is reported directly.
            mApi.ValroVanExit(activity, new CallbackHelper.OnExitListener() {
                @Override
                public void onGameExit() {
                    if (onExitListener != null) {
                        onExitListener.onGameExit();
                    }
                }

                @Override
                public void onChannelExit() {
                    if (onExitListener != null) {
                        onExitListener.onChannelExit();
                    }
                }
            });
        } else {
            if (onExitListener != null) {
                onExitListener.onGameExit();
            }
        }


    }

    @Override
    public void setRoleData(Context activity, GameRoleBean gameRoleBean) {
        // Only role data of type "3" goes to the notifications center. The official SDK receives
        // the role whether or not its level could be parsed for that upload.
        if ("3".equals(gameRoleBean.getType())) {
            uploadUserInfo(gameRoleBean.getRoleid(), gameRoleBean.getServer_id(), gameRoleBean.getLevel());
        }
        if (mApi != null) {
            // Copies the listed fields one by one into the official SDK's class of the same simple
            // name; fields not listed are not forwarded.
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
            mApi.setRoleData(activity, roleBean);
        }

    }

    @Override
    public void onCreate(Activity activity) {
        // No AppLog or activity setup happens here; onCreate only forwards to the official SDK.
        if (mApi != null) {
            mApi.onCreate(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (mApi != null) {
            mApi.onStop(activity);
        }

    }


    @Override
    public void onDestroy(Activity activity) {
        if (mApi != null) {
            mApi.onDestroy(activity);
        }
        // The notifications center is destroyed even when mApi is null, and only after the
        // official SDK's onDestroy.
        LNNotificationsCenterSDK.getInstance().destroy(activity);
    }

    @Override
    public void onResume(Activity activity) {
        // The notifications center resumes first and regardless of mApi, so it also resumes before
        // init.
        LNNotificationsCenterSDK.getInstance().onResume(activity);
        if (mApi != null) {
            mApi.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (mApi != null) {
            mApi.onPause(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (mApi != null) {
            mApi.onStart(activity);
        }
    }


    @Override
    public void onRestart(Activity activity) {
        if (mApi != null) {
            mApi.onRestart(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mApi != null) {
            mApi.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mApi != null) {
            mApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected JSONObject getLoginParam(String... params) throws JSONException {
        // Expects at least three values in the order account, union uid and login token; fewer
        // throw ArrayIndexOutOfBoundsException.
        JSONObject obj = new JSONObject();
        obj.put("account", params[0]);
        obj.put("union_uid", params[1]);
        obj.put("login_token", params[2]);
        return obj;
    }

    @Override
    public void parseOrderAndPay(Context context, JsonObject json, final CallbackHandler.OnChargeListener onChargeListener) {
        // Before init the charge returns silently and onChargeListener is never called.
        if (mApi == null) return;

        String ext = json.get("ext").getAsString();
        // Price is read from "gold" as a long and roleId from "cp_roleName", as the keys stand.
        long price = json.get("gold").getAsLong();
        String valrovanOrderId = json.get("order_id").getAsString();
        String productName = json.get("cp_goodName").getAsString();//获取后台传过来的cp透传参数
        String serverId = json.get("cp_serverNo").getAsString();
        String roleId = json.get("cp_roleName").getAsString();
        String roleLevel = json.get("cp_rolelevel").getAsString();
        // cp_isFixed is read as a boolean and passed as the price-fixed flag.
        boolean isPriceFix = json.get("cp_isFixed").getAsBoolean();

        mApi.valroVanCharge(context, valrovanOrderId, productName, price, serverId, roleId, roleLevel, isPriceFix, ext, new CallbackHelper.OnChargeListener() {
            @Override
            public void onSuccess(PayResult payResult) {
                if (onChargeListener != null) {
                    // Converts the official result into the fusion PayResult and carries only the
                    // amount and pay identify.
                    com.valrovan.sdk.vo.PayResult baseResult = new com.valrovan.sdk.vo.PayResult();
                    baseResult.setAmount(payResult.getAmount());
                    baseResult.setPayIdentify(payResult.getPayIdentify());
                    onChargeListener.onSuccess(baseResult);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure passes the official code and message through unchanged.
                if (onChargeListener != null) {
                    onChargeListener.onFailure(code, msg);
                }
            }
        });
    }


}
