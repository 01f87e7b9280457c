/*
 * Request body sending an account with its confirmation code. Both are strings, so a code with
 * leading zeros keeps them when Gson writes the JSON.
 */
package com.galdetia.doraemon.data.request;

import com.google.gson.annotations.SerializedName;

public class ForgetPasswordCheckData {

    /**
     * account : 1
     * confirmCode : 1
     */

    @SerializedName("account")
    private String account;
    @SerializedName("confirmCode")
    private String confirmCode;

    public ForgetPasswordCheckData(String account, String confirmCode) {
        this.account = account;
        this.confirmCode = confirmCode;
    }
}
