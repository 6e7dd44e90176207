/*
 * Owns a single websocket client for the process. connect stores the activity and model and opens
 * a socket whose URL carries the user and app credentials as query parameters; disconnect clears
 * both, so later pushes and reconnects are ignored. Role uploads go out at once when the socket is
 * open and are otherwise held until its onOpen. Incoming text is posted to the main handler,
 * parsed as JSON and dispatched by its type field, either to the model's EventCallback or to a
 * popup queued through DialogQueueManager. Socket state changes only in synchronized methods;
 * model and activity are volatile because the main thread reads them without the lock.
 */
package com.valrovan.sdk.notifications.websocket;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.valrovan.sdk.notifications.dialog.NativePopupDialog;
import com.valrovan.sdk.notifications.manager.DialogQueueManager;
import com.valrovan.sdk.notifications.open.callback.EventCallback;
import com.valrovan.sdk.notifications.open.model.LNNotificationsModel;
import com.valrovan.sdk.notifications.open.model.LNRoleInfo;
import com.valrovan.sdk.notifications.utils.LogUtil;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

/**
 * The websocket to the notification server. Pushes are handled on the main thread.
 */
public class WebSocketManager {
    private static final WebSocketManager INSTANCE = new WebSocketManager();

    /**
     * Socket callbacks run on the client's own thread; this handler moves pushes to the main
     * thread, where dialogs and callbacks must run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Activity activity;
    private volatile LNNotificationsModel model;
    /**
     * Only the latest role is kept while the socket is not open; it is cleared once sent or on
     * disconnect.
     */
    private LNRoleInfo pendingRoleInfo;
    private WebSocketClient client;

    private WebSocketManager() {
    }

    public static WebSocketManager getInstance() {
        return INSTANCE;
    }

    public synchronized void connect(Activity activity, LNNotificationsModel model) throws URISyntaxException, UnsupportedEncodingException {
        this.activity = activity;
        this.model = model;
        open();
    }

