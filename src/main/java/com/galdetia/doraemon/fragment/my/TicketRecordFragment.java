/*
 * Shows a two-page record screen: a tab strip above a swipeable pager whose pages are
 * TicketRecordIncreaseFragment and TicketRecordDecreaseFragment, built as child fragments.
 * onCreateView calls findView, which finds the views, builds the pager adapter, binds the tabs to
 * the pager and colours them with the configured base colour. Click and page listeners exist only
 * between onResume and onPause, so tab taps, swipes and the close button move pages and log
 * analytics events only while the fragment is resumed. A static Handler made in onCreate lets a
 * child page hide the host activity's loading indicator by sending message 99 once its data is
 * shown.
 */
package com.galdetia.doraemon.fragment.my;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.adapter.FragmentAdapterTicketRecordViewPager;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;

public class TicketRecordFragment extends FitnessFragment {

    private static final String TAG = TicketRecordFragment.class.getSimpleName();

    private Context context;
    private View viewRoot;
    private RelativeLayout mFragmentLayout;
    private ImageView mImageCancel;
    FragmentAdapterTicketRecordViewPager adapter;
    TabLayout mTablayout;
    /**
     * Static, so the pager reference is shared by every instance of this class and read by onStart
     * and the tab listener.
     */
    private static ViewPager mViewPager;
    private int mColor;
    private TextView mTitle;
    /**
     * Public and static so child pages can reach it through the class name; each onCreate replaces
     * it, so messages go to the handler of the most recently created instance.
     */
    public static Handler mTicketRecordHandler;
    /**
     * Matches the what value TicketRecordIncreaseFragment sends (99); the handler ignores any
     * other what.
     */
    private static final int STOP_LOADING = 99;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Handler built without a Looper binds to the thread running onCreate, the main thread,
        // so handleMessage may touch the activity's UI.
        mTicketRecordHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case STOP_LOADING:
                        ((MainActivity) context).showLoadingProgress(false);
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_ticket_record, container, false);
        findView();
        // Drops any tab or page listeners attached during setup. From then on, only the ones
        // installed in onResume keep tabs and pages in sync.
        clearListener();
        return viewRoot;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-selects the tab for the pager's current page so the highlight matches the page; this
        // runs before onResume attaches listeners, so the selection logs no analytics events.
        mTablayout.getTabAt(mViewPager.getCurrentItem()).select();
        Log.d("bear", "SelectedTabPosition : " +mTablayout.getSelectedTabPosition());
        Log.d("bear", "mViewPager : " +mViewPager.getCurrentItem());
    }

    @Override
    public void onResume() {
        super.onResume();
        initListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Between pause and the next onResume, taps neither move pages nor log events.
        clearListener();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    private void findView() {
        // Color.parseColor throws IllegalArgumentException unless the configured value is a form
        // it accepts, such as "#RRGGBB".
        mColor = Color.parseColor(Cfg.baseBackgroundColor);
        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Returning true consumes every touch that reaches the root layout, so touches don't fall
        // through to views behind this fragment.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mImageCancel = (ImageView) viewRoot.findViewById(R.id.img_cancel);
        mImageCancel.setColorFilter(mColor);

        mTablayout = (TabLayout) viewRoot.findViewById(R.id.tab_layout_fragment_02);
        mViewPager = (ViewPager) viewRoot.findViewById(R.id.main_tab_content_fragment_02);
        // The adapter must be set before setupWithViewPager, which makes one tab per adapter page;
        // without it the getTabAt calls below would return null.
        setupViewPager(mViewPager);
        mTablayout.setupWithViewPager(mViewPager);
        // set tab title
        for (int i = 0; i < context.getResources().getStringArray(R.array.fragment_ticket_record_tab_title).length; i++) {
            mTablayout.getTabAt(i).setText(context.getResources().getStringArray(R.array.fragment_ticket_record_tab_title)[i]);
        }
        mTablayout.setTabMode(TabLayout.MODE_FIXED);
        mTablayout.setSelectedTabIndicatorColor(mColor);
        // Unselected tabs show grey text and the selected tab shows the base colour.
        mTablayout.setTabTextColors(Color.GRAY, mColor);


        mTitle = (TextView) viewRoot.findViewById(R.id.textview_fragment_title);
        mTitle.setText(context.getResources().getStringArray(R.array.fragment_my_icon_title)[0]);
    }

    private void setupViewPager(ViewPager viewPager) {

        // The child fragment manager makes this fragment own the pages, so they follow its
        // lifecycle.
        adapter = new FragmentAdapterTicketRecordViewPager(getChildFragmentManager());
        // Insertion order fixes the positions, 0 for increase and 1 for decrease, and the switch
        // statements in initListener depend on them.
        adapter.insertNewFragment(new TicketRecordIncreaseFragment());
        adapter.insertNewFragment(new TicketRecordDecreaseFragment());
        viewPager.setAdapter(adapter);

    }

    private void clearListener() {
        mTablayout.setOnTabSelectedListener(null);
        // This also removes the page listener added by setupWithViewPager, so afterwards swipes
        // update the tabs only through the listener added in initListener.
        mViewPager.clearOnPageChangeListeners();
        mImageCancel.setOnClickListener(null);
    }

    /**
     * Called on every onResume; because onPause clears the listeners first, each resume leaves
     * exactly one set attached.
     */
    private void initListener() {

        mTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Tab taps drive the pager and the page listener below drives the tabs, so the two
                // stay in step in both directions.
                mViewPager.setCurrentItem(tab.getPosition());
                Log.d("TAG", "onTabSelected: "+tab.getPosition());
                // Each selection logs two events for its tab; a position other than 0 or 1 logs
                // nothing.
                switch (tab.getPosition()){
                    case 0:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics,"ActivityLog_Tab_Increase"
                                ,null);
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics,"ActivityLogIncrease"
                                ,null);
                        break;
                    case 1:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics,"ActivityLog_Tab_Decrease"
                                ,null);
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics,"ActivityLogDecrease"
                                ,null);
                        break;

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the tab that is already selected logs a separate "_NoC" event and leaves
                // the pager where it is.
                switch (tab.getPosition()){
                    case 0:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics,
                                "ActivityLog_Tab_Increase_NoC",null);
                        break;
                    case 1:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics,
                                "ActivityLog_Tab_Decrease_NoC",null);
                        break;
                }
            }
        });
        // A swipe selects the matching tab, which fires onTabSelected; setCurrentItem then targets
        // the page already showing, and the tab's events are logged, so swipes are logged like
        // taps.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTablayout));
        mImageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics,"ActivityLog_Close"
                        ,null);

                // The close event is logged before the activity's back handling runs.
                getActivity().onBackPressed();
            }
        });

    }

    /**
     * Consumes every touch on the pager so swipes can no longer change pages; tab taps still
     * switch pages through setCurrentItem, and nothing in this class removes the lock.
     */
    public void lockViewPaperSwipe(){
        View v  =viewRoot.findViewById(R.id.main_tab_content_fragment_02);
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

}
