/*
 * Request body carrying only a pnId string under the key pnId, with no accessors.
 */
package com.galdetia.doraemon.data.request;

import com.google.gson.annotations.SerializedName;

public class UserInfoPnIdData {

    /**
     * pnId : string
     */

    @SerializedName("pnId")
    private String pnId;

    public UserInfoPnIdData(String pnId) {
        this.pnId = pnId;
    }
}
