/*
 * Stand-in for the fusion SDK that hosts the channel plug-ins (outside code, not rebuilt here).
 * The host's raffle manager: what reaches it is logged under the tag RaffleManger.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.util.Log;

public class RaffleManger {
    private static final RaffleManger INSTANCE = new RaffleManger();

    public static RaffleManger getInstance() {
        return INSTANCE;
    }

    public void jumpToRebate(Activity activity) {
        Log.i("RaffleManger", "jumpToRebate");
    }
}
