/*
 * Turns JSON text into objects that each hold one pnId string. Input can be a whole document or a
 * string-valued member of an outer object, and the result can be one object or a list. Gson fills
 * the private field by reflection, using the annotated key name. Only org.json's JSONException is
 * caught, so Gson's own parse errors propagate to the caller.
 */
package com.galdetia.doraemon.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoPnIdResponse {

    /**
     * pnId : string
     */

    @SerializedName("pnId")
    private String pnId;

    public static UserInfoPnIdResponse objectFromData(String str) {

        return new Gson().fromJson(str, UserInfoPnIdResponse.class);
    }

    /**
     * Parses str as an object, reads the member named key as text, then maps that text with Gson.
     * A malformed outer document or a missing key prints the stack trace and returns null.
     */
    public static UserInfoPnIdResponse objectFromData(String str, String key) {
        UserInfoPnIdResponse jeUserInfoPnIdResponse = null;
        try {
            JSONObject jsonObject = new JSONObject(str);

            jeUserInfoPnIdResponse = new Gson().fromJson(jsonObject.getString(key), UserInfoPnIdResponse.class);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return jeUserInfoPnIdResponse;
    }

    public static List<UserInfoPnIdResponse> arrayUserInfoPnIdResponseFromData(String str) {

        Type listType = new TypeToken<ArrayList<UserInfoPnIdResponse>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Works like the keyed single-object form, but a JSONException leaves the result as the empty
     * list created up front, not null.
     */
    public static List<UserInfoPnIdResponse> arrayUserInfoPnIdResponseFromData(String str, String key) {
        List<UserInfoPnIdResponse> jsonObjectList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<UserInfoPnIdResponse>>() {
            }.getType();

            jsonObjectList = new Gson().fromJson(jsonObject.getString(key), listType);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return jsonObjectList;
    }

    public String getPnId() {
        return pnId;
    }

    public void setPnId(String pnId) {
        this.pnId = pnId;
    }
}
