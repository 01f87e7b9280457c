/*
 * Gson fills the popup reply by the SerializedName keys, and the two getters hand back the parsed
 * values. Each giftList item shares the gift list's item bean type.
 */
package com.galdetia.doraemon.data.response.gift;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * New gifts to show in the popup, as GiftListResponse's gift items.
 */
public class GiftPopupResponse {

    @SerializedName("hasNew")
    private boolean hasNew;
    /**
     * Null when the key is absent, because Gson leaves unset fields at their defaults.
     */
    @SerializedName("giftList")
    private List<GiftListResponse.GiftListBean> giftList;

    public boolean isHasNew() {
        return hasNew;
    }

    public List<GiftListResponse.GiftListBean> getGiftList() {
        return giftList;
    }
}
