/*
 * Gson fills one object holding a flag and two section lists of the same nested SectionBean type,
 * so added and used histories share one shape here. Each section pairs a title with entries, and
 * each entry keeps its title and its start and end times as text.
 */
package com.galdetia.doraemon.data.response.my;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The wallet history: whether there is any, and the added and used entries by section.
 */
public class MyWalletHistoryResponse {

    /**
     * Taken from the reply as sent, not derived from whether add or sub hold entries. A missing
     * key reads as false.
     */
    @SerializedName("hasData")
    private boolean hasData;
    @SerializedName("add")
    private List<SectionBean> add;
    @SerializedName("sub")
    private List<SectionBean> sub;

    public boolean isHasData() {
        return hasData;
    }

    public List<SectionBean> getAdd() {
        return add;
    }

    public List<SectionBean> getSub() {
        return sub;
    }

    /**
     * One section: its title and entries.
     */
    public static class SectionBean {

        /**
         * Unlike MyWalletHistoryAddResponse's entries, these entries hold startTime and endTime
         * instead of description and time, so the two history forms are not interchangeable.
         */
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
         * One entry: title and validity period.
         */
        public static class DataBean {

            @SerializedName("title")
            private String title;
            @SerializedName("startTime")
            private String startTime;
            /**
             * Both times stay as text. Any ordering or format between start and end is left to the
             * reply.
             */
            @SerializedName("endTime")
            private String endTime;

            public String getTitle() {
                return title;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }
        }
    }
}
