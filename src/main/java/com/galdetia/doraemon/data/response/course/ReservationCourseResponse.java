/*
 * Gson model of two strings; message is plain text here, unlike the nested message object of
 * ErrorResponse, and both are null when their keys are absent.
 */
package com.galdetia.doraemon.data.response.course;

import com.google.gson.annotations.SerializedName;

/**
 * Booking reply: a message to show and the new booking order's id.
 */
public class ReservationCourseResponse {

    @SerializedName("message")
    private String message;
    @SerializedName("bookingOrderId")
    private String bookingOrderId;

    public String getMessage() {
        return message;
    }

    public String getBookingOrderId() {
        return bookingOrderId;
    }
}
