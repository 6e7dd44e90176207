/*
 * Stand-in for the official account and payment SDK (a sign-in and billing service, not rebuilt here).
 */
package com.valrovan.official.vo;

public class AppInfo {
    private String appId;
    private String appSeceret;
    private String adVer;
    private String host;
    private String language;
    private boolean clound_game;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSeceret() {
        return appSeceret;
    }

    public void setAppSeceret(String appSeceret) {
        this.appSeceret = appSeceret;
    }

    public void setAdVer(String adVer) {
        this.adVer = adVer;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setClound_game(boolean clound_game) {
        this.clound_game = clound_game;
    }

    @Override
    public String toString() {
        return "appId=" + appId + ", adVer=" + adVer + ", host=" + host + ", language=" + language
                + ", clound_game=" + clound_game;
    }
}
