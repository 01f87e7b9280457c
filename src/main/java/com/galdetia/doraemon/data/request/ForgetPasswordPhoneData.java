/*
 * Request body holding only the account string, which Gson serializes under the key account.
 */
package com.galdetia.doraemon.data.request;

import com.google.gson.annotations.SerializedName;

public class ForgetPasswordPhoneData {

    /**
     * account : 1
     */

    @SerializedName("account")
    private String account;

    public ForgetPasswordPhoneData(String account) {
        this.account = account;
    }
}
