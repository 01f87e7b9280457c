/*
 * Gson model of a store; every field is filled only from JSON and read through getters, with no
 * setters, so a missing key reads as null. Phone, address and opening time each arrive wrapped in
 * a TextBean object with a single text key rather than as bare strings, and photos reuse the
 * banner photo type.
 */
package com.galdetia.doraemon.data.response.about;

import com.galdetia.doraemon.data.response.BannerPictureResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One store: the reply of the store request, and the element of the store list (a top-level JSON
 * array).
 */
public class InfoStoreResponse {

    /**
     * Kept as a String, so the id is never parsed as a number.
     */
    @SerializedName("storeId")
    private String storeId;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    /**
     * An object, not a string: getPhone is null when the key is absent, so check it before calling
     * getText; the same holds for address and openTime.
     */
    @SerializedName("phone")
    private TextBean phone;
    @SerializedName("address")
    private TextBean address;
    @SerializedName("openTime")
    private TextBean openTime;
    /**
     * Seven entries, one per day of the week.
     */
    @SerializedName("openTimeDetail")
    private List<OpenTimeDetailBean> openTimeDetail;
    /**
     * Null when the key is absent; each element is parsed like a banner photo.
     */
    @SerializedName("photoList")
    private List<BannerPictureResponse.SlideshowBean.PhotoBean> photoList;

    public String getStoreId() {
        return storeId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public TextBean getPhone() {
        return phone;
    }

    public TextBean getAddress() {
        return address;
    }

    public TextBean getOpenTime() {
        return openTime;
    }

    public List<OpenTimeDetailBean> getOpenTimeDetail() {
        return openTimeDetail;
    }

    public List<BannerPictureResponse.SlideshowBean.PhotoBean> getPhotoList() {
        return photoList;
    }

    /**
     * A text block: phone number, address or opening hours.
     */
    public static class TextBean {

        @SerializedName("text")
        private String text;

        public String getText() {
            return text;
        }
    }

    /**
     * Opening hours of one day. color is only checked for null.
     */
    public static class OpenTimeDetailBean {

        /**
         * Both fields are plain text as sent; no day number or time is parsed from them.
         */
        @SerializedName("dayOfWeek")
        private String dayOfWeek;
        @SerializedName("openTimeDesc")
        private String openTimeDesc;
        @SerializedName("color")
        private String color;

        public String getDayOfWeek() {
            return dayOfWeek;
        }

        public String getOpenTimeDesc() {
            return openTimeDesc;
        }

        public String getColor() {
            return color;
        }
    }
}
