/*
 * Gson model of a booking order's detail page. Several parts reuse types from other replies:
 * dateTime and bookingInfo are left/right lines from MyWalletResponseWithPointTypeList, pageButton
 * is the page button of EveryWeekCourseInfoResponse, and photo is the banner photo type, so
 * changing those types changes this reply too.
 */
package com.galdetia.doraemon.data.response.course;

import com.galdetia.doraemon.data.response.BannerPictureResponse;
import com.galdetia.doraemon.data.response.my.MyWalletResponseWithPointTypeList;

import com.google.gson.annotations.SerializedName;

/**
 * One booking order in detail. dateTime.left starts with the date as yyyy/MM/dd and dateTime.right
 * is HH:mm - HH:mm.
 */
public class BookingOrderInfoResponse {

    @SerializedName("title")
    private String title;
    @SerializedName("notice")
    private String notice;
    @SerializedName("photo")
    private BannerPictureResponse.SlideshowBean.PhotoBean photo;
    @SerializedName("purchaseTime")
    private String purchaseTime;
    @SerializedName("teacher")
    private String teacher;
    /**
     * Because left starts with yyyy/MM/dd, its first ten characters are the date; right holds the
     * start and end times joined by " - ".
     */
    @SerializedName("dateTime")
    private MyWalletResponseWithPointTypeList.LinesBean dateTime;
    @SerializedName("storeName")
    private String storeName;
    @SerializedName("classroom")
    private String classroom;
    @SerializedName("bookingLogSectionTitle")
    private String bookingLogSectionTitle;
    @SerializedName("bookingInfo")
    private MyWalletResponseWithPointTypeList.LinesBean bookingInfo;
    /**
     * int fields default to 0 when their key is absent, so a missing count reads as zero bookings
     * rather than null.
     */
    @SerializedName("bookingCount")
    private int bookingCount;
    @SerializedName("attendStatus")
    private String attendStatus;
    /**
     * A color kept as text; this model does not parse it.
     */
    @SerializedName("attendStatusColor")
    private String attendStatusColor;
    @SerializedName("description")
    private String description;
    /**
     * Its isEnabled flag is false when absent, since boolean fields default to false.
     */
    @SerializedName("pageButton")
    private EveryWeekCourseInfoResponse.PageButtonBean pageButton;
    /**
     * Same meaning as on BookingListBean; like bookingCount it reads 0 when absent, so nothing can
     * be cancelled.
     */
    @SerializedName("maxCancel")
    private int maxCancel;

    public String getTitle() {
        return title;
    }

    public String getNotice() {
        return notice;
    }

    public BannerPictureResponse.SlideshowBean.PhotoBean getPhoto() {
        return photo;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public String getTeacher() {
        return teacher;
    }

    public MyWalletResponseWithPointTypeList.LinesBean getDateTime() {
        return dateTime;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getClassroom() {
        return classroom;
    }

    public String getBookingLogSectionTitle() {
        return bookingLogSectionTitle;
    }

    public MyWalletResponseWithPointTypeList.LinesBean getBookingInfo() {
        return bookingInfo;
    }

    public int getBookingCount() {
        return bookingCount;
    }

    public String getAttendStatus() {
        return attendStatus;
    }

    public String getAttendStatusColor() {
        return attendStatusColor;
    }

    public String getDescription() {
        return description;
    }

    public EveryWeekCourseInfoResponse.PageButtonBean getPageButton() {
        return pageButton;
    }

    public int getMaxCancel() {
        return maxCancel;
    }
}
