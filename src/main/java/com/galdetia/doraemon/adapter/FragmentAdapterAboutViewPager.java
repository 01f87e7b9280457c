/*
 * Pager adapter whose pages can be swapped after setup: replaceFragment overwrites a slot in the
 * inherited list, then getItemPosition reports the old fragment as gone, so the pager destroys it
 * and rebuilds that page from getItem.
 */
package com.galdetia.doraemon.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentAdapterAboutViewPager extends FragmentListPagerAdapter {

    public FragmentAdapterAboutViewPager(FragmentManager fm) {
        super(fm);
    }

    /**
     * Swaps the page at position. notifyDataSetChanged makes the ViewPager drop the old page
     * (getItemPosition) and the TabLayout set up with it rebuild its tabs.
     */
    public void replaceFragment(int position, Fragment fragment) {
        // ArrayList.set throws if position is outside the list, so only existing pages can be
        // replaced.
        mFragments.set(position, fragment);
        notifyDataSetChanged();
    }

    /**
     * A page that was replaced is no longer in the list, so the ViewPager removes it.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = mFragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
}
