/*
 * Adds the teacher id to the inherited details; Gson fills the superclass fields from the same
 * JSON object, so one item carries both.
 */
package com.galdetia.doraemon.data.response.about;

import com.google.gson.annotations.SerializedName;

/**
 * One teacher of the teacher list, a top-level JSON array: the details plus its id.
 */
public class InfoTeacherResponse extends InfoTeacherDetailsResponse {

    /**
     * The list is paged by the last item's teacherId, read back by this key from the item's JSON.
     */
    @SerializedName("teacherId")
    private String teacherId;

    public String getTeacherId() {
        return teacherId;
    }
}
