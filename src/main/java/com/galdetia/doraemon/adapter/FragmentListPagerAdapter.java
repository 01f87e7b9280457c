package com.galdetia.doraemon.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Shared base of the FragmentAdapter*ViewPager classes: a pager over the fragments inserted into
 * it. getItem returns the stored instance, because callers cast it and call methods on it.
 */
public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
    protected ArrayList<Fragment> mFragments = new ArrayList<>();

    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Every caller inserts all pages before ViewPager.setAdapter, so no notify is needed here.
     */
    public void insertNewFragment(Fragment fragment) {
        mFragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
