/*
 * Gson maps the login reply's keys onto four private fields, which are read only through the
 * getters. Nothing is stored here, so keeping the user and session ids for later requests is up to
 * the caller.
 */
package com.galdetia.doraemon.data.response.login;

import com.google.gson.annotations.SerializedName;

/**
 * Login reply: the user id and session id the app keeps for later requests, the authentication
 * status, and whether the member's profile is complete.
 */
public class LoginResponse {

    @SerializedName("userId")
    private String userId;
    @SerializedName("sessionId")
    private String sessionId;
    /**
     * Kept as the raw int from the reply. Its values are not interpreted here, and a missing key
     * reads as 0.
     */
    @SerializedName("authStatus")
    private int authStatus;
    @SerializedName("hasFullUserInfo")
    private boolean hasFullUserInfo;

    public String getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public boolean isHasFullUserInfo() {
        return hasFullUserInfo;
    }
}
