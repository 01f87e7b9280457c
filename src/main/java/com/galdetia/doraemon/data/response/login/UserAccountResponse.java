/*
 * Shared base of the flow replies. Gson also fills superclass fields when it parses a subclass, so
 * each step's reply exposes the same two getters without declaring fields of its own.
 */
package com.galdetia.doraemon.data.response.login;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the phone and confirm-code steps of the verify, register and forgot-password flows: the
 * user id and the account (phone number). Those six reply classes extend this one.
 */
public class UserAccountResponse {

    @SerializedName("userId")
    private String userId;
    @SerializedName("account")
    private String account;

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }
}
