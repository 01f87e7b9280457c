/*
 * Turns a base date plus month and year offsets into the shown year and month, then maps every
 * grid position to a day number or a blank cell using dayOfWeek and daysOfMonth. Subclasses must
 * supply getView: they can build a reset cell with cell(), look up its date with dateAt to compare
 * against their own data, and call select() to mark it. The colour read from
 * Cfg.baseBackgroundColor in the constructor is reused for the today ring and the selection mark.
 */
package com.galdetia.doraemon.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;

import java.util.Locale;

/**
 * The month grid both calendars lay out on top of CalculateCalendar. Position 0 is the Sunday of
 * the first week row, so day d sits at position firstWeekday + d - 1. Every cell, blank ones too,
 * is an item_calendar view: today gets a ring, a selected day the mark and white text.
 */
public abstract class MonthGridAdapter extends BaseAdapter {
    protected Context context;
    protected Resources res;
    private CalculateCalendar sc = new CalculateCalendar();
    protected int showYear;
    protected int showMonth;
    /**
     * Weekday of the 1st, 0 = Sunday.
     */
    protected int dayOfWeek;
    protected int daysOfMonth;
    private String today;
    protected int mColor;

    /**
     * jumpMonth is any offset from month_c, carried into the year: month 12 with jumpMonth 1
     * shows January of the next year.
     */
    protected MonthGridAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
        this.context = context;
        this.res = rs;
        // month is zero-based here, and it may fall outside 0 to 11 before the carry below.
        int month = month_c - 1 + jumpMonth;
        // Java's division truncates toward zero, so negative months subtract 11 first to get floor
        // division. Month -1 gives (-12) / 12 = -1, so the year before and showMonth -1 + 12 + 1 =
        // 12. Month -12 gives (-23) / 12 = -1 and showMonth 1.
        int carry = month >= 0 ? month / 12 : (month - 11) / 12;
        showYear = year_c + jumpYear + carry;
        showMonth = month - carry * 12 + 1;
        dayOfWeek = sc.getWeekOfMonth(showYear, showMonth);
        daysOfMonth = sc.getDayOfMonth(sc.isLeapYear(showYear), showMonth);
        // today is built from the base date, not from the shown month. It uses the same format and
        // Locale.US digits as dateAt, because cell() finds today by plain string equality.
        today = String.format(Locale.US, "%d-%02d-%02d", year_c, month_c, day_c);
        mColor = Color.parseColor(Cfg.baseBackgroundColor);
    }

    public String getShowYear() {
        return String.valueOf(showYear);
    }

    public String getShowMonth() {
        return String.valueOf(showMonth);
    }

    /**
     * Whole week rows: the blank cells before the 1st plus the days, rounded up to 7.
     */
    @Override
    public int getCount() {
        // Example: a 1st on a Friday (5) in a 31-day month gives (5 + 31 + 6) / 7 = 6 rows, or 42
        // cells. A 28-day month starting on a Sunday fills exactly 4 rows.
        return (dayOfWeek + daysOfMonth + 6) / 7 * 7;
    }

    @Override
    public Object getItem(int position) {
        // Items carry no date; the position itself is returned, boxed as an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The cell for a position, showing its day number and today's ring, with no mark and no
     * booking dot.
     */
    protected View cell(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, parent, false);
        }
        // day is 0 or less for the blanks before the 1st, and past daysOfMonth for the blanks
        // after the last day.
        int day = position - dayOfWeek + 1;
        boolean inMonth = day >= 1 && day <= daysOfMonth;
        View todayView = convertView.findViewById(R.id.calendar_today);
        ((TextView) convertView.findViewById(R.id.calendar_day)).setText(inMonth ? String.valueOf(day) : "");
        // dateAt is only reached when inMonth is true, so the null it returns for blanks never
        // meets equals.
        todayView.setVisibility(inMonth && dateAt(position).equals(today) ? View.VISIBLE : View.GONE);
        // convertView may be a recycled cell, so the ring, booking dot, mark and text colour are
        // all reset on every call; otherwise a reused view would keep another day's state.
        todayView.setBackground(ring(mColor));
        // INVISIBLE, unlike GONE, keeps the dot's space in the layout.
        convertView.findViewById(R.id.calendar_booking).setVisibility(View.INVISIBLE);
        select(convertView, false);
        return convertView;
    }

    /**
     * The "yyyy-MM-dd" date of a position, or null for the blank cells outside the month.
     */
    protected String dateAt(int position) {
        int day = position - dayOfWeek + 1;
        if (day < 1 || day > daysOfMonth) {
            return null;
        }
        return String.format(Locale.US, "%d-%02d-%02d", showYear, showMonth, day);
    }

    /**
     * Shows or hides the cell's selection mark. The mark gets its colour even when hidden, because
     * the bookings page shows it on a tap.
     */
    protected void select(View cell, boolean selected) {
        View selectView = cell.findViewById(R.id.calendar_select);
        selectView.setBackground(dot(mColor));
        selectView.setVisibility(selected ? View.VISIBLE : View.GONE);
        ((TextView) cell.findViewById(R.id.calendar_day)).setTextColor(res.getColor(selected ? R.color.fitness_white : R.color.fitness_black));
    }

    protected GradientDrawable dot(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(color);
        return gd;
    }

    private GradientDrawable ring(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        // The ring is one density-independent pixel wide, rounded: density 2.625 gives 3 px, and
        // 0.75 still gives 1.
        gd.setStroke(Math.round(res.getDisplayMetrics().density), color);
        return gd;
    }
}
