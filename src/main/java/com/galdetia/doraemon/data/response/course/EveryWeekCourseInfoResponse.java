/*
 * Gson model of a class detail page. Photos are banner photos, each booking extends the left/right
 * line of MyWalletResponseWithPointTypeList, and PageButtonBean is defined here and shared with
 * BookingOrderInfoResponse and GiftListResponse. Date and time arrive as two separate strings, and
 * freeSeat is text rather than a number.
 */
package com.galdetia.doraemon.data.response.course;

import com.galdetia.doraemon.data.response.BannerPictureResponse;
import com.galdetia.doraemon.data.response.my.MyWalletResponseWithPointTypeList;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One scheduled class in detail, with the member's bookings of it and the page's bottom button.
 */
public class EveryWeekCourseInfoResponse {

    @SerializedName("photoList")
    private List<BannerPictureResponse.SlideshowBean.PhotoBean> photoList;
    @SerializedName("title")
    private String title;
    /**
     * Two lines of text.
     */
    @SerializedName("openTime")
    private List<String> openTime;
    /**
     * Both tag lists are plain strings for display; nothing parses them.
     */
    @SerializedName("paymentTagList")
    private List<String> paymentTagList;
    @SerializedName("infoTagList")
    private List<String> infoTagList;
    @SerializedName("storeName")
    private String storeName;
    @SerializedName("classroom")
    private String classroom;
    /**
     * A string, not an int: parse it before any numeric comparison.
     */
    @SerializedName("freeSeat")
    private String freeSeat;
    /**
     * Null when the key is absent; check before iterating.
     */
    @SerializedName("bookingList")
    private List<BookingListBean> bookingList;
    @SerializedName("description")
    private String description;
    @SerializedName("teacherName")
    private String teacherName;
    @SerializedName("scheduleDate")
    private String scheduleDate;
    /**
     * scheduleDate and scheduleTime are ready-formatted text, not parsed here.
     */
    @SerializedName("scheduleTime")
    private String scheduleTime;
    @SerializedName("pageButton")
    private PageButtonBean pageButton;
    /**
     * Kept as a string, like the teacherId of InfoTeacherResponse.
     */
    @SerializedName("teacherId")
    private String teacherId;

    public List<BannerPictureResponse.SlideshowBean.PhotoBean> getPhotoList() {
        return photoList;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getOpenTime() {
        return openTime;
    }

    public List<String> getPaymentTagList() {
        return paymentTagList;
    }

    public List<String> getInfoTagList() {
        return infoTagList;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getClassroom() {
        return classroom;
    }

    public String getFreeSeat() {
        return freeSeat;
    }

    public List<BookingListBean> getBookingList() {
        return bookingList;
    }

    public String getDescription() {
        return description;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public PageButtonBean getPageButton() {
        return pageButton;
    }

    public String getTeacherId() {
        return teacherId;
    }

    /**
     * One booking of the member: a left/right line plus the booking's id, time, count and how many
     * may be cancelled.
     */
    public static class BookingListBean extends MyWalletResponseWithPointTypeList.LinesBean {

        /**
         * Gson fills the inherited left/right fields and these four from the same JSON object.
         */
        @SerializedName("bookingTime")
        private String bookingTime;
        @SerializedName("bookingOrderId")
        private String bookingOrderId;
        @SerializedName("bookingCount")
        private int bookingCount;
        /**
         * Both ints read 0 when absent, so a booking without them can cancel none.
         */
        @SerializedName("maxCancel")
        private int maxCancel;

        public String getBookingTime() {
            return bookingTime;
        }

        public String getBookingOrderId() {
            return bookingOrderId;
        }

        public int getBookingCount() {
            return bookingCount;
        }

        public int getMaxCancel() {
            return maxCancel;
        }
    }

    /**
     * A page's button: its title, whether it is enabled, and the view or action it leads to.
     */
    public static class PageButtonBean {

        @SerializedName("title")
        private String title;
        /**
         * The JSON key is isEnabled, hence the getter name isIsEnabled; a missing key leaves
         * false, so the button is disabled.
         */
        @SerializedName("isEnabled")
        private boolean isEnabled;
        /**
         * A string naming the destination; this model does not check it against any set.
         */
        @SerializedName("targetView")
        private String targetView;

        public String getTitle() {
            return title;
        }

        public boolean isIsEnabled() {
            return isEnabled;
        }

        public String getTargetView() {
            return targetView;
        }
    }
}
