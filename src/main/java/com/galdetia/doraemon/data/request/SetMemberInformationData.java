/*
 * Request body for updating profile details: name, sex code, birthday, email, and an emergency
 * contact's name and phone. Under Gson's default settings, strings passed as null are dropped from
 * the JSON, while sex is always sent.
 */
package com.galdetia.doraemon.data.request;

import com.google.gson.annotations.SerializedName;

public class SetMemberInformationData {

    /**
     * name : string
     * sex : 0
     * birthday : string
     * emergContactName : string
     * emergContactPhone : string
     */

    @SerializedName("name")
    private String name;
    /**
     * A primitive int, so it is written even when it is 0.
     */
    @SerializedName("sex")
    private int sex;
    @SerializedName("birthday")
    private String birthday;
    /**
     * Sent under the key email; the constructor takes it fourth, after birthday.
     */
    @SerializedName("email")
    private String email;
    @SerializedName("emergContactName")
    private String emergContactName;
    @SerializedName("emergContactPhone")
    private String emergContactPhone;

    public SetMemberInformationData(String name, int sex, String birthday, String email, String emergContactName, String emergContactPhone) {
        this.name = name;
        this.sex = sex;
        this.birthday = birthday;
        this.email = email;
        this.emergContactName = emergContactName;
        this.emergContactPhone = emergContactPhone;
    }
}
