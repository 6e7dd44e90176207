/*
 * Holds the websocket base URL, to which WebSocketManager appends its query parameters.
 */
package com.valrovan.sdk.notifications.open.model;

public class LNWebSocketInfo {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
