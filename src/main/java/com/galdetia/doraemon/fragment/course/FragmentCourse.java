/*
 * Hosts the course screen: a two-page ViewPager (FragmentCourseHome, then FragmentCourseAll)
 * paired with a TabLayout whose titles come from a string array. onAttach stores the activity,
 * which is later cast to MainActivity. onCreateView inflates the layout and, unless MainActivity
 * reports a language change, runs findView and then initListener, in that order, because the
 * listener code uses the views and adapter that findView sets up. The tab layout is held in a
 * static field and exposed through getTabLayout and setCourseTablayout so other code can switch
 * pages, and tab selections are logged to Firebase Analytics.
 */
package com.galdetia.doraemon.fragment.course;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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
import com.galdetia.doraemon.adapter.FragmentAdapterCourseViewPager;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;

public class FragmentCourse extends FitnessFragment {
    private static final String TAG = FragmentCourse.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and holds the tab layout from whichever instance
     * last ran findView; setCourseTablayout and getTabLayout both read it from here.
     */
    public static TabLayout mCourseTablayout;
    ViewPager mViewPager;
    private View viewRoot;
    private Context context;
    FragmentAdapterCourseViewPager adapter;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as a Context but cast to MainActivity in onCreateView and in the tab listener, so
        // this fragment must be attached to a MainActivity.
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * n must be 0 or 1 because only two pages exist; getTabAt returns null for any other index,
     * and select then throws. findView must already have run. Selecting a tab also moves the pager
     * through the listener installed in initListener.
     */
    public void setCourseTablayout(int n) {
        mCourseTablayout.getTabAt(n).select();
    }
    public FragmentAdapterCourseViewPager getAdapter(){
        return adapter;
    }
    public TabLayout getTabLayout(){
        return mCourseTablayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_course, container, false);
        Log.d(TAG, "語系被換掉?: " + ((MainActivity) context).checkChangeLanguage());
        //如果Language被更動,Fragment重置時就不重新初始化
        if (!((MainActivity) context).checkChangeLanguage()) {
            findView();
            initListener();
        }
        return viewRoot;
    }

    private void findView() {
        mCourseTablayout = (TabLayout) viewRoot.findViewById(R.id.tab_layout_fragment_course);
        mViewPager = (ViewPager) viewRoot.findViewById(R.id.main_tab_content_fragment_course);
        // With only two pages, a limit of 2 keeps both page fragments alive while the other is
        // shown.
        mViewPager.setOffscreenPageLimit(2);
        setupViewPager(mViewPager);
        // Must follow setupViewPager: setupWithViewPager creates one tab per adapter page, and the
        // loop below relabels those tabs.
        mCourseTablayout.setupWithViewPager(mViewPager);
        Resources resources = context.getResources();
        // Titles come from the string array rather than the adapter. The array must not be longer
        // than the two pages, or getTabAt(i) returns null for the extra entry.
        for (int i = 0; i < resources.getStringArray(R.array.fragment_course_tab_title).length; i++) {
            mCourseTablayout.getTabAt(i).setText(resources.getStringArray(R.array.fragment_course_tab_title)[i]);
        }
        // Runs before initListener attaches the analytics listener, so this initial selection logs
        // no event.
        mCourseTablayout.getTabAt(0).select();
        mCourseTablayout.setTabMode(TabLayout.MODE_FIXED);
        //Customize your own textSet color when fragment created 自訂Menu的文字醒目顏色態與未選中的反灰狀態
        mCourseTablayout.setTabTextColors(Color.GRAY, context.getResources().getColor(R.color.enterprise_color));
    }


    private void setupViewPager(ViewPager viewPager) {
        // Insertion order fixes the tab positions used elsewhere: 0 is FragmentCourseHome and 1 is
        // FragmentCourseAll. These match the analytics cases in initListener and the valid
        // arguments of setCourseTablayout.
        adapter = new FragmentAdapterCourseViewPager(getChildFragmentManager());
        adapter.insertNewFragment(new FragmentCourseHome());
        adapter.insertNewFragment(new FragmentCourseAll());
        viewPager.setAdapter(adapter);
    }

    private void initListener() {
        mCourseTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The listener drives the pager itself, so tapping a tab changes pages through
                // this call.
                mViewPager.setCurrentItem(tab.getPosition());
                // Positions other than 0 and 1 log nothing.
                switch (tab.getPosition()) {
                    case 0:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"CourseMain",null);
                        break;
                    case 1:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"CourseList",null);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The reverse link: swiping the pager updates the selected tab and its indicator.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mCourseTablayout));
    }

}
