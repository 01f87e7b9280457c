/*
 * Pager adapter adding nothing; its pages come from FragmentListPagerAdapter's list.
 */
package com.galdetia.doraemon.adapter;

import android.support.v4.app.FragmentManager;

public class FragmentAdapterMyViewPager extends FragmentListPagerAdapter {

    public FragmentAdapterMyViewPager(FragmentManager fm) {
        super(fm);
    }
}
