/*
 * An immutable holder of the user id, websocket info, app id and key, access token and event
 * callback, filled only through Builder. WebSocketManager reads the string fields into its
 * connection query and sends push events to the callback. Fields never set on the builder stay
 * null; WebSocketManager turns null strings into empty query values.
 */
package com.valrovan.sdk.notifications.open.model;

import com.valrovan.sdk.notifications.open.callback.EventCallback;

/**
 * What the notifications center connects with, built through Builder.
 */
public class LNNotificationsModel {
    private final String userId;
    private final LNWebSocketInfo webSocketInfo;
    private final String appId;
    private final String appKey;
    private final String accessToken;
    /**
     * Receives the notification events; WebSocketManager calls it on the main thread.
     */
    private final EventCallback eventCallback;

    /**
     * Copies the builder's values at build time, so setters called on the builder afterwards do
     * not change this model.
     */
    private LNNotificationsModel(Builder builder) {
        this.userId = builder.userId;
        this.webSocketInfo = builder.webSocketInfo;
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.accessToken = builder.accessToken;
        this.eventCallback = builder.eventCallback;
    }

    public String getUserId() {
        return userId;
    }

    public LNWebSocketInfo getWebSocketInfo() {
        return webSocketInfo;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public EventCallback getEventCallback() {
        return eventCallback;
    }

    public static class Builder {
        private String userId;
        private LNWebSocketInfo webSocketInfo;
        private String appId;
        private String appKey;
        private String accessToken;
        private EventCallback eventCallback;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setWebSocketInfo(LNWebSocketInfo webSocketInfo) {
            this.webSocketInfo = webSocketInfo;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setEventCallback(EventCallback eventCallback) {
            this.eventCallback = eventCallback;
            return this;
        }

        /**
         * Each call returns a new model holding the builder's current values, so one builder can
         * produce several models.
         */
        public LNNotificationsModel build() {
            return new LNNotificationsModel(this);
        }
    }
}
