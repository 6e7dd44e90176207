/*
 * Tests ValroVanPlatform as the fusion host would call it, with a local NotificationServer whose
 * URL is written into Constant.Api.getWsHost(), so the notifications center the platform opens
 * after a repackaged login connects there. A plain login must not connect; a repackaged one sends
 * the fusion user id, access token and app id, uploads type-3 role data, and routes popup, red-dot
 * and floating-window pushes to managers whose log tags the tests read. Forwarded lifecycle calls
 * are checked through the "ValroVanOfficial" log.
 */
package com.valrovan.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.valrovan.notificationserver.NotificationServer;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.open.Api;
import com.valrovan.sdk.Await;
import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.notifications.dialog.NativePopupDialog;
import com.valrovan.sdk.vo.GameRoleBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ValroVanPlatformTest extends PlatformTestSupport {
    private final ValroVanPlatform platform = new ValroVanPlatform();
    private NotificationServer server;

    @Before
    public void setUp() throws Exception {
        server = new NotificationServer().startAndWait();
        // The URL is set before any platform connects, so every socket in the test goes to this
        // server.
        Constant.Api.getWsHost().url = server.url();
    }

    @After
    public void tearDown() throws Exception {
        // onDestroy comes first, so the platform is shut down before its server goes away.
        platform.onDestroy(activity);
        server.stop();
    }

    private static GameRoleBean role(String type) {
        GameRoleBean role = new GameRoleBean();
        role.setType(type);
        role.setRoleid("r1");
        role.setServer_id("s1");
        role.setLevel("12");
        return role;
    }

    private void repackagedLogin() throws InterruptedException {
        SdkAgent.setRepackage(true);
        init(platform, true);
        platform.login(activity);
        Await.until("the notifications connection", () -> server.connections().size() == 1);
    }

    @Test
    public void initSucceedsAndCopiesAntiAddictionThenFailsWithoutAppId() {
        // The flag set on FusionSdkContext before init must be found on ValroVanContext after it.
        FusionSdkContext.initResult.setAntiAddiction(true);
        init(platform, true);
        assertTrue(ValroVanContext.initResultBean.isAntiAddiction);

        init(platform, false);
        // Login after a failed init tells the game ERROR_NOT_INIT with "not initialized".
        platform.login(activity);
        assertEquals(List.of("init ok", "init failed " + Api.ERROR_INIT), results);
        assertEquals(List.of("onLoginFailure code=" + Api.ERROR_NOT_INIT + " msg=not initialized"), logs("CallbackHandler"));
    }

    @Test
    public void plainLoginAndLogoutReachTheGame() {
        init(platform, true);
        platform.login(activity);
        platform.logout(activity);
        List<String> game = logs("CallbackHandler");
        assertEquals(2, game.size());
        assertTrue(game.get(0).startsWith("onLoginSuccess uid="));
        assertEquals("onLogoutSuccess", game.get(1));
        // A plain login never opens the notifications socket.
        assertTrue(server.connections().isEmpty());
    }

    @Test
    public void repackagedLoginConnectsTheNotificationsCenterAndRoleType3IsUploaded() throws Exception {
        repackagedLogin();
        assertEquals("/ws", server.paths().get(0));
        Map<String, String> query = server.connections().get(0);
        assertEquals(FusionSdkContext.curUserId, query.get("user_id"));
        assertEquals(FusionSdkContext.initResult.getAccessToken(), query.get("access_token"));
        assertEquals("fusion-app", query.get("app_id"));
        assertTrue(logs("CallbackHandler").get(0).contains("unionUid=" + FusionSdkContext.curUserId));

        // Type 2 is not uploaded, and type 3 with level "Lv12" is not either; only the last call,
        // level "12", sends a message, with role_level 12, though all three calls are logged.
        platform.setRoleData(activity, role("2"));
        GameRoleBean unparsableLevel = role("3");
        unparsableLevel.setLevel("Lv12");
        platform.setRoleData(activity, unparsableLevel);
        platform.setRoleData(activity, role("3"));
        Await.until("the role", () -> server.messages().size() == 1);
        JSONObject sent = new JSONObject(server.messages().get(0));
        assertEquals("r1", sent.getString("role_id"));
        assertEquals(12, sent.getInt("role_level"));
        assertEquals(3, logs("ValroVanOfficial").stream().filter(m -> m.startsWith("setRoleData")).count());

        platform.logout(activity);
        // After logout has closed the socket, resume must not reconnect; the sleep gives it time
        // to try.
        Await.until("the disconnect", () -> server.getConnections().isEmpty());
        platform.onResume(activity);
        Thread.sleep(300);
        assertEquals(1, server.connections().size());
    }

    @Test
    public void notificationEventsReachTheManagers() throws Exception {
        repackagedLogin();
        // This popup has no action or result fields, and its ad id 5 shows up in the behaviors
        // reported below.
        server.push("{\"type\":\"popup\",\"img_ad_id\":5,\"message\":\"gift\"}");
        Await.until("the popup", () -> ShadowDialog.getLatestDialog() instanceof NativePopupDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(activity.getResources().getIdentifier("ln_notifications_iv_action", "id",
                activity.getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        server.push("{\"type\":\"red_dot\",\"display\":true}");
        server.push("{\"type\":\"floating_window\"}");
        Await.until("the raffle", () -> !logs("RaffleManger").isEmpty());

        // For ad 5 the managers log behaviors 4, 3 and 0, in that order.
        assertEquals(List.of("reportBehavior behaviorId=4 imgAdId=5", "reportBehavior behaviorId=3 imgAdId=5",
                        "reportBehavior behaviorId=0 imgAdId=5"),
                logs("PicPopupManger"));
        assertEquals(List.of("displayRedTips true"), logs("RebateManger"));
        assertEquals(List.of("jumpToRebate"), logs("RaffleManger"));
    }

    @Test
    public void exitWithAndWithoutInit() {
        exit(platform);
        init(platform, true);
        exit(platform);
        assertEquals(List.of("game exit", "init ok", "game exit"), results);
        // The init line carries appId app-1 and adVer 1.0 taken from properties().
        assertEquals(List.of("init appId=app-1, adVer=1.0, host=null, language=null, clound_game=false", "exit"),
                logs("ValroVanOfficial"));
    }

    @Test
    public void payment() {
        // Paying before init produces no result at all.
        pay(platform, ORDER);
        assertTrue(results.isEmpty());
        init(platform, true);
        results.clear();
        assertPayment(platform);
    }

    @Test
    public void lifecycleIsForwardedOnlyAfterInit() {
        // This onCreate comes before init and is not forwarded; subList(1, 10) skips the init line
        // and expects the nine later calls in order.
        platform.onCreate(activity);
        init(platform, true);
        platform.onCreate(activity);
        platform.onStart(activity);
        platform.onRestart(activity);
        platform.onResume(activity);
        platform.onPause(activity);
        platform.onStop(activity);
        platform.onNewIntent(new Intent());
        // The log carries the request and result codes, 1 and 2.
        platform.onActivityResult(1, 2, null);
        platform.onDestroy(activity);
        assertEquals(List.of("onCreate", "onStart", "onRestart", "onResume", "onPause", "onStop", "onNewIntent",
                "onActivityResult 1 2", "onDestroy"), logs("ValroVanOfficial").subList(1, 10));
    }
}
