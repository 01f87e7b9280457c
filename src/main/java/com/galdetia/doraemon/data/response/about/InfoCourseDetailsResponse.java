/*
 * Plain Gson model with getters only; fields are set just by deserialization, so any key missing
 * from the JSON leaves its getter returning null.
 */
package com.galdetia.doraemon.data.response.about;

import com.galdetia.doraemon.data.response.BannerPictureResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One course's details: name, HTML description, photo, and the names of the stores that offer it.
 */
public class InfoCourseDetailsResponse {

    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    /**
     * Reuses the slideshow photo type of BannerPictureResponse, so it is parsed the same way as
     * banner images.
     */
    @SerializedName("photo")
    private BannerPictureResponse.SlideshowBean.PhotoBean photo;
    @SerializedName("storeList")
    private List<String> storeList;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public BannerPictureResponse.SlideshowBean.PhotoBean getPhoto() {
        return photo;
    }

    public List<String> getStoreList() {
        return storeList;
    }
}
