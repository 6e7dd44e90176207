package com.valrovan.sdk.notifications.manager;

import android.app.Dialog;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Shows queued dialogs one at a time: the next when the shown one is dismissed. Main thread only.
 */
public class DialogQueueManager {
    private static final DialogQueueManager INSTANCE = new DialogQueueManager();

    private final Queue<Dialog> pending = new ArrayDeque<>();
    private Dialog showing;

    private DialogQueueManager() {
    }

    public static DialogQueueManager getInstance() {
        return INSTANCE;
    }

    public void enqueue(Dialog dialog) {
        pending.add(dialog);
        if (showing == null) {
            showNext();
        }
    }

    private void showNext() {
        showing = pending.poll();
        if (showing == null) {
            return;
        }
        showing.setOnDismissListener(d -> showNext());
        showing.show();
    }

    /**
     * Drops the dialogs not yet shown. The one on screen stays until it is dismissed.
     */
    public void clear() {
        pending.clear();
    }
}
