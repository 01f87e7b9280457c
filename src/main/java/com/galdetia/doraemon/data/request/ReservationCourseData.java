/*
 * Request body for a booking: a pointType number and a howManyBooking count. Both are ints, so
 * each is always written, including 0, and neither can be null.
 */
package com.galdetia.doraemon.data.request;

import com.google.gson.annotations.SerializedName;

public class ReservationCourseData {

    /**
     * pointType : 1
     * howManyBooking : 1
     */

    @SerializedName("pointType")
    private int pointType;
    @SerializedName("howManyBooking")
    private int howManyBooking;

    public ReservationCourseData(int pointType, int howManyBooking) {
        this.pointType = pointType;
        this.howManyBooking = howManyBooking;
    }


}
