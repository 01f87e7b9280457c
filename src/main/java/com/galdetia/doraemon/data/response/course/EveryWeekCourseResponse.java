/*
 * Gson model of the weekly schedule, three levels deep: the reply holds one DataByListBean per
 * date, each holding its ScheduleListBean classes. Entry i of dateList and entry i of dataByList
 * describe the same day, so code walking one list reads the other at the same index, which relies
 * on both having the same length. Course, teacher and schedule ids are strings and times are HH:mm
 * text.
 */
package com.galdetia.doraemon.data.response.course;

import com.galdetia.doraemon.data.response.BannerPictureResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The schedule reply: the dates shown, the dates the member has bookings on, and per date the
 * classes. dateList and dataByList run in parallel. SearchResponse is the same reply with the
 * filter lists.
 */
public class EveryWeekCourseResponse {

    /**
     * Dates as yyyy-MM-dd.
     */
    @SerializedName("dateList")
    private List<String> dateList;
    /**
     * Strings only; Gson does not turn them into dates.
     */
    @SerializedName("bookingDateList")
    private List<String> bookingDateList;
    @SerializedName("dataByList")
    private List<DataByListBean> dataByList;

    public List<String> getDateList() {
        return dateList;
    }

    public List<String> getBookingDateList() {
        return bookingDateList;
    }

    public List<DataByListBean> getDataByList() {
        return dataByList;
    }

    /**
     * One date with its header text and its classes.
     */
    public static class DataByListBean {

        /**
         * The same day as the dateList entry at this bean's index.
         */
        @SerializedName("date")
        private String date;
        @SerializedName("header")
        private String header;
        /**
         * Null when the key is absent; check before iterating.
         */
        @SerializedName("scheduleList")
        private List<ScheduleListBean> scheduleList;

        public String getDate() {
            return date;
        }

        public String getHeader() {
            return header;
        }

        public List<ScheduleListBean> getScheduleList() {
            return scheduleList;
        }

        /**
         * One scheduled class. startTime and endTime are HH:mm; paymentInfoList holds the payment
         * tags.
         */
        public static class ScheduleListBean {

            /**
             * scheduleId is per class occurrence; courseId and teacherId are strings, as in
             * InfoCourseResponse and InfoTeacherResponse.
             */
            @SerializedName("scheduleId")
            private String scheduleId;
            @SerializedName("courseId")
            private String courseId;
            @SerializedName("teacherId")
            private String teacherId;
            @SerializedName("courseName")
            private String courseName;
            @SerializedName("teacherName")
            private String teacherName;
            @SerializedName("storeName")
            private String storeName;
            /**
             * With startTime 09:00 and endTime 10:30 the span is 90 minutes; duration comes
             * separately as text, so it is not derived from these.
             */
            @SerializedName("startTime")
            private String startTime;
            @SerializedName("endTime")
            private String endTime;
            @SerializedName("duration")
            private String duration;
            /**
             * A single string, unlike the list in paymentInfoList.
             */
            @SerializedName("tag")
            private String tag;
            @SerializedName("description")
            private String description;
            @SerializedName("photo")
            private BannerPictureResponse.SlideshowBean.PhotoBean photo;
            @SerializedName("paymentInfoList")
            private List<String> paymentInfoList;

            public String getScheduleId() {
                return scheduleId;
            }

            public String getCourseId() {
                return courseId;
            }

            public String getTeacherId() {
                return teacherId;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getDuration() {
                return duration;
            }

            public String getTag() {
                return tag;
            }

            public String getDescription() {
                return description;
            }

            public BannerPictureResponse.SlideshowBean.PhotoBean getPhoto() {
                return photo;
            }

            public List<String> getPaymentInfoList() {
                return paymentInfoList;
            }
        }
    }
}
