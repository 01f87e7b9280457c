/*
 * Parses a version-check reply holding a force flag, the current version string and a
 * latest-version flag. Its factories follow the same pattern as the other response types: a plain
 * object or array goes straight through Gson, or a named member of an outer object is read first
 * with org.json. Neither flag is computed here; both come straight from the JSON.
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

public class CheckVersionResponse {

    /**
     * isForce : true
     * currentVersion : string
     * isLastestVersion : true
     */

    @SerializedName("isForce")
    private boolean isForce;
    @SerializedName("currentVersion")
    private String currentVersion;
    @SerializedName("isLastestVersion")
    private boolean isLastestVersion;

    public static CheckVersionResponse objectFromData(String str) {

        return new Gson().fromJson(str, CheckVersionResponse.class);
    }

    /**
     * Returns null when str is not valid JSON or lacks key. The stack trace is printed, not
     * rethrown.
     */
    public static CheckVersionResponse objectFromData(String str, String key) {
        CheckVersionResponse jeCheckVersionResponse = null;
        try {
            JSONObject jsonObject = new JSONObject(str);

            jeCheckVersionResponse = new Gson().fromJson(jsonObject.getString(key), CheckVersionResponse.class);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return jeCheckVersionResponse;
    }

    public static List<CheckVersionResponse> arrayCheckVersionResponseFromData(String str) {

        Type listType = new TypeToken<ArrayList<CheckVersionResponse>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Yields an empty list, not null, when the outer document cannot be read or key is missing.
     */
    public static List<CheckVersionResponse> arrayCheckVersionResponseFromData(String str, String key) {
        List<CheckVersionResponse> jsonObjectList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<CheckVersionResponse>>() {
            }.getType();

            jsonObjectList = new Gson().fromJson(jsonObject.getString(key), listType);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return jsonObjectList;
    }

    /**
     * Gson maps the field names directly, so these accessor names have no effect on the keys
     * isForce and isLastestVersion.
     */
    public boolean isIsForce() {
        return isForce;
    }

    public void setIsForce(boolean isForce) {
        this.isForce = isForce;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public boolean isIsLastestVersion() {
        return isLastestVersion;
    }

    public void setIsLastestVersion(boolean isLastestVersion) {
        this.isLastestVersion = isLastestVersion;
    }
}
