/*
 * Extends MonthGridAdapter, which supplies the cell views, each position's date and the selection
 * styling. This class only decides which cells are marked and what a tap does. The selected list
 * is shared by reference, so every change is seen at once by anything else holding
 * Cfg.CalendarSelectDate.
 */
package com.galdetia.doraemon.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.view.CustomDialogFilter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Month grid of the filter dialog. Tapping a day adds or removes its "yyyy-MM-dd" date in the
 * selected list (Cfg.CalendarSelectDate) and sends what 100 to
 * CustomDialogFilter.mDialogFilterHandler, which rebuilds the date label and recounts.
 */
public class CalendarAdapter extends MonthGridAdapter {
    /**
     * The dialog always passes Cfg.CalendarSelectDate; the clear button builds an adapter
     * without calling setSelectArrayListDate, so it starts as that list too.
     */
    private ArrayList<String> selectArrayListDate = Cfg.CalendarSelectDate;

    public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
        super(context, rs, jumpMonth, jumpYear, year_c, month_c, day_c);
    }

    /**
     * Replaces the reference instead of copying, so later taps edit the caller's list directly.
     */
    public void setSelectArrayListDate(ArrayList<String> selectArrayListDate) {
        this.selectArrayListDate = selectArrayListDate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // cell() may hand back a reused view, so a blank position must drop any listener left from
        // an earlier day, as done below.
        convertView = cell(position, convertView, parent);
        final String date = dateAt(position);
        // Cells before the 1st and after the last day stay blank and take no taps.
        if (date == null) {
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
            return convertView;
        }
        // select is called on every bind, with false as well as true, so a reused view does not
        // keep the previous day's mark.
        select(convertView, selectArrayListDate.contains(date));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contains and remove compare with String.equals, so the same date text always
                // toggles. The list never holds a date twice, because add is reached only when the
                // date is absent.
                if (selectArrayListDate.contains(date)) {
                    selectArrayListDate.remove(date);
                } else {
                    // Sorting the strings gives date order only because the format is zero-padded:
                    // month "02" sorts before "10", but an unpadded "2" would sort after "10".
                    selectArrayListDate.add(date);
                    // Kept in date order, so the dialog's label lists the days in order.
                    Collections.sort(selectArrayListDate);
                }
                // Redraws the grid so the marks follow the list's new contents.
                notifyDataSetChanged();

                Message msg = new Message();
                msg.what = 100;
                // mDialogFilterHandler is a static field and must be set by the dialog before any
                // tap arrives.
                CustomDialogFilter.mDialogFilterHandler.sendMessage(msg);
            }
        });
        return convertView;
    }
}
