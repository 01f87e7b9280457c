/*
 * Gson model of the gift page: the top level says whether there are gifts and holds them as
 * GiftListBean items, each with its own PageButtonBean taken from EveryWeekCourseInfoResponse.
 * hasGift and giftList are separate fields, so the model does not tie one to the other.
 */
package com.galdetia.doraemon.data.response.gift;

import com.galdetia.doraemon.data.response.course.EveryWeekCourseInfoResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The member's gifts: the page title, the text shown when there is none, and the gifts.
 */
public class GiftListResponse {

    @SerializedName("title")
    private String title;
    @SerializedName("emptyString")
    private String emptyString;
    /**
     * A boolean, so it reads false when the key is absent.
     */
    @SerializedName("hasGift")
    private boolean hasGift;
    @SerializedName("giftList")
    private List<GiftListBean> giftList;

    public String getTitle() {
        return title;
    }

    public String getEmptyString() {
        return emptyString;
    }

    public boolean isHasGift() {
        return hasGift;
    }

    public List<GiftListBean> getGiftList() {
        return giftList;
    }

    /**
     * One gift, with the button that takes it.
     */
    public static class GiftListBean {

        /**
         * A string id as sent, never parsed as a number.
         */
        @SerializedName("giftMemberId")
        private String giftMemberId;
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        /**
         * Text as sent; no time is parsed from it.
         */
        @SerializedName("endTime")
        private String endTime;
        /**
         * Its isEnabled reads false when absent, so such a gift's button is off.
         */
        @SerializedName("button")
        private EveryWeekCourseInfoResponse.PageButtonBean button;

        public String getGiftMemberId() {
            return giftMemberId;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getEndTime() {
            return endTime;
        }

        public EveryWeekCourseInfoResponse.PageButtonBean getButton() {
            return button;
        }
    }
}
