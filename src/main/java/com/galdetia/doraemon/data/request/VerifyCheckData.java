/*
 * Request body with an account and a confirmation code as strings. The constructor takes the
 * account first and the code second.
 */
package com.galdetia.doraemon.data.request;

import com.google.gson.annotations.SerializedName;

public class VerifyCheckData {

    /**
     * account : 2
     * confirmCode : 1
     */

    @SerializedName("account")
    private String account;
    @SerializedName("confirmCode")
    private String confirmCode;

    public VerifyCheckData(String account, String confirmCode) {
        this.account = account;
        this.confirmCode = confirmCode;
    }
}
