/*
 * Request body whose only content is the account string, sent under the key account.
 */
package com.galdetia.doraemon.data.request;

import com.google.gson.annotations.SerializedName;

public class RegisterPhoneData {

    /**
     * account : 1
     */

    @SerializedName("account")
    private String account;

    public RegisterPhoneData(String account) {
        this.account = account;
    }
}
