/*
 * Gives the host app one shared entry point for the notification features: logging setup, a
 * WebSocket session for a notifications model, role info uploads, reconnects on resume and
 * teardown. Most calls go straight to the WebSocketManager, DialogQueueManager and
 * SimpleImageLoader singletons. init registers a ComponentCallbacks2 on the application context,
 * and destroy unregisters it. destroy also disconnects the socket, empties the dialog queue and
 * shuts the image loader down.
 */
package com.valrovan.sdk.notifications;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import com.valrovan.sdk.notifications.imageloader.SimpleImageLoader;
import com.valrovan.sdk.notifications.manager.DialogQueueManager;
import com.valrovan.sdk.notifications.open.model.LNNotificationsModel;
import com.valrovan.sdk.notifications.open.model.LNRoleInfo;
import com.valrovan.sdk.notifications.utils.LogUtil;
import com.valrovan.sdk.notifications.websocket.WebSocketManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LNNotificationsCenterSDK {

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile LNNotificationsCenterSDK INSTANCE;
    /**
     * One-thread scheduler built with the instance; startMonitoring schedules its repeating task
     * here.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    private LNNotificationsCenterSDK() {
    }

    public static LNNotificationsCenterSDK getInstance() {
        // The unlocked read skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each building one.
        if (INSTANCE == null) {
            synchronized (LNNotificationsCenterSDK.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LNNotificationsCenterSDK();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 初始化通知中心
     */
    public void init(Context context, boolean debug) {
        LogUtil.init(debug);
        // context must be non-null, because registerMemoryCallback dereferences it.
        registerMemoryCallback(context);
    }

    public void wsConnect(Activity activity, LNNotificationsModel notificationsModel) {
        // A null model throws to the caller. Failures inside connect are only printed, so they
        // never leave wsConnect.
        if (notificationsModel == null) {
            throw new IllegalArgumentException("notificationsModel is null");
        }
        try {
            WebSocketManager.getInstance().connect(activity, notificationsModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        WebSocketManager.getInstance().disconnect();
        DialogQueueManager.getInstance().clear();
    }

    /**
     * Upload exceptions are printed and swallowed; the caller gets no failure signal.
     */
    public void uploadUserInfo(LNRoleInfo roleInfo) {
        try {
            WebSocketManager.getInstance().uploadUserInfo(roleInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume(Activity activity) {
        // Every resume asks the socket manager to reconnect, passing true.
        WebSocketManager.getInstance().attemptReconnect(true);
    }

    public void destroy(Context context) {
        disconnect();
        // Shuts the image loader's executor down; the next SimpleImageLoader.get() builds a new
        // loader, so images still load after a later login.
        SimpleImageLoader.get(context).shutdown();
        if (context != null) {
            context.unregisterComponentCallbacks(memoryCallback);
        }
    }

    /**
     * 每小时执行一次的空任务
     */
    private void startMonitoring(Context context) {
        // Runs once at once, then one hour after each run finishes.
        scheduler.scheduleWithFixedDelay(() -> {
        }, 0, 1, TimeUnit.HOURS);
    }

    /**
     * 注册内存回调
     */
    private void registerMemoryCallback(Context context) {
        // Registered on the application context, so it stays bound to the process rather than to
        // the activity that was passed in.
        context.getApplicationContext().registerComponentCallbacks(memoryCallback);
    }

    /**
     * 内存回调
     */
    private final ComponentCallbacks2 memoryCallback = new ComponentCallbacks2() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onLowMemory() {
        }

        @Override
        public void onTrimMemory(int level) {
        }
    };

    /**
     * 优雅关闭线程池
     */
    private void shutdownExecutor(ScheduledExecutorService executor, String name) {
        // Null or already shut-down executors are skipped. Otherwise new work is refused, running
        // tasks get up to one second, and whatever remains is then interrupted.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            try {
                if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait and is logged, and shutdownNow is not called.
                LogUtil.e(name + " termination interrupted:" + e);
            }
        }
    }
}
