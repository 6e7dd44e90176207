/*
 * Drives the SDK end to end under Robolectric. A local NotificationServer receives the websocket
 * connection, and fake identifiers are seeded into the shadowed system services and read back
 * through LNDeviceInfoSDK. Each of two ThridPartyPlatform hosts is then run through the same
 * sequence of lifecycle, login, role, payment and exit calls. Both hosts share the activity, the
 * server and the static FusionSdkContext fields, so run must set these up before either host call.
 * Work that finishes on other threads is waited for with Await, which idles the main looper
 * between checks.
 */
package com.valrovan.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.gson.JsonParser;
import com.google.gson.ln.JsonObject;
import com.valrovan.notificationserver.NotificationServer;
import com.valrovan.sdk.Await;
import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.deviceinfo.LNDeviceInfoSDK;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.platform.TouTiaoLogPlatform;
import com.valrovan.sdk.platform.ValroVanPlatform;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Properties;

/**
 * The start: a game and a fusion host, run under Robolectric. It prints one line per call; what
 * the stand-ins hand to the game and the host's managers shows as their log lines (I/tag: ...).
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Built once in run and passed as the context to every device-info and platform call.
     */
    private Activity activity;
    /**
     * Used by host to await the connection, push the popup and inspect uploaded messages; stopped
     * once both hosts are done.
     */
    private NotificationServer server;

    private static void print(String call, Object result) {
        System.out.println("[example] " + call + " -> " + result);
    }

    @Test
    public void run() throws Exception {
        // Routes android.util.Log output to stdout, so the log lines interleave with what print
        // writes.
        ShadowLog.stream = System.out;
        server = new NotificationServer().startAndWait();
        // Must be set before any platform logs in, so that a connection the SDK opens goes to the
        // local server.
        Constant.Api.getWsHost().url = server.url();
        // setup() takes the activity through create, start and resume, so it is on screen when
        // dialogs are later shown against it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Runs before FusionSdkContext is filled in, because it needs only the application and the
        // activity.
        deviceInfo(activity.getApplication());

        FusionSdkContext.initContext = activity;
        FusionSdkContext.fusionAppId = "fusion-app";
        SdkAgent.setRepackage(true);
        // Robolectric hands out this package info by reference, so keys put into its meta-data
        // bundle are seen by later meta-data reads through the PackageManager.
        Bundle packed = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData;
        packed.putString("hume_channel", "toutiao_ad_12");
        packed.putString("hume_extra", "{\"click_id\":\"ck-9\"}");
        // Both hosts reuse the same activity, server and static context, one after the other.
        host(new ValroVanPlatform());
        host(new TouTiaoLogPlatform());
        // Stopped only after both hosts have finished, so neither loses its connection midway.
        server.stop();
    }

    private void deviceInfo(Application app) throws InterruptedException {
        // The secure settings, telephony and Wi-Fi values are seeded first, so each getter has
        // something to read.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Settings.Secure.putString(app.getContentResolver(), "oaid", "0f6e2d1c-oaid");
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setDeviceId("861234567890123");
        shadowOf(telephony).setSubscriberId("460001234567890");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // A WifiInfo must be installed before its MAC can be set; with none, MacAddressGetter
        // returns null.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        shadowOf(wifi.getConnectionInfo()).setMacAddress("aa:bb:cc:dd:ee:ff");
        // Without this grant, ContextCompat.checkSelfPermission for READ_PHONE_STATE reports the
        // permission as denied in this process.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        // Logging is switched on first, so messages from the two create calls are printed.
        LNDeviceInfoSDK.setLogOn(true);
        LNDeviceInfoSDK.onApplicationCreate(app);
        LNDeviceInfoSDK.onActivityCreate(activity);
        print("androidId()", LNDeviceInfoSDK.androidId());
        print("imei()", LNDeviceInfoSDK.imei());
        print("imsi()", LNDeviceInfoSDK.imsi());
        print("macAddress()", LNDeviceInfoSDK.macAddress());
        // A one-slot array lets the lambda store the answer; null means the listener has not been
        // called yet.
        String[] async = new String[1];
        LNDeviceInfoSDK.oaid(oaid -> async[0] = oaid);
        // The answer may arrive through the main looper, which Await idles between its checks.
        Await.until("the OAID", () -> async[0] != null);
        print("oaid(listener)", async[0]);
        print("oaid()", LNDeviceInfoSDK.oaid());
    }

    private void host(ThridPartyPlatform platform) throws InterruptedException {
        // Prefixes every print for this host, e.g. ValroVanPlatform.init.
        String name = platform.getClass().getSimpleName();
        Properties properties = new Properties();
        properties.setProperty("ln_appid", "app-1");
        properties.setProperty("ln_appkey", "secret-1");
        properties.setProperty("ln_fusion_ver", "1.0");
        // The calls follow the activity order onCreate, init, onStart, onResume; init reports
        // through its listener.
        platform.onCreate(activity);
        platform.init(activity, properties, new CallbackHandler.OnInitListener() {
            @Override
            public void onSuccess() {
                print(name + ".init", "success");
            }

            @Override
            public void onFailure(int code, String msg) {
                print(name + ".init", "failure " + code + " " + msg);
            }
        });
        platform.onStart(activity);
        platform.onResume(activity);

        platform.login(activity);
        // Reads the static user id left by login; string concatenation prints null if none was
        // set.
        print(name + ".login", "user " + FusionSdkContext.curUserId);
        if (platform instanceof ValroVanPlatform) {
            // Only this host is expected to open the notifications socket, and exactly one
            // connection is awaited.
            Await.until("the notifications connection", () -> server.getConnections().size() == 1);
            // WebSocketManager reads img_ad_id with getInt, so it must be present; fields left
            // out, such as background, become null through its optString.
            server.push("{\"type\":\"popup\",\"img_ad_id\":5,\"message\":\"Your daily gift is ready\"}");
            // The push is handled on the main thread, so the dialog appears only after the looper
            // is idled.
            Await.until("the popup", () -> ShadowDialog.getLatestDialog() != null);
            Dialog popup = ShadowDialog.getLatestDialog();
            print("server push popup", "shown " + popup.isShowing() + ": " + popup.getClass().getSimpleName());
        }

        // Every role field is passed as a string here, the level included.
        GameRoleBean role = new GameRoleBean();
        role.setType("3");
        role.setRoleid("r1");
        role.setRolename("Hero");
        role.setServer_id("s1");
        role.setLevel("12");
        platform.setRoleData(activity, role);
        if (platform instanceof ValroVanPlatform) {
            // Waits until the server has received at least one message, then prints all of them.
            Await.until("the role upload", () -> !server.messages().isEmpty());
            print(name + ".setRoleData", "server received " + server.messages());
        }

        // An order with gold 600 and cp_isFixed true, handed to the platform as a parsed JSON
        // object.
        String order = "{\"ext\":\"e1\",\"gold\":600,\"order_id\":\"o-1\",\"cp_goodName\":\"60 gems\","
                + "\"cp_serverNo\":\"s1\",\"cp_roleName\":\"r1\",\"cp_rolelevel\":\"12\",\"cp_isFixed\":true}";
        // The gson object is wrapped in com.google.gson.ln.JsonObject, the type that
        // parseOrderAndPay takes.
        platform.parseOrderAndPay(activity, new JsonObject(JsonParser.parseString(order).getAsJsonObject()),
                new CallbackHandler.OnChargeListener() {
                    @Override
                    public void onSuccess(PayResult payResult) {
                        print(name + ".parseOrderAndPay", "paid " + payResult.getAmount());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        print(name + ".parseOrderAndPay", "failure " + code + " " + msg);
                    }
                });
        // The three return values are printed exactly as returned, null included.
        print(name + ".invokeMethod(quest)", platform.invokeMethod(activity, "quest", "{\"quest_id\":7}"));
        print(name + ".getAdverExt", platform.getAdverExt());
        print(name + ".channelExtData", platform.channelExtData(activity));

        // Teardown reverses setup: pause and stop, then logout and exit before onDestroy.
        platform.onPause(activity);
        platform.onStop(activity);
        platform.logout(activity);
        platform.exit(activity, new CallbackHandler.OnExitListener() {
            @Override
            public void onGameExit() {
                print(name + ".exit", "game exit");
            }

            @Override
            public void onChannelExit() {
                print(name + ".exit", "channel exit");
            }
        });
        platform.onDestroy(activity);
    }
}
