package com.galdetia.doraemon.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.view.CustomDialogFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Month grid of the filter dialog. Position 0 is the Sunday of the first week row, so the 1st of
 * the month sits at the weekday index CalculateCalendar.getWeekOfMonth gives. Tapping a day adds
 * or removes its "yyyy-MM-dd" date in the selected list (Cfg.CalendarSelectDate) and sends what
 * 100 to CustomDialogFilter.mDialogFilterHandler, which rebuilds the date label and recounts.
 */
public class CalendarAdapter extends BaseAdapter {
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
    /**
     * The dialog always passes Cfg.CalendarSelectDate; the clear button builds an adapter
     * without calling setSelectArrayListDate, so it starts as that list too.
     */
    private ArrayList<String> selectArrayListDate = Cfg.CalendarSelectDate;
    private int mColor;

    /**
     * jumpMonth is any offset from month_c, carried into the year: month 12 with jumpMonth 1
     * shows January of the next year.
     */
    public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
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

    public void setSelectArrayListDate(ArrayList<String> selectArrayListDate) {
        this.selectArrayListDate = selectArrayListDate;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, parent, false);
        }
        View todayView = convertView.findViewById(R.id.calendar_today);
        View selectView = convertView.findViewById(R.id.calendar_select);
        TextView dayView = (TextView) convertView.findViewById(R.id.calendar_day);
        convertView.findViewById(R.id.calendar_booking).setVisibility(View.INVISIBLE);

        int day = position - dayOfWeek + 1;
        // Cells before the 1st and after the last day stay blank and take no taps.
        if (day < 1 || day > daysOfMonth) {
            dayView.setText("");
            todayView.setVisibility(View.GONE);
            selectView.setVisibility(View.GONE);
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
            return convertView;
        }

        final String date = String.format(Locale.US, "%d-%02d-%02d", showYear, showMonth, day);
        dayView.setText(String.valueOf(day));
        todayView.setVisibility(date.equals(today) ? View.VISIBLE : View.GONE);
        todayView.setBackground(ring(mColor));
        if (selectArrayListDate.contains(date)) {
            selectView.setVisibility(View.VISIBLE);
            selectView.setBackground(dot(mColor));
            dayView.setTextColor(res.getColor(R.color.fitness_white));
        } else {
            selectView.setVisibility(View.GONE);
            dayView.setTextColor(res.getColor(R.color.fitness_black));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectArrayListDate.contains(date)) {
                    selectArrayListDate.remove(date);
                } else {
                    selectArrayListDate.add(date);
                    // Kept in date order, so the dialog's label lists the days in order.
                    Collections.sort(selectArrayListDate);
                }
                notifyDataSetChanged();

                Message msg = new Message();
                msg.what = 100;
                CustomDialogFilter.mDialogFilterHandler.sendMessage(msg);
            }
        });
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
