/*
 * Request body with just an account string, written by Gson under the key account.
 */
package com.galdetia.doraemon.data.request;

import com.google.gson.annotations.SerializedName;

public class VerifyPhoneData {

    /**
     * account : 1
     */

    @SerializedName("account")
    private String account;

    public VerifyPhoneData( String account) {

        this.account = account;
    }
}
