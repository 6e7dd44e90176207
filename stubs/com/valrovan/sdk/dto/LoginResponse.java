/*
 * Stand-in for the fusion SDK that hosts the channel plug-ins (outside code, not rebuilt here).
 * The fusion server's answer to a login.
 */
package com.valrovan.sdk.dto;

public class LoginResponse {
    public final Data data;

    public LoginResponse(int isNewUser) {
        data = new Data(isNewUser);
    }

    public static class Data {
        private final int is_new_user;

        Data(int isNewUser) {
            this.is_new_user = isNewUser;
        }

        public int getIs_new_user() {
            return is_new_user;
        }
    }
}
