/*
 * Pager adapter with no behaviour of its own; every page comes from FragmentListPagerAdapter's
 * list.
 */
package com.galdetia.doraemon.adapter;

import android.support.v4.app.FragmentManager;

public class FragmentAdapterMessageCenterViewPager extends FragmentListPagerAdapter {

    public FragmentAdapterMessageCenterViewPager(FragmentManager fm) {
        super(fm);
    }
}
