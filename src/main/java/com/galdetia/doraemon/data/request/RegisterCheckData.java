/*
 * Request body carrying an account and the confirmation code entered for it. Both stay strings, so
 * a code such as 0123 is sent unchanged.
 */
package com.galdetia.doraemon.data.request;

import com.google.gson.annotations.SerializedName;

public class RegisterCheckData {

    /**
     * account : 1
     * confirmCode : 1
     */

    @SerializedName("account")
    private String account;
    @SerializedName("confirmCode")
    private String confirmCode;

    public RegisterCheckData(String account, String confirmCode) {
        this.account = account;
        this.confirmCode = confirmCode;
    }
}
