/*
 * Shows the "My" section as two swipeable tabs, account info and then appointment records, with
 * titles from a string array and colors from Cfg.baseBackgroundColor. The views are set up only
 * when MainActivity.checkChangeLanguage() returns false; otherwise the inflated layout is returned
 * unpopulated. The adapter, tab layout and pager are static, so they point at the most recently
 * built instance. Tab selections and reselections log analytics events by position.
 */
package com.galdetia.doraemon.fragment.my;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.adapter.FragmentAdapterMyViewPager;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;

public class FragmentMy extends FitnessFragment{

    private static final String TAG = FragmentMy.class.getSimpleName();
    private Context context;
    private View viewRoot;

    /**
     * These static fields are overwritten each time findView runs, so they always point at the
     * views of the last instance built.
     */
    public static FragmentAdapterMyViewPager adapter;
    public static TabLayout mTablayout;
    public static ViewPager mViewPager;

    int color;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_my, container, false);
        Log.d(TAG, "語系被換掉?: " + ((MainActivity) context).checkChangeLanguage() );
        if (((MainActivity) context).checkChangeLanguage() == false) {
            findView();
            initListener();
        }
        return viewRoot;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so the MainActivity casts there see this value.
        this.context = activity;
    }

    private void findView() {
        color = Color.parseColor(Cfg.baseBackgroundColor);

        mTablayout = (TabLayout) viewRoot.findViewById(R.id.tab_layout_fragment_02);
        mViewPager = (ViewPager) viewRoot.findViewById(R.id.main_tab_content_fragment_02);
        // The adapter must be set before setupWithViewPager, which builds one tab per page.
        // Without it, getTabAt below would return null.
        setupViewPager(mViewPager);
        mTablayout.setupWithViewPager(mViewPager);

        // Each title goes to the tab with the same index. The array can't be longer than the two
        // pages, or getTabAt returns null.
        for(int i = 0;i<context.getResources().getStringArray(R.array.fragment_my_tab_title).length;i++) {
            mTablayout.getTabAt(i).setText(context.getResources().getStringArray(R.array.fragment_my_tab_title)[i]);
        }

        mTablayout.getTabAt(0).select();
        mTablayout.setTabMode(TabLayout.MODE_FIXED);
        mTablayout.setSelectedTabIndicatorColor(color);
        mTablayout.setTabTextColors(Color.GRAY, color);

    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new FragmentAdapterMyViewPager
                (getChildFragmentManager());
        // Insertion order sets the page positions: 0 is account info and 1 is appointment records.
        // These match the switch cases in the listeners below.
        adapter.insertNewFragment(new FragmentMyAccountInfo());
        adapter.insertNewFragment(new FragmentMyAppointmentRecord());
        viewPager.setAdapter(adapter);
    }

    public TabLayout getTabLayout() {
        return mTablayout;
    }

    private void initListener() {
        mTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The listener moves the pager itself, so choosing a tab changes the page.
                mViewPager.setCurrentItem(tab.getPosition());
                Log.d("TAG", "onTabSelected: " +  tab.getPosition());
                switch (tab.getPosition()) {
                    case 0:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "My_Tab_AccountDetail", null);
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "AccountDetail", null);
                        break;
                    case 1:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "My_Tab_MyBooking", null);
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "MyBooking", null);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab logs separate "NoChange" events by position.
                switch (tab.getPosition()) {
                    case 0:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "My_Tab_AccountDetail_NoChange", null);
                        break;
                    case 1:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "My_Tab_MyBooking_NoChange", null);
                        break;
                }
            }
        });
        // Swiping pages selects the matching tab, which in turn fires onTabSelected and its
        // analytics logging.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTablayout));
    }



}
