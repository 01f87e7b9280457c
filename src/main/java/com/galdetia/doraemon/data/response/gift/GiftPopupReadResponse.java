package com.galdetia.doraemon.data.response.gift;

/**
 * Reply of marking the popup's gifts as read. No field of it is read.
 */
public class GiftPopupReadResponse {
}
