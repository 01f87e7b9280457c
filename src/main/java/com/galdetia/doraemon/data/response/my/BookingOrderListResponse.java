/*
 * Gson builds a two-level structure from the bookings reply: a list of date strings, and for each
 * date a bean holding that date and its bookings. The outer lists are reached through getters.
 * Each booking bean borrows its photo type from the banner reply and its line type from the wallet
 * entries, so these shapes must stay in step with the classes they borrow from.
 */
package com.galdetia.doraemon.data.response.my;

import com.galdetia.doraemon.data.response.BannerPictureResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The member's booking orders by date. dateList (yyyy-MM-dd) and dataByList run in parallel.
 */
public class BookingOrderListResponse {

    @SerializedName("dateList")
    private List<String> dateList;
    /**
     * Each element also carries its own date, so a caller can match an entry by date text as well
     * as by its index in dateList.
     */
    @SerializedName("dataByList")
    private List<DataByListBean> dataByList;

    public List<String> getDateList() {
        return dateList;
    }

    public List<DataByListBean> getDataByList() {
        return dataByList;
    }

    /**
     * One date with its bookings.
     */
    public static class DataByListBean {

        @SerializedName("date")
        private String date;
        @SerializedName("bookingList")
        private List<BookingListBean> bookingList;

        public String getDate() {
            return date;
        }

        public List<BookingListBean> getBookingList() {
            return bookingList;
        }

        /**
         * One booking. Each item is turned back into JSON and read by these keys, so the fields
         * have no getters. lines has at least four rows; the right text of the first two is HH:mm -
         * HH:mm.
         */
        public static class BookingListBean {

            @SerializedName("bookingOrderId")
            private String bookingOrderId;
            @SerializedName("scheduleId")
            private String scheduleId;
            @SerializedName("startTime")
            private String startTime;
            @SerializedName("title")
            private String title;
            @SerializedName("teacher")
            private String teacher;
            @SerializedName("tag")
            private String tag;
            @SerializedName("tagColor")
            private String tagColor;
            /**
             * Plain flags. A missing key reads as false.
             */
            @SerializedName("showCalendar")
            private boolean showCalendar;
            @SerializedName("showTag")
            private boolean showTag;
            /**
             * Typed as another reply's nested bean, so a change to
             * BannerPictureResponse.SlideshowBean.PhotoBean changes what this key accepts.
             */
            @SerializedName("photo")
            private BannerPictureResponse.SlideshowBean.PhotoBean photo;
            /**
             * Uses the wallet item's line bean, so each row has the same keys as a wallet entry's
             * rows. Changing LinesBean changes how booking rows parse.
             */
            @SerializedName("lines")
            private List<MyWalletResponseWithPointTypeList.LinesBean> lines;
        }
    }
}
