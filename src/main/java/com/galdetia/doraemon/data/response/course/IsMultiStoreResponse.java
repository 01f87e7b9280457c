/*
 * Gson model with three primitive fields; absent keys leave false and 0, so a reply without them
 * reads as a single store, store number 0 and zero schedule days.
 */
package com.galdetia.doraemon.data.response.course;

import com.google.gson.annotations.SerializedName;

/**
 * Brand settings: whether the brand has several stores, the current store number, and how many days
 * the schedule shows.
 */
public class IsMultiStoreResponse {

    @SerializedName("isMultiStore")
    private boolean isMultiStore;
    @SerializedName("currentStoreNumber")
    private int currentStoreNumber;
    @SerializedName("appScheduleDisplayDays")
    private int appScheduleDisplayDays;

    public boolean isIsMultiStore() {
        return isMultiStore;
    }

    public int getCurrentStoreNumber() {
        return currentStoreNumber;
    }

    public int getAppScheduleDisplayDays() {
        return appScheduleDisplayDays;
    }
}
