package com.galdetia.doraemon.data.response.my;

/**
 * Bookings of one selected date. No field of it is read.
 */
public class BookingOrderListResponseForSelectDate {
}
