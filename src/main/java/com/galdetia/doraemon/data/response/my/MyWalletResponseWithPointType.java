/*
 * Gson fills three strings and three lists from the reply, and each list has its own item type. Of
 * the nested fields, only pointType has a getter. Every other nested field is reached by its key,
 * so renaming a SerializedName key changes what readers find.
 */
package com.galdetia.doraemon.data.response.my;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The member's wallet by point type: remaining points, coupons and invalid tickets. The items are
 * turned back into JSON and read by their keys.
 */
public class MyWalletResponseWithPointType {

    @SerializedName("welcome")
    private String welcome;
    @SerializedName("name")
    private String name;
    @SerializedName("notice")
    private String notice;
    @SerializedName("remainPoints")
    private List<RemainPointsBean> remainPoints;
    @SerializedName("remainCoupon")
    private List<RemainCouponBean> remainCoupon;
    /**
     * Shares its item type with MyWalletResponse's ticketList.
     */
    @SerializedName("invalidTicket")
    private List<MyWalletResponseWithPointTypeList> invalidTicket;

    public String getWelcome() {
        return welcome;
    }

    public String getName() {
        return name;
    }

    public String getNotice() {
        return notice;
    }

    public List<RemainPointsBean> getRemainPoints() {
        return remainPoints;
    }

    public List<RemainCouponBean> getRemainCoupon() {
        return remainCoupon;
    }

    public List<MyWalletResponseWithPointTypeList> getInvalidTicket() {
        return invalidTicket;
    }

    /**
     * A balance of one point type, 1 to 4; pointType serialises as a bare number.
     */
    public static class RemainPointsBean {

        /**
         * Declared as int, so the value stays a plain number. The range is not checked here, and a
         * missing key reads as 0, which falls outside 1 to 4.
         */
        @SerializedName("pointType")
        private int pointType;
        @SerializedName("pointName")
        private String pointName;
        /**
         * The amount is text, not a number, so the reply's formatting is kept as sent.
         */
        @SerializedName("point")
        private String point;
        @SerializedName("pointUnit")
        private String pointUnit;
        @SerializedName("description")
        private String description;

        public int getPointType() {
            return pointType;
        }
    }

    /**
     * A coupon balance: point and pointUnit are parallel lists, one amount and unit per entry.
     */
    public static class RemainCouponBean {

        @SerializedName("pointName")
        private String pointName;
        /**
         * These are lists, where RemainPointsBean holds single strings. Pairing is by index:
         * point.get(1) goes with pointUnit.get(1), so both lists must have the same length for
         * every amount to get a unit.
         */
        @SerializedName("point")
        private List<String> point;
        @SerializedName("pointUnit")
        private List<String> pointUnit;
        @SerializedName("description")
        private String description;
    }
}
