/*
 * Parses JSON describing the app's appearance into this type: style, logo, launch icon and base
 * background colour, all kept as plain strings. The static factories cover a bare object, a bare
 * array, and either of those stored as a string-valued member of an outer object. Each factory
 * builds a fresh Gson, which matches JSON keys by the annotated names. Keys absent from the input
 * leave their fields null.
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

public class AppOutlookResponse {

    /**
     * style : string
     * logo : string
     * launchIcon : string
     * baseBackgroundColor : string
     */

    @SerializedName("style")
    private String style;
    @SerializedName("logo")
    private String logo;
    @SerializedName("launchIcon")
    private String launchIcon;
    @SerializedName("baseBackgroundColor")
    private String baseBackgroundColor;

    public static AppOutlookResponse objectFromData(String str) {

        return new Gson().fromJson(str, AppOutlookResponse.class);
    }

    /**
     * Parses in two stages: org.json opens the outer document and fetches key as text, then Gson
     * maps that text. Malformed outer JSON or a missing key prints the stack trace and returns
     * null.
     */
    public static AppOutlookResponse objectFromData(String str, String key) {
        AppOutlookResponse jeAppOutlookResponse = null;
        try {
            JSONObject jsonObject = new JSONObject(str);

            jeAppOutlookResponse = new Gson().fromJson(jsonObject.getString(key), AppOutlookResponse.class);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return jeAppOutlookResponse;
    }

    public static List<AppOutlookResponse> arrayAppOutlookResponseFromData(String str) {

        Type listType = new TypeToken<ArrayList<AppOutlookResponse>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * The keyed list variant returns the empty list created up front when a JSONException occurs,
     * so callers get an empty list rather than null in that case.
     */
    public static List<AppOutlookResponse> arrayAppOutlookResponseFromData(String str, String key) {
        List<AppOutlookResponse> jsonObjectList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<AppOutlookResponse>>() {
            }.getType();

            jsonObjectList = new Gson().fromJson(jsonObject.getString(key), listType);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return jsonObjectList;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLaunchIcon() {
        return launchIcon;
    }

    public void setLaunchIcon(String launchIcon) {
        this.launchIcon = launchIcon;
    }

    public String getBaseBackgroundColor() {
        return baseBackgroundColor;
    }

    /**
     * This is the only setter for baseBackgroundColor, so callers must use this exact name.
     */
    public void seBbaseBackgroundColor(String baseBackgroundColor) {
        this.baseBackgroundColor = baseBackgroundColor;
    }
}
