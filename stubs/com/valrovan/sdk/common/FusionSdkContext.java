/*
 * Stand-in for the fusion SDK that hosts the channel plug-ins (outside code, not rebuilt here).
 * The values the host keeps for the plug-ins; the host sets them.
 */
package com.valrovan.sdk.common;

import android.app.Activity;

public class FusionSdkContext {
    public static String host;
    public static String language;
    public static boolean clound_game;
    public static boolean isNotAutoLogin;
    public static Activity initContext;
    public static String fusionAppId;
    public static String curUserId;
    public static InitResult initResult = new InitResult();

    public static class InitResult {
        private boolean antiAddiction;
        private String accessToken;

        public boolean isAntiAddiction() {
            return antiAddiction;
        }

        public void setAntiAddiction(boolean antiAddiction) {
            this.antiAddiction = antiAddiction;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }
    }
}
