/*
 * Holds a push-notification id and an on/off flag. It is built through the constructor for
 * sending, or parsed back from JSON with objectFromData, and its setters let either field change
 * after creation.
 */
package com.galdetia.doraemon.data.request;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class SetPushNotificationData {

    /**
     * pnId : string
     * isPush : true
     */

    @SerializedName("pnId")
    private String pnId;
    @SerializedName("isPush")
    private boolean isPush;

    public SetPushNotificationData(String pnid, boolean checked) {
        this.pnId = pnid;
        this.isPush = checked;

    }

    public static SetPushNotificationData objectFromData(String str) {

        return new Gson().fromJson(str, SetPushNotificationData.class);
    }

    public String getPnId() {
        return pnId;
    }

    public void setPnId(String pnId) {
        this.pnId = pnId;
    }

    /**
     * Gson reads and writes the field, not this accessor, so the doubled Is in the name does not
     * affect the isPush key.
     */
    public boolean isIsPush() {
        return isPush;
    }

    public void setIsPush(boolean isPush) {
        this.isPush = isPush;
    }
}
