/*
 * Checks the month arithmetic of CalculateCalendar on fixed dates: the leap-year rule, month
 * lengths, and the weekday index of a month's first day.
 */
package com.galdetia.doraemon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The month arithmetic that the booking and filter calendars lay their grids out by. */
public class CalculateCalendarTest {
    private final CalculateCalendar calendar = new CalculateCalendar();

    @Test
    public void leapYearsFollowTheCenturyRule() {
        assertTrue(calendar.isLeapYear(2024));
        // 2000 is divisible by 400, so it is a leap year; 1900 is divisible by 100 but not by 400,
        // so it is not.
        assertTrue(calendar.isLeapYear(2000));
        assertFalse(calendar.isLeapYear(1900));
        assertFalse(calendar.isLeapYear(2026));
    }

    @Test
    public void monthLengthsAndFirstWeekday() {
        // getDayOfMonth takes the leap flag rather than the year, so a caller gets it from
        // isLeapYear first.
        assertEquals(29, calendar.getDayOfMonth(true, 2));
        assertEquals(28, calendar.getDayOfMonth(false, 2));
        assertEquals(30, calendar.getDayOfMonth(false, 11));
        assertEquals(31, calendar.getDayOfMonth(false, 12));
        // 1 December 2026 is a Tuesday, 1 February 2026 a Sunday (0 = Sunday).
        assertEquals(2, calendar.getWeekOfMonth(2026, 12));
        assertEquals(0, calendar.getWeekOfMonth(2026, 2));
    }
}
