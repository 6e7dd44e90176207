/*
 * Stand-in for the fusion SDK that hosts the channel plug-ins (outside code, not rebuilt here).
 * The notification server's websocket host is a setting: whoever starts the host points its url
 * at the server (ws://host:port, no trailing slash).
 */
package com.valrovan.sdk.common;

public class Constant {

    public static class Api {
        private static final Host WS_HOST = new Host();

        public static Host getWsHost() {
            return WS_HOST;
        }
    }

    public static class Host {
        public volatile String url;
    }
}
