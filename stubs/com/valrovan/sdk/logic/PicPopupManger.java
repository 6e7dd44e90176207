/*
 * Stand-in for the fusion SDK that hosts the channel plug-ins (outside code, not rebuilt here).
 * The host's picture-popup manager: what reaches it is logged under the tag PicPopupManger.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.util.Log;

public class PicPopupManger {
    private static final PicPopupManger INSTANCE = new PicPopupManger();

    public static PicPopupManger getInstance() {
        return INSTANCE;
    }

    public void reportBehavior(Activity activity, String behaviorId, String imgAdId) {
        Log.i("PicPopupManger", "reportBehavior behaviorId=" + behaviorId + " imgAdId=" + imgAdId);
    }
}
