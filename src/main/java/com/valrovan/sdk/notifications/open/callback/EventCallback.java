package com.valrovan.sdk.notifications.open.callback;

/**
 * Events of the notifications center towards the game. Called on the main thread.
 */
public interface EventCallback {
    void onOpenFloatingWindow();

    void onShowPictureDialog(int imgAdId);

    void onDismissPictureDialog(String behaviorId, int imgAdId, boolean isDismiss, boolean leaveApp);

    void jumpOnPictureDialog(int imgAdId);

    void displayFloatRedDot(boolean display);
}
