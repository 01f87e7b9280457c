/*
 * Holds seven flags, read by Gson from JSON, that say which user profile fields must be supplied:
 * email, birth, name, gender, phone, and emergency contact name and phone. The static parsers
 * mirror the search-filter response. They parse the whole string, or pull the text under a key
 * with org.json and parse that, as a single object or as a list.
 */
package com.galdetia.doraemon.data.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoConstraintsResponse {

    /**
     * Every flag is a primitive boolean, so a key missing from the JSON reads as false rather than
     * null.
     */
    @SerializedName("isEmailRequired")
    private boolean isEmailRequired;
    @SerializedName("isBirthRequired")
    private boolean isBirthRequired;
    @SerializedName("isEmergContactNameRequired")
    private boolean isEmergContactNameRequired;
    @SerializedName("isGenderRequired")
    private boolean isGenderRequired;
    @SerializedName("isNameRequired")
    private boolean isNameRequired;
    @SerializedName("isEmergContactPhoneRequired")
    private boolean isEmergContactPhoneRequired;
    @SerializedName("isPhoneRequired")
    private boolean isPhoneRequired;

    /**
     * Returns null when str is null; malformed JSON throws Gson's unchecked syntax exception.
     */
    public static UserInfoConstraintsResponse objectFromData(String str) {

        return new Gson().fromJson(str, UserInfoConstraintsResponse.class);
    }

    /**
     * A missing key or unparsable outer JSON is caught as JSONException, printed, and turned into
     * null; Gson errors on the inner text still propagate.
     */
    public static UserInfoConstraintsResponse objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), UserInfoConstraintsResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<UserInfoConstraintsResponse> arrayUserInfoConstraintsResponseFromData(String str) {

        // The TypeToken subclass preserves the element type, so the list holds response objects
        // rather than generic maps.
        Type listType = new TypeToken<ArrayList<UserInfoConstraintsResponse>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Unlike the keyed single-object parser, a JSONException here yields a new empty list.
     */
    public static List<UserInfoConstraintsResponse> arrayUserInfoConstraintsResponseFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<UserInfoConstraintsResponse>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<UserInfoConstraintsResponse>();
    }

    /**
     * Gson binds through the annotated fields, not these accessors, so renaming an accessor leaves
     * the JSON mapping unchanged, while renaming a SerializedName value breaks it.
     */
    public boolean isIsPhoneRequired() {
        return isPhoneRequired;
    }

    public void setIsPhoneRequired(boolean isPhoneRequired) {
        this.isPhoneRequired = isPhoneRequired;
    }

    public boolean isIsNameRequired() {
        return isNameRequired;
    }

    public void setIsNameRequired(boolean isNameRequired) {
        this.isNameRequired = isNameRequired;
    }

    public boolean isIsGenderRequired() {
        return isGenderRequired;
    }

    public void setIsGenderRequired(boolean isGenderRequired) {
        this.isGenderRequired = isGenderRequired;
    }

    public boolean isIsBirthRequired() {
        return isBirthRequired;
    }

    public void setIsBirthRequired(boolean isBirthRequired) {
        this.isBirthRequired = isBirthRequired;
    }

    public boolean isIsEmailRequired() {
        return isEmailRequired;
    }

    public void setIsEmailRequired(boolean isEmailRequired) {
        this.isEmailRequired = isEmailRequired;
    }

    public boolean isIsEmergContactNameRequired() {
        return isEmergContactNameRequired;
    }

    public void setIsEmergContactNameRequired(boolean isEmergContactNameRequired) {
        this.isEmergContactNameRequired = isEmergContactNameRequired;
    }

    public boolean isIsEmergContactPhoneRequired() {
        return isEmergContactPhoneRequired;
    }

    public void setIsEmergContactPhoneRequired(boolean isEmergContactPhoneRequired) {
        this.isEmergContactPhoneRequired = isEmergContactPhoneRequired;
    }
}
