package com.galdetia.doraemon.data.response.course;

import com.galdetia.doraemon.data.response.basic.ErrorResponse;

/**
 * Reply of cancelling the free-seat notice: a message in the shape of ErrorResponse.
 */
public class CancelFreeSeatNotificationResponse extends ErrorResponse {
}
