/*
 * Because the reply is a bare array, a caller parses it as a list of this type rather than as one
 * object. Each section holds its title and its entries under the data key, read through getters.
 */
package com.galdetia.doraemon.data.response.my;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One section of the added history, an element of a top-level JSON array.
 * MyWalletHistorySubResponse has the same shape.
 */
public class MyWalletHistoryAddResponse {

    @SerializedName("sectionTitle")
    private String sectionTitle;
    @SerializedName("data")
    private List<DataBean> data;

    public String getSectionTitle() {
        return sectionTitle;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One entry: title, description and time.
     */
    public static class DataBean {

        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        /**
         * Kept as the text the reply sends. No parsing or format check happens here.
         */
        @SerializedName("time")
        private String time;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getTime() {
            return time;
        }
    }
}
