/*
 * Calendar arithmetic for laying out a month grid: leap-year test, days in a month, and the
 * weekday of the first of a month. The last two methods also store their result in an instance
 * field before returning it.
 */
package com.galdetia.doraemon.utils;

import java.util.Calendar;

public class CalculateCalendar {
    /**
     * Holds the last value from getDayOfMonth. It is returned unchanged when a month matches no
     * case.
     */
    private int day_of_month = 0;
    private int day_of_week = 0;

    public CalculateCalendar() {
    }

    /**
     * 計算是否為潤年
     *
     * @param year
     * @return
     */
    public boolean isLeapYear(int year) {
        boolean checkLY = false;

        // Gregorian rule: 2000 is a leap year (divisible by 400); 1900 is not (divisible by 100
        // but not 400); 2024 is (divisible by 4, not by 100); 2023 is not.
        if (year % 100 == 0 && year % 400 == 0) {
            checkLY = true;
        } else if (year % 100 != 0 && year % 4 == 0) {
            checkLY = true;
        }

        return checkLY;
    }

    /**
     * get 一個月有幾天
     *
     * @param isLeapYear
     * @param month
     * @return
     */
    public int getDayOfMonth(boolean isLeapYear, int month) {

        // Months are 1 to 12. For any other value no case sets the field, so the result is the one
        // left by the previous call, or 0 on a fresh instance.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day_of_month = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                day_of_month = 30;
                break;
            case 2:
                if (isLeapYear)
                    day_of_month = 29;
                else
                    day_of_month = 28;
                break;
            default:
                break;
        }
        return day_of_month;
    }

    /**
     * get 一個月的 1 日是星期幾(index=0開始)
     *
     * @param year
     * @param month
     * @return
     */
    public int getWeekOfMonth(int year, int month) {
        Calendar ca = Calendar.getInstance();
        // Calendar months start at 0, so month 3 becomes index 2. The day is fixed to the 1st.
        ca.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 for Sunday. A
        // month starting on Wednesday gives 4 - 1 = 3.
        day_of_week = ca.get(Calendar.DAY_OF_WEEK) - 1;
        return day_of_week;
    }
}
