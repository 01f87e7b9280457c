/*
 * Gson maps the profile reply into six private fields exposed only by getters, so the object
 * cannot be changed once parsed. Missing string keys leave their fields null.
 */
package com.galdetia.doraemon.data.response.my;

import com.google.gson.annotations.SerializedName;

/**
 * The member's profile. name is null until the profile is first filled; sex is 0 for female and 1
 * for male.
 */
public class GetMemberInformationResponse {

    @SerializedName("name")
    private String name;
    /**
     * A missing key also reads as 0, so a reply without sex looks the same as female.
     */
    @SerializedName("sex")
    private int sex;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("email")
    private String email;
    @SerializedName("emergContactName")
    private String emergContactName;
    @SerializedName("emergContactPhone")
    private String emergContactPhone;

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public String getEmergContactName() {
        return emergContactName;
    }

    public String getEmergContactPhone() {
        return emergContactPhone;
    }
}
