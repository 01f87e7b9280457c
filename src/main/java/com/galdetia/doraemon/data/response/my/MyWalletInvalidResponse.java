/*
 * Gson parses the reply array into a list of these sections, each with a title and its tickets
 * under the dataList key. Every ticket exposes its title, subtitle, tag and lines through getters.
 */
package com.galdetia.doraemon.data.response.my;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One section of invalid tickets, an element of a top-level JSON array.
 */
public class MyWalletInvalidResponse {

    @SerializedName("sectionTitle")
    private String sectionTitle;
    @SerializedName("dataList")
    private List<DataListBean> dataList;

    public String getSectionTitle() {
        return sectionTitle;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    /**
     * One invalid ticket; lines holds at least two plain texts.
     */
    public static class DataListBean {

        @SerializedName("title")
        private String title;
        @SerializedName("subtitle")
        private String subtitle;
        @SerializedName("tag")
        private String tag;
        /**
         * Plain strings, unlike the line beans of wallet and booking items. A missing key leaves
         * this null rather than empty, so the at-least-two rule holds only when the key is
         * present.
         */
        @SerializedName("lines")
        private List<String> lines;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTag() {
            return tag;
        }

        public List<String> getLines() {
            return lines;
        }
    }
}
