/*
 * Drives the LNNotificationsCenterSDK singleton against a local NotificationServer. Each test
 * connects a WebSocket built from model(), has the server push JSON, and checks the
 * NativePopupDialog shown and the strings that the EventCallback appends to events. setUp starts
 * the server and an activity and inits the center; tearDown dismisses any showing dialog, runs the
 * main looper, destroys the center and stops the server, so the next test starts with no socket or
 * popup. Dialog views are found by resource name, and waits poll through Await because pushes
 * arrive off the test thread.
 */
package com.valrovan.sdk.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.valrovan.notificationserver.NotificationServer;
import com.valrovan.sdk.Await;
import com.valrovan.sdk.notifications.dialog.NativePopupDialog;
import com.valrovan.sdk.notifications.open.callback.EventCallback;
import com.valrovan.sdk.notifications.open.model.LNNotificationsModel;
import com.valrovan.sdk.notifications.open.model.LNRoleInfo;
import com.valrovan.sdk.notifications.open.model.LNWebSocketInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationsCenterTest {
    /**
     * Each EventCallback method adds one string in call order, and the tests compare the whole
     * list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private NotificationServer server;
    private Activity activity;
    private LNNotificationsCenterSDK center;

    @Before
    public void setUp() throws Exception {
        server = new NotificationServer().startAndWait();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        center = LNNotificationsCenterSDK.getInstance();
        center.init(activity, true);
    }

    @After
    public void tearDown() throws Exception {
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown != null && shown.isShowing()) {
            shown.dismiss();
            // Running the main looper lets the work queued by the dismiss finish before the center
            // is destroyed.
            shadowOf(Looper.getMainLooper()).idle();
        }
        center.destroy(activity);
        server.stop();
    }

    private LNNotificationsModel model() {
        LNWebSocketInfo info = new LNWebSocketInfo();
        info.setUrl(server.url() + "/ws");
        // The user id, key and token hold a space, "&" and "=", so the query check shows they
        // travel encoded; an unencoded "k&ey" would split into two parameters.
        return new LNNotificationsModel.Builder()
                .setUserId("user 42")
                .setWebSocketInfo(info)
                .setAppId("app-7")
                .setAppKey("k&ey")
                .setAccessToken("tok=en")
                .setEventCallback(new EventCallback() {
                    @Override
                    public void onOpenFloatingWindow() {
                        events.add("floating");
                    }

                    @Override
                    public void onShowPictureDialog(int imgAdId) {
                        events.add("show " + imgAdId);
                    }

                    @Override
                    public void onDismissPictureDialog(String behaviorId, int imgAdId, boolean isDismiss, boolean leaveApp) {
                        events.add("dismiss " + behaviorId + " " + imgAdId + " " + isDismiss + " " + leaveApp);
                    }

                    @Override
                    public void jumpOnPictureDialog(int imgAdId) {
                        events.add("jump " + imgAdId);
                    }

                    @Override
                    public void displayFloatRedDot(boolean display) {
                        events.add("redDot " + display);
                    }
                })
                .build();
    }

    private void connect() throws InterruptedException {
        int before = server.connections().size();
        center.wsConnect(activity, model());
        // connections() keeps one query map for each connection ever made, so its size must pass
        // before; getConnections() holds the open sockets and must hold exactly one.
        Await.until("the connection", () -> server.connections().size() > before && server.getConnections().size() == 1);
    }

    private static LNRoleInfo role(String roleId, int level) {
        LNRoleInfo role = new LNRoleInfo();
        role.setRoleId(roleId);
        role.setServerId("s1");
        role.setRoleLevel(level);
        return role;
    }

    private static String popup(int id, String message) {
        // For example, popup(7, "Daily gift") gives {"type":"popup","img_ad_id":7,"message":"Daily
        // gift",...}; the message is inserted without escaping, so it must not contain quotes.
        return "{\"type\":\"popup\",\"img_ad_id\":" + id + ",\"message\":\"" + message + "\",\"action\":\"open\",\"result\":\"r\"}";
    }

    private NativePopupDialog awaitPopup(String message) throws InterruptedException {
        // Type, showing state and message text are all checked, so an earlier popup that is still
        // the latest dialog does not end a wait for a later one.
        Await.until("popup " + message, () -> ShadowDialog.getLatestDialog() instanceof NativePopupDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(messageOf(ShadowDialog.getLatestDialog())));
        return (NativePopupDialog) ShadowDialog.getLatestDialog();
    }

    private String messageOf(Dialog dialog) {
        // getIdentifier resolves the view id by name at run time and returns 0 when the name is
        // absent.
        int id = activity.getResources().getIdentifier("ln_notifications_tv_message", "id", activity.getPackageName());
        return String.valueOf(((TextView) dialog.findViewById(id)).getText());
    }

    private void click(Dialog dialog, String viewName) {
        int id = activity.getResources().getIdentifier(viewName, "id", activity.getPackageName());
        dialog.findViewById(id).performClick();
    }

    @Test
    public void connectSendsTheModelsValues() throws Exception {
        connect();
        assertEquals("/ws", server.paths().get(0));
        Map<String, String> query = server.connections().get(0);
        assertEquals("user 42", query.get("user_id"));
        assertEquals("app-7", query.get("app_id"));
        assertEquals("k&ey", query.get("app_key"));
        assertEquals("tok=en", query.get("access_token"));
    }

    @Test
    public void popupShowsAndReportsCloseAndAction() throws Exception {
        connect();
        server.push(popup(7, "Daily gift"));
        NativePopupDialog dialog = awaitPopup("Daily gift");
        assertEquals(List.of("show 7"), events);

        click(dialog, "ln_notifications_iv_action");
        // Running 600 ms of main-looper time lets the delayed dismissal and its callbacks happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(dialog.isShowing());
        // The action click reports a dismiss with behavior 3 and both flags false, and only then
        // the jump for the same ad id.
        assertEquals(List.of("show 7", "dismiss 3 7 false false", "jump 7"), events);
    }

    @Test
    public void popupsShowOneAfterTheOther() throws Exception {
        connect();
        server.push(popup(1, "first"));
        server.push(popup(2, "second"));
        NativePopupDialog first = awaitPopup("first");
        // The sleep and idle give the second push time to arrive; the latest dialog still showing
        // "first" proves that the second waits its turn rather than stacking.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first", messageOf(ShadowDialog.getLatestDialog()));

        click(first, "ln_notifications_iv_close");
        // Closing the first popup lets the waiting one show, and the close also reports behavior
        // 3.
        awaitPopup("second");
        assertEquals(List.of("show 1", "dismiss 3 1 false false", "show 2"), events);
    }

    @Test
    public void redDotAndFloatingWindowPushesReachTheCallback() throws Exception {
        connect();
        // The unparsable and unknown-type pushes come first, and only two events follow, so both
        // are dropped without stopping later pushes.
        server.push("not json");
        server.push("{\"type\":\"unknown\"}");
        server.push("{\"type\":\"red_dot\",\"display\":true}");
        server.push("{\"type\":\"floating_window\"}");
        Await.until("two events", () -> events.size() == 2);
        assertEquals(List.of("redDot true", "floating"), events);
    }

    @Test
    public void userInfoIsKeptUntilTheSocketOpensThenSentAtOnce() throws Exception {
        // Both uploads happen before any socket exists; only the last one, r9 at level 12, is sent
        // once it opens, and as a single message.
        center.uploadUserInfo(role("old", 1));
        center.uploadUserInfo(role("r9", 12));
        connect();
        Await.until("the kept user info", () -> server.messages().size() == 1);
        JSONObject kept = new JSONObject(server.messages().get(0));
        assertEquals("user_info", kept.getString("type"));
        assertEquals("r9", kept.getString("role_id"));
        assertEquals("s1", kept.getString("server_id"));
        assertEquals(12, kept.getInt("role_level"));

        // With the socket open, an upload goes out at once as the second message.
        center.uploadUserInfo(role("r9", 13));
        Await.until("the second user info", () -> server.messages().size() == 2);
        assertEquals(13, new JSONObject(server.messages().get(1)).getInt("role_level"));
    }

    @Test
    public void resumeReconnectsOnlyAfterTheServerDropped() throws Exception {
        connect();
        server.dropClients();
        // The test waits for the client to log its own close, so onResume meets a socket that is
        // known to be dropped.
        Await.until("the client's close", () -> ShadowLog.getLogsForTag("LNNotificationsCenter").stream()
                .anyMatch(item -> item.msg.startsWith("websocket closed")));
        center.onResume(activity);
        Await.until("the reconnection", () -> server.connections().size() == 2);

        center.disconnect();
        Await.until("the disconnect", () -> server.getConnections().isEmpty());
        center.onResume(activity);
        // After an explicit disconnect, the sleep gives any reconnect time to happen, and the
        // count must stay at 2.
        Thread.sleep(300);
        assertEquals(2, server.connections().size());
    }

    @Test
    public void connectWithoutModelThrows() {
        try {
            center.wsConnect(activity, null);
            fail("expected IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("notificationsModel"));
        }
    }
}
