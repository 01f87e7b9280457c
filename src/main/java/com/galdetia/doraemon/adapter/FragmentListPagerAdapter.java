/*
 * Keeps the pages in a list filled by insertNewFragment, which getItem and getCount read directly.
 * FragmentStatePagerAdapter decides when each page is created or restored; instantiateItem writes
 * whatever fragment it gets back into the list, so the list and the pager's live pages stay the
 * same objects.
 */
package com.galdetia.doraemon.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shared base of the FragmentAdapter*ViewPager classes: a pager over the fragments inserted into
 * it. getItem returns the stored instance, because callers cast it and call methods on it.
 */
public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Protected so subclasses can replace entries; its size is the page count and each index is a
     * pager position.
     */
    protected ArrayList<Fragment> mFragments = new ArrayList<>();
    private final FragmentManager mFragmentManager;

    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
        // Kept so restoreState can check whether this manager holds any fragments yet.
        mFragmentManager = fm;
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

    /**
     * A page that MainActivity reuses after it was removed gets a new, empty child fragment manager,
     * while its pager's saved state names the pages of the old one: that state is skipped, and the
     * pages are this adapter's own.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (!mFragmentManager.getFragments().isEmpty()) {
            super.restoreState(state, loader);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // After a restore the base class can return a fragment rebuilt by the manager instead of
        // the inserted one; storing it keeps getItem and callers' casts on the live page. The size
        // check keeps set from throwing for a position past the list.
        if (item instanceof Fragment && position < mFragments.size()) {
            mFragments.set(position, (Fragment) item);
        }
        return item;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
