package com.galdetia.doraemon.data.response.course;

import com.galdetia.doraemon.data.response.basic.ErrorResponse;

/**
 * Reply of cancelling a booking: a message in the shape of ErrorResponse.
 */
public class CancelReservationCourseResponse extends ErrorResponse {
}
