package com.galdetia.doraemon.data.response.course;

import com.galdetia.doraemon.data.response.basic.ErrorResponse;

/**
 * Reply of asking to be told of a free seat: a message in the shape of ErrorResponse.
 */
public class SetFreeSeatNotificationResponse extends ErrorResponse {
}
