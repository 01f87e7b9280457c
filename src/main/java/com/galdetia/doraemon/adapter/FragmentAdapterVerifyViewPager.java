/*
 * Pager adapter with no behaviour of its own; every page comes from FragmentListPagerAdapter's
 * list.
 */
package com.galdetia.doraemon.adapter;

import android.support.v4.app.FragmentManager;

public class FragmentAdapterVerifyViewPager extends FragmentListPagerAdapter {

    public FragmentAdapterVerifyViewPager(FragmentManager fm) {
        super(fm);
    }
}