    private void open() throws URISyntaxException, UnsupportedEncodingException {
        // The previous client is closed before a new one replaces it; onOpen's identity check
        // ignores its late callbacks.
        if (client != null) {
            client.close();
        }
        // Example: a user id of a b gives base?user_id=a+b&app_id=..., and a null field gives an
        // empty value such as app_key=.
        String uri = model.getWebSocketInfo().getUrl()
                + "?user_id=" + encode(model.getUserId())
                + "&app_id=" + encode(model.getAppId())
                + "&app_key=" + encode(model.getAppKey())
                + "&access_token=" + encode(model.getAccessToken());
        client = new Client(new URI(uri));
        // connect() returns at once; the handshake completes on the client's thread and ends in
        // onOpen or onError.
        client.connect();
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Sent at once while the socket is open; otherwise the latest is kept and sent when it opens.
     */
    public synchronized void uploadUserInfo(LNRoleInfo roleInfo) throws JSONException {
        // isOpen is checked, so a socket that is still connecting gets the role later through
        // pendingRoleInfo.
        if (client != null && client.isOpen()) {
            client.send(toJson(roleInfo));
        } else {
            pendingRoleInfo = roleInfo;
        }
    }

    /**
     * Example: role r1 on s1 at level 12 becomes type user_info, role_id r1, server_id s1 and
     * role_level 12, with the level as a JSON number.
     */
    private static String toJson(LNRoleInfo roleInfo) throws JSONException {
        return new JSONObject()
                .put("type", "user_info")
                .put("role_id", roleInfo.getRoleId())
                .put("server_id", roleInfo.getServerId())
                .put("role_level", roleInfo.getRoleLevel())
                .toString();
    }

    public synchronized void disconnect() {
        // Clearing the model makes handlePush drop pushes already posted and turns
        // attemptReconnect into a no-op.
        model = null;
        pendingRoleInfo = null;
        if (client != null) {
            client.close();
            client = null;
        }
    }

    /**
     * Connects again with the same model, unless there is none or the socket is open. With force
     * false an attempt still under way is left alone.
     */
    public synchronized void attemptReconnect(boolean force) {
        // No model means disconnect ran or connect never did, and an open socket needs no
        // reconnect.
        if (model == null || (client != null && client.isOpen())) {
            return;
        }
        // A client that is neither open nor closed is still connecting; only force replaces it.
        if (!force && client != null && !client.isClosed()) {
            return;
        }
        try {
            // Errors from building the URI are logged here rather than thrown to the caller.
            open();
        } catch (Exception e) {
            LogUtil.e("reconnect failed: " + e);
        }
    }

    private synchronized void onOpen(WebSocketClient socket) {
        // A socket already replaced by open() may still report opening; only the current client
        // flushes the pending role.
        if (socket == client && pendingRoleInfo != null) {
            try {
                socket.send(toJson(pendingRoleInfo));
                // Cleared only after send returns, so a JSON failure keeps the role for the next
                // open.
                pendingRoleInfo = null;
            } catch (JSONException e) {
                LogUtil.e("user_info not sent: " + e);
            }
        }
    }

    private void handlePush(String text) {
        // Read once, because disconnect may null the field on another thread while this runs.
        LNNotificationsModel current = model;
        if (current == null) {
            return;
        }
        EventCallback callback = current.getEventCallback();
        try {
            JSONObject push = new JSONObject(text);
            String type = push.optString("type");
            if ("popup".equals(type)) {
                showPopup(push, callback);
            } else if ("red_dot".equals(type)) {
                // A red_dot push without display throws here and is dropped with the not parsed
                // log.
                callback.displayFloatRedDot(push.getBoolean("display"));
            } else if ("floating_window".equals(type)) {
                callback.onOpenFloatingWindow();
            } else {
                LogUtil.e("push dropped, unknown type: " + text);
            }
        } catch (JSONException e) {
            LogUtil.e("push dropped, not parsed: " + text);
        }
    }

    private void showPopup(JSONObject push, final EventCallback callback) throws JSONException {
        // Required: a popup without img_ad_id is dropped before any dialog is built.
        final int imgAdId = push.getInt("img_ad_id");
        NativePopupDialog dialog = new NativePopupDialog.Builder(activity)
                .setBackgroundImageUrl(optString(push, "background"))
                .setContentImageUrl(optString(push, "content"))
                .setMessage(optString(push, "message"))
                .setActionImageUrl(optString(push, "action_image"))
                .setAction(optString(push, "action"))
                .setResult(optString(push, "result"))
                .setOnNativeDialogDismissListener(new NativePopupDialog.OnNativeDialogDismissListener() {
                    @Override
                    public void onActionClick(String action, String result) {
                        callback.jumpOnPictureDialog(imgAdId);
                    }

                    @Override
                    public void onCloseDialog() {
                        callback.onDismissPictureDialog("3", imgAdId, false, false);
                    }
                })
                .build();
        // Fires when the queue actually shows the dialog, which may be after earlier dialogs are
        // dismissed.
        dialog.setOnShowListener(d -> callback.onShowPictureDialog(imgAdId));
        // This runs on the main thread through mainHandler, as DialogQueueManager requires.
        DialogQueueManager.getInstance().enqueue(dialog);
    }

    private static String optString(JSONObject json, String key) {
        // isNull is true both for a missing key and for JSON null, so each gives null rather than
        // an empty string or the text null.
        return json.isNull(key) ? null : json.optString(key);
    }

    private class Client extends WebSocketClient {
        Client(URI uri) {
            super(uri);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            LogUtil.e("websocket open");
            // Passes the client itself, so the manager can tell whether it is still the current
            // one.
            WebSocketManager.this.onOpen(this);
        }

        @Override
        public void onMessage(String message) {
            // Posted rather than handled inline, so parsing and UI work leave the socket thread.
            mainHandler.post(() -> handlePush(message));
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            LogUtil.e("websocket closed: " + code + " " + reason);
        }

        @Override
        public void onError(Exception ex) {
            LogUtil.e("websocket error: " + ex);
        }
    }
}
