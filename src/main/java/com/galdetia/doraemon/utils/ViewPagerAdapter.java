/*
 * Supplies one course booking fragment per tab to a ViewPager, built from the day string at the
 * same index; the page count follows the tab titles, and no pager state is saved.
 */
package com.galdetia.doraemon.utils;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galdetia.doraemon.fragment.course.FragmentCourseAllBookInfo;

import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter{

    private String[] tabs;
    private List<String> days;
    private Context context;

    @Override
    public Parcelable saveState() {
        // Returning null skips the superclass bundle of saved fragment states, so pages are not
        // restored from it later.
        return null;
    }

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public ViewPagerAdapter(FragmentManager fm, String[] tabs, List<String> days, Context context) {
        super(fm);
        this.tabs = tabs;
        this.days = days;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Indexes days by the same position as tabs, so days needs at least tabs.length entries.
        return FragmentCourseAllBookInfo.newInstance(days.get(position), position);
    }

    @Override
    public int getCount() {
        return tabs.length;
    }
}
