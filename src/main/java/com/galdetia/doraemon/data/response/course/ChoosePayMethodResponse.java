/*
 * Gson model of the payment choices: the top level carries the limits, and bookingCountToPointList
 * nests, for each booking count, a list of PointListBean options. To find the options for a count,
 * walk the outer list and match bookingCount; the model does no lookup itself.
 */
package com.galdetia.doraemon.data.response.course;

import com.galdetia.doraemon.data.response.basic.ErrorResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The ways to pay for a class: booking notice, free seats, the most bookings allowed, and per
 * booking count the payment options.
 */
public class ChoosePayMethodResponse {

    @SerializedName("minBookingNotice")
    private String minBookingNotice;
    /**
     * appFreeSeat and maxBooking are ints, so an absent key gives 0.
     */
    @SerializedName("appFreeSeat")
    private int appFreeSeat;
    @SerializedName("maxBooking")
    private int maxBooking;
    @SerializedName("bookingCountToPointList")
    private List<BookingCountToPointListBean> bookingCountToPointList;

    public String getMinBookingNotice() {
        return minBookingNotice;
    }

    public int getAppFreeSeat() {
        return appFreeSeat;
    }

    public int getMaxBooking() {
        return maxBooking;
    }

    public List<BookingCountToPointListBean> getBookingCountToPointList() {
        return bookingCountToPointList;
    }

    /**
     * The payment options for one booking count.
     */
    public static class BookingCountToPointListBean {

        @SerializedName("bookingCount")
        private int bookingCount;
        @SerializedName("pointList")
        private List<PointListBean> pointList;

        public int getBookingCount() {
            return bookingCount;
        }

        public List<PointListBean> getPointList() {
            return pointList;
        }

        /**
         * One payment option. alertDialog, when present, is shown instead of booking.
         */
        public static class PointListBean {

            @SerializedName("pointType")
            private int pointType;
            @SerializedName("pointName")
            private String pointName;
            /**
             * A string, so the cost is shown as sent and is never summed or compared by this
             * model.
             */
            @SerializedName("pointCost")
            private String pointCost;
            @SerializedName("description")
            private String description;
            /**
             * Null when the key is absent; in that case the option goes on to booking.
             */
            @SerializedName("alertDialog")
            private ErrorResponse alertDialog;

            public int getPointType() {
                return pointType;
            }

            public String getPointName() {
                return pointName;
            }

            public String getPointCost() {
                return pointCost;
            }

            public String getDescription() {
                return description;
            }

            public ErrorResponse getAlertDialog() {
                return alertDialog;
            }
        }
    }
}
