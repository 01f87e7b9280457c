/*
 * Extends MonthGridAdapter for cells and dates. getView adds a booking dot and the selection mark,
 * and the position helpers let FragmentMyAppointmentRecord map taps back to days. Binding reads
 * two static sources, Cfg.sMyAppointmentRecordArray and the fragment's selectDate, and writes the
 * fragment's mGridViewSelectOldPosition, so drawing a cell has a side effect on the fragment.
 */
package com.galdetia.doraemon.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.fragment.my.FragmentMyAppointmentRecord;

/**
 * Month grid of the bookings page. The fragment handles the taps: its guard
 * "getStartPositon() <= position + 7 && position <= getEndPosition() - 7" counts a 7-cell header,
 * so both bounds are the grid positions of the 1st and the last day plus 7.
 * Days listed in Cfg.sMyAppointmentRecordArray with at least one booking get a dot, and
 * FragmentMyAppointmentRecord.selectDate the selection mark. Every cell, blank ones too, has the
 * same view structure, because the fragment walks the last tapped position's cell by child index.
 */
public class CalendarAppointmentAdapter extends MonthGridAdapter {

    public CalendarAppointmentAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
        super(context, rs, jumpMonth, jumpYear, year_c, month_c, day_c);
    }

    /**
     * If the month's 1st sits at dayOfWeek 3, this returns 3 + 7 = 10.
     */
    public int getStartPositon() {
        return dayOfWeek + 7;
    }

    /**
     * With dayOfWeek 3 and a 30-day month, this returns 3 + 30 + 7 - 1 = 39.
     */
    public int getEndPosition() {
        return dayOfWeek + daysOfMonth + 7 - 1;
    }

    /**
     * The day number of a grid position inside the month, e.g. "7".
     */
    public String getDateByClickItem(int position) {
        // With dayOfWeek 3, position 3 gives "1" and position 9 gives "7". Positions outside the
        // month give "0", negative numbers or numbers past the last day, so callers must check the
        // bounds first.
        return String.valueOf(position - dayOfWeek + 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = cell(position, convertView, parent);
        String date = dateAt(position);
        // Blank cells return before the dot and the mark, but they still come from cell(), so
        // their child views line up with real days.
        if (date == null) {
            return convertView;
        }

        // Entries are [date "yyyy-MM-dd", JSON array string of that day's bookings].
        View bookingView = convertView.findViewById(R.id.calendar_booking);
        // The dot is coloured on every bind but shown only when a matching entry is found, and
        // visibility is only ever turned on here.
        bookingView.setBackground(dot(mColor));
        for (int i = 0; i < Cfg.sMyAppointmentRecordArray.size(); i++) {
            // String.valueOf turns the second element into text, so an empty JSON array compares
            // as "[]" whatever type holds it. A day whose entry is "[]" gets no dot.
            if (date.equals(Cfg.sMyAppointmentRecordArray.get(i).get(0))
                    && !"[]".equals(String.valueOf(Cfg.sMyAppointmentRecordArray.get(i).get(1)))) {
                bookingView.setVisibility(View.VISIBLE);
                break;
            }
        }

        // Checked on every bind, so after the fragment changes selectDate and redraws, the new day
        // takes the mark and its position is recorded.
        if (date.equals(FragmentMyAppointmentRecord.selectDate)) {
            select(convertView, true);
            // The fragment clears the mark at this position when another day is tapped.
            FragmentMyAppointmentRecord.mGridViewSelectOldPosition = position;
        }
        return convertView;
    }
}
