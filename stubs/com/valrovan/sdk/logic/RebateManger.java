/*
 * Stand-in for the fusion SDK that hosts the channel plug-ins (outside code, not rebuilt here).
 * The host's rebate manager: what reaches it is logged under the tag RebateManger.
 */
package com.valrovan.sdk.logic;

import android.util.Log;

public class RebateManger {
    private static final RebateManger INSTANCE = new RebateManger();

    public static RebateManger getInstance() {
        return INSTANCE;
    }

    public void displayRedTips(boolean display) {
        Log.i("RebateManger", "displayRedTips " + display);
    }
}
