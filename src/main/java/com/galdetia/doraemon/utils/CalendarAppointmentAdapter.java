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
import com.galdetia.doraemon.fragment.my.FragmentMyAppointmentRecord;

import java.util.Locale;

/**
 * Month grid of the bookings page. Position 0 is the Sunday of the first week row, so day d sits
 * at position firstWeekday + d - 1. The fragment handles the taps: its guard
 * "getStartPositon() <= position + 7 && position <= getEndPosition() - 7" counts a 7-cell header,
 * so both bounds are the grid positions of the 1st and the last day plus 7.
 * Days listed in Cfg.sMyAppointmentRecordArray with at least one booking get a dot, today a ring,
 * and FragmentMyAppointmentRecord.selectDate the selection mark.
 */
public class CalendarAppointmentAdapter extends BaseAdapter {
    private Context context;
    private Resources res;
    private CalculateCalendar sc = new CalculateCalendar();
    private int showYear;
    private int showMonth;
    /**
     * Weekday of the 1st, 0 = Sunday.
     */
    private int dayOfWeek;
    private int daysOfMonth;
    private String today;
    private int mColor;

    /**
     * jumpMonth is any offset from month_c, carried into the year: month 12 with jumpMonth 1
     * shows January of the next year.
     */
    public CalendarAppointmentAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
        this.context = context;
        this.res = rs;
        int month = month_c - 1 + jumpMonth;
        int carry = month >= 0 ? month / 12 : (month - 11) / 12;
        showYear = year_c + jumpYear + carry;
        showMonth = month - carry * 12 + 1;
        dayOfWeek = sc.getWeekOfMonth(showYear, showMonth);
        daysOfMonth = sc.getDayOfMonth(sc.isLeapYear(showYear), showMonth);
        today = String.format(Locale.US, "%d-%02d-%02d", year_c, month_c, day_c);
        mColor = Color.parseColor(Cfg.baseBackgroundColor);
    }

    public String getShowYear() {
        return String.valueOf(showYear);
    }

    public String getShowMonth() {
        return String.valueOf(showMonth);
    }

    public int getStartPositon() {
        return dayOfWeek + 7;
    }

    public int getEndPosition() {
        return dayOfWeek + daysOfMonth + 7 - 1;
    }

    /**
     * The day number of a grid position inside the month, e.g. "7".
     */
    public String getDateByClickItem(int position) {
        return String.valueOf(position - dayOfWeek + 1);
    }

    /**
     * Whole week rows: the blank cells before the 1st plus the days, rounded up to 7.
     */
    @Override
    public int getCount() {
        return (dayOfWeek + daysOfMonth + 6) / 7 * 7;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every cell, blank ones too, has the same view structure, because the fragment walks the
     * last tapped position's cell by child index, in whatever month is shown.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, parent, false);
        }
        View todayView = convertView.findViewById(R.id.calendar_today);
        View selectView = convertView.findViewById(R.id.calendar_select);
        TextView dayView = (TextView) convertView.findViewById(R.id.calendar_day);
        View bookingView = convertView.findViewById(R.id.calendar_booking);

        int day = position - dayOfWeek + 1;
        if (day < 1 || day > daysOfMonth) {
            dayView.setText("");
            todayView.setVisibility(View.GONE);
            selectView.setVisibility(View.GONE);
            bookingView.setVisibility(View.INVISIBLE);
            return convertView;
        }

        String date = String.format(Locale.US, "%d-%02d-%02d", showYear, showMonth, day);
        dayView.setText(String.valueOf(day));
        todayView.setVisibility(date.equals(today) ? View.VISIBLE : View.GONE);
        todayView.setBackground(ring(mColor));

        // Entries are [date "yyyy-MM-dd", JSON array string of that day's bookings].
        bookingView.setVisibility(View.INVISIBLE);
        bookingView.setBackground(dot(mColor));
        for (int i = 0; i < Cfg.sMyAppointmentRecordArray.size(); i++) {
            if (date.equals(Cfg.sMyAppointmentRecordArray.get(i).get(0))
                    && !"[]".equals(String.valueOf(Cfg.sMyAppointmentRecordArray.get(i).get(1)))) {
                bookingView.setVisibility(View.VISIBLE);
                break;
            }
        }

        // The mark gets its colour here even when hidden, because the fragment shows it on a tap.
        selectView.setBackground(dot(mColor));
        if (date.equals(FragmentMyAppointmentRecord.selectDate)) {
            selectView.setVisibility(View.VISIBLE);
            dayView.setTextColor(res.getColor(R.color.fitness_white));
            // The fragment clears the mark at this position when another day is tapped.
            FragmentMyAppointmentRecord.mGridViewSelectOldPosition = position;
        } else {
            selectView.setVisibility(View.GONE);
            dayView.setTextColor(res.getColor(R.color.fitness_black));
        }
        return convertView;
    }

    private GradientDrawable dot(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(color);
        return gd;
    }

    private GradientDrawable ring(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setStroke(Math.round(res.getDisplayMetrics().density), color);
        return gd;
    }
}
