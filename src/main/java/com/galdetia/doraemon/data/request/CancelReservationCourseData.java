/*
 * Request body carrying how many reservations to cancel, written by Gson as one howManyCancel
 * number.
 */
package com.galdetia.doraemon.data.request;

import com.google.gson.annotations.SerializedName;

public class CancelReservationCourseData {

    /**
     * howManyCancel : 1
     */

    @SerializedName("howManyCancel")
    private int howManyCancel;

    public CancelReservationCourseData(int howManyCancel) {
        this.howManyCancel = howManyCancel;
    }


}
