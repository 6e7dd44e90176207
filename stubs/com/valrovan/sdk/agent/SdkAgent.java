/*
 * Stand-in for the fusion SDK that hosts the channel plug-ins (outside code, not rebuilt here).
 * Whether the game runs as a repackaged build is a flag the host sets.
 */
package com.valrovan.sdk.agent;

public class SdkAgent {
    private static volatile boolean sRepackage;

    public static boolean isRepackage() {
        return sRepackage;
    }

    public static void setRepackage(boolean repackage) {
        sRepackage = repackage;
    }
}
