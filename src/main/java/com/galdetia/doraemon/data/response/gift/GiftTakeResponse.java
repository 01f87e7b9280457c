package com.galdetia.doraemon.data.response.gift;

import com.galdetia.doraemon.data.response.basic.ErrorResponse;

/**
 * Reply of taking a gift: the title and content of the dialog shown, as ErrorResponse's message.
 */
public class GiftTakeResponse extends ErrorResponse.MessageBean {
}
