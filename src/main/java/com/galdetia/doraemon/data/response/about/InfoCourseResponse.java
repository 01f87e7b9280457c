/*
 * Adds the course id to the inherited details; Gson fills the superclass fields from the same JSON
 * object, so one item carries both.
 */
package com.galdetia.doraemon.data.response.about;

import com.google.gson.annotations.SerializedName;

/**
 * One course of the course list, a top-level JSON array: the details plus its id.
 */
public class InfoCourseResponse extends InfoCourseDetailsResponse {

    /**
     * The list is paged by the last item's courseId, read back by this key from the item's JSON.
     */
    @SerializedName("courseId")
    private String courseId;

    public String getCourseId() {
        return courseId;
    }
}
