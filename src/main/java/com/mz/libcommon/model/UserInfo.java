/*
 * Plain holder for a user's uid, token and user name, handed to ILoginListener.onLoginSuccess; the
 * fields are public and also have getters and setters, and both routes reach the same values.
 */
package com.mz.libcommon.model;

public class UserInfo {
    public String uid;
    public String token;
    public String userName;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
