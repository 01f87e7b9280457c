/*
 * Request body with account, password and confirmation code, assigned in that order. Any argument
 * passed as null is left out of Gson's default JSON output.
 */
package com.galdetia.doraemon.data.request;

import com.google.gson.annotations.SerializedName;

public class RegisterPasswdData {

    /**
     * account : 1
     * password : 0
     * confirmCode : 1
     */

    @SerializedName("account")
    private String account;
    @SerializedName("password")
    private String password;
    @SerializedName("confirmCode")
    private String confirmCode;

    public RegisterPasswdData(String account, String password, String confirmCode) {
        this.account = account;
        this.password = password;
        this.confirmCode = confirmCode;
    }
}
