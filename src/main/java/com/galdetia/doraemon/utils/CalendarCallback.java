/*
 * Callback that reports the result of a calendar-permission check as a string.
 */
package com.galdetia.doraemon.utils;

/**
 * check calendar permission.
 */

public interface CalendarCallback {
    String TAG = CalendarCallback.class.getSimpleName();
    void checkPermission(String confirm);
}
