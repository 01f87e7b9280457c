/*
 * Shows a notification center page over the current screen. It has a three-page ViewPager (system,
 * brand and personal notification fragments, in that order), a matching TabLayout, and a close
 * icon, with tab colors taken from Cfg.baseBackgroundColor. onCreateView runs findView and then
 * initListener, and both tab selection and tab reselection are logged to Firebase Analytics by
 * position. When the fragment is destroyed, it stores the "new_Message" preference as false and
 * sends message 200 to FragmentCourseHome's handler.
 */
package com.galdetia.doraemon.fragment.course;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.adapter.FragmentAdapterMessageCenterViewPager;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.SharedPreference;

public class MessageCenterFragment extends FitnessFragment implements View.OnClickListener {
    private static final String TAG = MessageCenterFragment.class.getSimpleName();
    private View viewRoot;
    private Context context;
    ViewPager mViewPager;
    FragmentAdapterMessageCenterViewPager adapter;
    static TabLayout mTablayout;
    private RelativeLayout mFragmentLayout;
    private int mColor;
    private ImageView mImageViewClose;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_course_message_center, container, false);
        findView();
        initListener();
        return viewRoot;
    }

    public void findView() {

        // parseColor throws IllegalArgumentException if the configured string is not a color it
        // recognizes, so Cfg.baseBackgroundColor must hold a valid color string.
        mColor = Color.parseColor(Cfg.baseBackgroundColor);

        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Returning true consumes every touch on the root layout, so touches on its empty areas do
        // not reach views behind this fragment.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mImageViewClose = (ImageView) viewRoot.findViewById(R.id.img_message_center_Left);

        mImageViewClose.setColorFilter(mColor);
        // Handled in onClick below, which sends a back press to MainActivity.
        mImageViewClose.setOnClickListener(this);


        mTablayout = (TabLayout) viewRoot.findViewById(R.id.tab_layout_message_fragment);
        mViewPager = (ViewPager) viewRoot.findViewById(R.id.main_tab_content_message_fragment);
        // Keeps all three pages alive at once, since the other two are always within two pages of
        // the selected one.
        mViewPager.setOffscreenPageLimit(2);
        setupViewPager(mViewPager);
        // Must follow setupViewPager so that one tab exists per page before the title loop runs.
        // The title array must have at most three entries, because getTabAt returns null past the
        // last tab.
        mTablayout.setupWithViewPager(mViewPager);
        Resources resources = context.getResources();
        for (int i = 0; i < resources.getStringArray(R.array.fragment_message_center_tab_title).length; i++) {
            mTablayout.getTabAt(i).setText(resources.getStringArray(R.array.fragment_message_center_tab_title)[i]);
        }

        mTablayout.setTabMode(TabLayout.MODE_FIXED);
        //Customize your own textSet color when fragment created 自訂Menu的文字醒目顏色態與未選中的反灰狀態
        mTablayout.setSelectedTabIndicatorColor(mColor);
        // Selected text and the indicator share the configured color, and unselected tabs are
        // gray.
        mTablayout.setTabTextColors(Color.GRAY, mColor);
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new FragmentAdapterMessageCenterViewPager(getChildFragmentManager());
        // Insertion order fixes the tab positions 0, 1 and 2 used in both analytics switches.
        adapter.insertNewFragment(new MessageCenterFragmentSystemNotification());
        adapter.insertNewFragment(new MessageCenterFragmentBrandNotification());
        adapter.insertNewFragment(new MessageCenterFragmentPersonalNotification());
        viewPager.setAdapter(adapter);
    }

    private void initListener() {
        // Moves the pager itself on selection and logs one event per position.
        mTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {
                    case 0:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "NotificationCenter_System", null);
                        break;
                    case 1:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "NotificationCenter_Announcement", null);
                        break;
                    case 2:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "NotificationCenter_Personal", null);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the already selected tab logs a separate NoChange event for that
                // position instead.
                switch (tab.getPosition()) {
                    case 0:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "NotificationCenter_System_NoChange", null);
                        break;
                    case 1:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "NotificationCenter_Announcement_NoChange", null);
                        break;
                    case 2:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "NotificationCenter_Personal_NoChange", null);
                        break;
                }
            }
        });
        // Keeps the tab selection in step when the user swipes between pages.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTablayout));
    }

    public void init() {
    }


    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener.
        switch (v.getId()) {
            case R.id.img_message_center_Left:
                ((MainActivity) context).onBackPressed();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stored as the string "false" with the type tag "boolean" through the app's
        // SharedPreference helper.
        SharedPreference.SharedPerferenceSetter(context, "new_Message", "false", "boolean");
        Message msg = new Message();
        msg.what = 200;
        // FragmentCourseHome.mCourseHomeHandler is static and must be non-null when this fragment
        // is destroyed, or sendMessage throws. The meaning of 200 is decided by that handler.
        FragmentCourseHome.mCourseHomeHandler.sendMessage(msg);
    }
}
