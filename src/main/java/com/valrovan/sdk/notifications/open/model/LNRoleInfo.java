/*
 * A mutable role snapshot that WebSocketManager sends as a user_info message with role_id,
 * server_id and role_level; unset strings stay null and the level stays 0.
 */
package com.valrovan.sdk.notifications.open.model;

public class LNRoleInfo {
    private String roleId;
    private String serverId;
    private int roleLevel;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }
}
