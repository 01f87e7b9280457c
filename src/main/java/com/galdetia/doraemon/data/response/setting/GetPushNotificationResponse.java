/*
 * Maps a push notification settings payload to an object with an id string, a push on/off flag and
 * a lang value of any JSON shape, using Gson and the @SerializedName keys. Four static parsers
 * read either the whole string or the value under a named key, and return one object or a list.
 */
package com.galdetia.doraemon.data.response.setting;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPushNotificationResponse {

    @SerializedName("pnId")
    private String pnId;
    /**
     * A primitive, so a payload without isPush reads as false rather than null.
     */
    @SerializedName("isPush")
    private boolean isPush;
    /**
     * Declared as Object, so Gson picks the type from the JSON: a string stays a String, a number
     * becomes a Double, an object becomes a map, and null stays null.
     */
    @SerializedName("lang")
    private Object lang;

    public static GetPushNotificationResponse objectFromData(String str) {

        return new Gson().fromJson(str, GetPushNotificationResponse.class);
    }

    public static GetPushNotificationResponse objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), GetPushNotificationResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    public static List<GetPushNotificationResponse> arrayGetPushNotificationResponseFromData(String str) {

        Type listType = new TypeToken<ArrayList<GetPushNotificationResponse>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * A missing key or non-object input returns an empty list here, while the keyed objectFromData
     * returns null for the same case.
     */
    public static List<GetPushNotificationResponse> arrayGetPushNotificationResponseFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<GetPushNotificationResponse>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList();


    }

    public String getPnId() {
        return pnId;
    }

    public void setPnId(String pnId) {
        this.pnId = pnId;
    }

    public boolean isIsPush() {
        return isPush;
    }

    public void setIsPush(boolean isPush) {
        this.isPush = isPush;
    }

    public Object getLang() {
        return lang;
    }

    public void setLang(Object lang) {
        this.lang = lang;
    }
}
