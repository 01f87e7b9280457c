/*
 * Shows a course schedule as a strip of date tabs (a FragmentTabHost inside a ReboundScrollView)
 * above a ViewPager with one page per day, and keeps the two in step. onCreateView builds the tabs
 * once, and init() runs on each resume, observer event or REFRESHUI message: it labels the tabs
 * with dates, then loads the weekly course data either from the API or from the "everyWeekCourse"
 * cache file. Either way it ends in checkNetWorkStatus, which restores the scroll position, marks
 * booked days, rebuilds the pager and hides the progress bar. Tab index i always maps to pager
 * page i-1, because tab 0 and the last tab are hidden padding. Scrolling the strip moves focus by
 * groups of size tabs, tracked through finalPosition and the old/new tab fields.
 */
package com.galdetia.doraemon.fragment.course;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.SearchResponse;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.models.DataChange;
import com.galdetia.doraemon.models.DataWatcher;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.utils.CalculateCalendar;
import com.galdetia.doraemon.utils.FileUtils;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.SharedPreference;
import com.galdetia.doraemon.utils.ViewPagerAdapter;
import com.galdetia.doraemon.utils.myLog;
import com.galdetia.doraemon.view.CustomDialogFilter;
import com.galdetia.doraemon.view.ReboundScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Screen that lists courses for each displayed day; it also handles the back, search and "today"
 * buttons through onClick.
 */
public class FragmentCourseAll extends FitnessFragment implements View.OnClickListener {

    private static final String TAG = FragmentCourseAll.class.getSimpleName();
    private View viewRoot, viewTab;
    private ImageView mIconBack, mIconSearch;
    private TextView txt_book_group_choose_date, txt_book_group_today, mCourseAllTitle, mCourseAllStore;
    private FragmentTabHost mTabHost;
    private ReboundScrollView horizontalScrollView;
    private ViewPager pager;
    /**
     * One eighth of the screen width, used as each tab's minimum width and as the margin in the
     * scroll-target sums in onTabChanged.
     */
    private int minTabLenght;
    /**
     * new_tabX and old_tabX hold the currently focused tab and the one before it, and both start
     * at 1, the first real tab; moveTabFocuse clears the old tab and paints the new one from
     * these.
     */
    private int new_tabX = 1;
    private int old_tabX = 1;
    private static final int REFRESHUI = 100;
    private ProgressBar mProgress;
    private Context context;

    /**
     * Static, so these direction flags are shared by every instance; isMove is set just before a
     * tab change made by code, so that onTabChanged can tell it apart from a tap.
     */
    private static boolean isMove = false, move_right = false, move_left = false;
    private List<String> days = new ArrayList<>();
    private List<String> dates = new ArrayList<>();
    private CalculateCalendar cc = new CalculateCalendar();
    /**
     * Each tab is given the plain support Fragment class, because the content is shown by the
     * ViewPager and not by the tab host.
     */
    private Class fragmentArray = android.support.v4.app.Fragment.class;
    private TabWidget tabWidget;
    private String[] tabs;

    /**
     * Reacts to app-wide DataChange events by reloading the screen.
     */
    private DataWatcher watcher = new DataWatcher() {

        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            Data mData = (Data) data;
            Log.i(TAG, "mData---->>" + mData.getDataChange());
            // Codes 0 and 1 reload only while a "sessionId" preference exists; code 500 reloads
            // whatever the session state.
            switch (mData.getDataChange()) {
                case 0:
                    if (SharedPreference.SharedPerferenceGetter(MainActivity.context, "sessionId", "string") != null) {
                        init();
                    }
                    break;
                case 1:
                    if (SharedPreference.SharedPerferenceGetter(MainActivity.context, "sessionId", "string") != null) {
                        init();
                    }
                    break;
                case 500:
                    init();
                    break;
            }
        }
    };

    /**
     * Used as the no-network cancel button's listener when init() falls back to the cache; it asks
     * MainActivity to notify its observers so the screen can reload.
     */
    private View.OnClickListener onRefresh = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ((MainActivity) context).sendNoNetWrokRefreshObserver();
        }
    };

    /**
     * Static handler that other screens post to; each onCreate replaces it, so messages reach the
     * most recently created instance.
     */
    public static Handler mFragmentCourseAllHandler;
    private static final int CALLBACK = 99;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentCourseAllHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CALLBACK:
                        Log.d(TAG, "handleMessage: callback");
                        // CALLBACK only sets the global course type to 3, the same value
                        // setUserVisibleHint forces while this page is visible.
                        Cfg.typeCourseOrTeacherOrTime = 3;
                        break;
                    // REFRESHUI reruns the whole load, the same as onResume.
                    case REFRESHUI:
                        init();
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_course_all, container, false);
        // The observer is registered here but removed only in onDestroy, so events can arrive
        // while no view exists; init() then works on the views found for the last inflated layout.
        DataChange.getInstance().addObserver(watcher);
        findView();

        // Order matters: tabs must get their names before setTab adds them, and setTab fills
        // minTabLenght, which initializeHorizontalTabs reads.
        initializeTabs(Cfg.appScheduleDisplayDays);
        setTab();
        initializeHorizontalTabs();
        return viewRoot;
    }

    /**
     * Looks up the views and tints the back, search and "today" controls with the brand colour
     * parsed from Cfg.baseBackgroundColor; mColor is reused for every later highlight.
     */
    public void findView() {
        mColor = Color.parseColor(Cfg.baseBackgroundColor);
        mIconBack = (ImageView) viewRoot.findViewById(R.id.imgLeft);
        mIconBack.setOnClickListener(this);
        mIconBack.setColorFilter(mColor);

        mIconSearch = (ImageView) viewRoot.findViewById(R.id.imgRight);
        mIconSearch.setOnClickListener(this);
        mIconSearch.setColorFilter(mColor);

        mCourseAllTitle = (TextView) viewRoot.findViewById(R.id.fragment_course_all_title);
        mCourseAllStore = (TextView) viewRoot.findViewById(R.id.fragment_course_all_store_name);

        txt_book_group_choose_date = (TextView) viewRoot.findViewById(R.id.txt_book_group_choose_date);
        txt_book_group_today = (TextView) viewRoot.findViewById(R.id.txt_book_group_today);
        txt_book_group_today.setOnClickListener(this);
        txt_book_group_today.setTextColor(mColor);

        mTabHost = (FragmentTabHost) viewRoot.findViewById(android.R.id.tabhost);
        horizontalScrollView = (ReboundScrollView) viewRoot.findViewById(R.id.scroller);
        pager = (ViewPager) viewRoot.findViewById(R.id.pager);
        mProgress = (ProgressBar) viewRoot.findViewById(R.id.progressBar);

    }

    /**
     * Reloads the screen: reads the multi-store setting, relabels the date tabs, then fetches or
     * reads the cached weekly data; both paths finish in checkNetWorkStatus.
     */
    public void init() {
        // The preference is stored as a string; Boolean.valueOf gives true only for "true" (any
        // case), and a missing value counts as single-store.
        if (SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string") != null) {
            Cfg.isMultiStore = Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string"));
        } else {
            Cfg.isMultiStore = false;
        }

        // In multi-store mode the title shrinks to 16 so the store name fits below it; an empty
        // chosen store name shows the "all stores" label.
        if (Cfg.isMultiStore) {
            mCourseAllTitle.setTextSize(16);
            mCourseAllStore.setVisibility(View.VISIBLE);
            if (Cfg.chooseStoreName.equals("")) {
                mCourseAllStore.setText(context.getResources().getString(R.string.fragment_all_store));
            } else {
                mCourseAllStore.setText(Cfg.chooseStoreName);
            }
        } else {
            mCourseAllTitle.setTextSize(18);
            mCourseAllStore.setVisibility(View.GONE);
        }
        // Tab labels are rebuilt before loading, so dates are correct even when the data later
        // fails to load.
        setTabWidget();
        if (NetworkUtils.hasNetwork(context, 0)) {
            API_everyWeekCourse();
        } else {
            ((MainActivity) context).mNoNetWorkCancel.setOnClickListener(onRefresh);
            // Offline path: reads the last response saved by API_everyWeekCourse; the parsed
            // object is handed on but not read by Set_everyWeekCourse.
            EveryWeekCourseResponse everyWeekCourse = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "everyWeekCourse"), new TypeToken<EveryWeekCourseResponse>() {
            }.getType());
            Set_everyWeekCourse(everyWeekCourse);
        }
    }

    /**
     * The response argument is not used; the booking marks read the cache file again in
     * setTabWidgetAppointmentImg, which is why the online path writes the cache before calling
     * this.
     */
    private void Set_everyWeekCourse(EveryWeekCourseResponse everyWeekCourse) {
        checkNetWorkStatus();
    }

    /**
     * Requests the weekly courses for the brand and chosen store with Retrofit; the result arrives
     * on enqueue's callback.
     */
    private void API_everyWeekCourse() {
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        // The "-1" choice is sent as an empty store id, and the global itself is overwritten, so
        // later readers of Cfg.chooseStoreId see the empty value too.
        if(Cfg.chooseStoreId.equals("-1")){
            Cfg.chooseStoreId = "";
        }
        Call<EveryWeekCourseResponse> EveryWeekCourseAPI = service.EveryWeekCourseWithoutDateMap(Cfg.BRAND_ID, Cfg.chooseStoreId);
        EveryWeekCourseAPI.enqueue(new retrofit2.Callback<EveryWeekCourseResponse>() {
            @Override
            public void onResponse(Call<EveryWeekCourseResponse> call, Response<EveryWeekCourseResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        // The cache must be written before Set_everyWeekCourse, because
                        // setTabWidgetAppointmentImg reads bookings from this file and not from
                        // the response object.
                        FileUtils.writeToFile(MainActivity.context, "everyWeekCourse",
                                new Gson().toJson(response.body()));
                        Set_everyWeekCourse(response.body());
                    }
                } else if (!response.isSuccessful()) {
                }

            }

            @Override
            public void onFailure(Call<EveryWeekCourseResponse> call, Throwable t) {
                // A failed call is only logged: the tabs keep their previous booking marks and the
                // pager is not rebuilt.
                myLog.d(TAG, "onFailure " + t.getMessage());

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back: switches the outer course tab layout to its first tab, restores the course
            // type saved in setUserVisibleHint, and posts CALLBACK to the home screen's handler.
            case R.id.imgLeft:
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "CourseList_Back", null);
                FragmentCourse.mCourseTablayout.getTabAt(0).select();
                Cfg.typeCourseOrTeacherOrTime = Cfg.typeCourseHomeRadioType;
                Cfg.isTooFastClick = false;
                Message msg = new Message();
                msg.what = CALLBACK;
                FragmentCourseHome.mCourseHomeHandler.sendMessage(msg);
                break;
            case R.id.imgRight:
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "CourseList_Search", null);
                showFilter();
                break;
            // Today: raises isMove and move_right, then jumps to tab 1; because isMove is set,
            // doTabWidgetFoucse selects the tab itself and onTabChanged only clears the flag.
            case R.id.txt_book_group_today:
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "CourseList_Today", null);
                doMoveDirect(1);
                if (move_right) {
                    doTabWidgetFoucse(3);
                }
                break;
        }

    }

    /**
     * Static flag so the hidden branch of setUserVisibleHint restores the saved type only after
     * this page was really shown.
     */
    public static boolean mFragmentCourseAllVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mFragmentCourseAllVisible = true;
            // Saves the previous type before forcing 3; leaving this page gives it back.
            Cfg.typeCourseHomeRadioType = Cfg.typeCourseOrTeacherOrTime;
            Cfg.typeCourseOrTeacherOrTime = 3;
        } else {
            // The check skips the restore when the first hint is "not visible", so a saved value
            // from another page is not copied back.
            if (mFragmentCourseAllVisible) {
                Cfg.typeCourseOrTeacherOrTime = Cfg.typeCourseHomeRadioType;
                Cfg.isTooFastClick = false;
            }
            mFragmentCourseAllVisible = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataChange.getInstance().deleteObserver(watcher);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) context).checkdateList();
        // Runs after MainActivity.checkdateList(), whose date list setTabWidgetAppointmentImg
        // reads when marking bookings.
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * true shows the spinner and hides the pager; INVISIBLE keeps the pager's layout space so the
     * page does not jump when it reappears.
     */
    public void progressSstatus(boolean status) {
        if (status) {
            mProgress.setVisibility(View.VISIBLE);
            pager.setVisibility(View.INVISIBLE);
        } else {
            mProgress.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Final step after data is ready: restore scroll, mark bookings, rebuild pages unless
     * MainActivity reports a language change, then show the content.
     */
    public void checkNetWorkStatus() {
        setHorizontalScrollView();
        setTabWidgetAppointmentImg();
        if (!MainActivity.checkChangeLanguage()) {
            setPager();
        }
        progressSstatus(false);
        horizontalScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a fresh adapter over tabs and days, and selects the stored tab; the pager gets tabId
     * - 1 because tab 1 shows page 0.
     */
    public void setPager() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
        adapter = new ViewPagerAdapter(getChildFragmentManager(), tabs, days, context);

        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(onChangePage);
        mTabHost.setCurrentTab(((MainActivity) context).getTabId());
        pager.setCurrentItem(((MainActivity) context).getTabId() - 1);
    }

    /**
     * Fills tab names "Tab0" to "Tab(n-1)"; tabSize comes from Cfg.appScheduleDisplayDays and sets
     * the number of real tabs.
     */
    private void initializeTabs(int tabSize) {
        tabs = new String[tabSize];
        for (int i = 0; i < tabSize; i++) {
            tabs[i] = "Tab" + i;
        }
    }

    /**
     * Adds tabs.length + 2 tab views to the host and attaches click handlers; it must run after
     * initializeTabs.
     */
    public TabHost setTab() {
        mTabHost.setup(context, getChildFragmentManager(), android.R.id.tabcontent);
        // With a width of 1080, each tab gets 135; initializeHorizontalTabs later sets the strip
        // to 1080 + 135 = 1215, the width of nine such tabs.
        minTabLenght = (((MainActivity) this.context).getScreenWidth()) / 8;
        if (cc == null) {
            cc = new CalculateCalendar();
        }

        LayoutInflater inflater = (LayoutInflater) MainActivity.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // the first and the last tab are hidden padding tabs
        for (int i = 0; i < tabs.length + 2; i++) {
            // Each tab gets its own inflated tab_item view, so the labels and colours can be set
            // per tab later.
            viewTab = inflater.inflate(R.layout.tab_item, null);
            if (i == 0) {
                mTabHost.addTab(mTabHost.newTabSpec("Tab" + i).setIndicator(viewTab), fragmentArray, null);
            } else if (i == tabs.length + 2 - 1) {
                mTabHost.addTab(mTabHost.newTabSpec("Tab" + i).setIndicator(viewTab), fragmentArray, null);
            } else {
                mTabHost.addTab(mTabHost.newTabSpec(tabs[i - 1]).setIndicator(viewTab), fragmentArray, null);
            }

            // Index 0 never gets a handler, so tapping the leading padding tab does not select it.
            if (i > 0 && i <= (tabs.length + 1)) {
                final int index = i;
                mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A white day number marks the tab already selected, because setTabWidget
                        // and moveTabFocuse paint the focused day white; the two analytics events
                        // depend on this.
                        int colorId = ((TextView) v.findViewById(R.id.day)).getCurrentTextColor();
                        if (colorId == context.getResources().getColor(R.color.fitness_white)) {
                            FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "CourseList_DateSelector_NoChange", null);
                        } else {
                            FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "CourseList_DateSelector", null);
                        }

                        mTabHost.setCurrentTab(index);
                    }
                });
            }
        }
        return mTabHost;
    }

    private String[] week_str = new String[]{};

    /**
     * Relabels every tab from the current date: tab i shows today plus i-1 days and fills days
     * (yyyy-MM-dd, one per page) and dates (header text, indexed by tab, with "" for both padding
     * tabs).
     */
    private void setTabWidget() {
        days.clear();
        dates.clear();
        tabWidget = mTabHost.getTabWidget();
        tabWidget.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_shadow));
        week_str = context.getResources().getStringArray(R.array.weekeen_list);
        int date_total = Calendar.getInstance().getActualMaximum(Calendar.DATE);
        for (int i = 0; i < tabs.length + 2; i++) {

            // Widths are forced only when there are more than seven tab views; fewer tabs keep
            // their natural layout widths.
            if (tabWidget.getChildCount() > 7) {
                tabWidget.getChildTabViewAt(i).setMinimumWidth(minTabLenght);// 設一個tab的寬度
            }

            // Padding tabs hide their content and still add an empty date, so dates stays the same
            // length as the tab list.
            if (i == 0) {
                ((LinearLayout) tabWidget.getChildTabViewAt(i)
                        .findViewById(R.id.ll_tab))
                        .setVisibility(View.GONE);

                dates.add("");
            } else if (i == tabs.length + 2 - 1) {
                ((LinearLayout) tabWidget.getChildTabViewAt(i)
                        .findViewById(R.id.ll_tab))
                        .setVisibility(View.GONE);
                dates.add("");
            } else {
                Calendar cl = Calendar.getInstance();
                cl.add(Calendar.DATE, i - 1);
                // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting one
                // maps Sunday to 0 and Saturday to 6 for the name lookup.
                int date_of_week = cl.get(Calendar.DAY_OF_WEEK) - 1;
                switch (date_of_week) {
                    case 0:
                        date_of_week_string = context.getResources().getString(R.string.week_sun);
                        break;
                    case 1:
                        date_of_week_string = context.getResources().getString(R.string.week_mon);
                        break;
                    case 2:
                        date_of_week_string = context.getResources().getString(R.string.week_tue);
                        break;
                    case 3:
                        date_of_week_string = context.getResources().getString(R.string.week_wen);
                        break;
                    case 4:
                        date_of_week_string = context.getResources().getString(R.string.week_thu);
                        break;
                    case 5:
                        date_of_week_string = context.getResources().getString(R.string.week_fri);
                        break;
                    case 6:
                        date_of_week_string = context.getResources().getString(R.string.week_sat);
                        break;
                }

                // MONTH is zero-based, hence the +1; "%02d" pads month and day to two digits so
                // i_day matches the "yyyy-MM-dd" format checked below.
                String formatStr = "%02d";
                String i_day = cl.get(Calendar.YEAR) + "-"
                        + String.format(formatStr, cl.get(Calendar.MONTH) + 1) + "-"
                        + String.format(formatStr, cl.get(Calendar.DATE));
                days.add(i_day);
                dates.add(i_day.replace("-", "/") + " " + date_of_week_string);

                ((TextView) tabWidget.getChildTabViewAt(i).findViewById(R.id.day)).setText(cl.get(Calendar.DATE) + "");

                MainActivity context = ((MainActivity) this.context);
                // Offsets MainActivity.current_weekday by the tab's day offset and wraps at 7: if
                // it is 3, tab 1 gives 3 (week_str[2]) and tab 5 gives 7 % 7 = 0 (week_str[6],
                // grey). Only results 1 and 0 get grey text.
                int current_week = (MainActivity.current_weekday + (i - 1)) % 7;
                switch (current_week) {
                    case 1:
                        ((TextView) tabWidget.getChildTabViewAt(i).findViewById(R.id.week)).setText(week_str[0]);
                        ((TextView) tabWidget.getChildTabViewAt(i).findViewById(R.id.week)).setTextColor(context
                                .getResources().getColor(R.color.fitness_gray));
                        ((TextView) tabWidget.getChildTabViewAt(i).findViewById(R.id.day))
                                .setTextColor(context.getResources().getColor(R.color.fitness_gray));
                        break;
                    case 2:
                        ((TextView) tabWidget.getChildTabViewAt(i).findViewById(R.id.week)).setText(week_str[1]);
                        break;
                    case 3:
                        ((TextView) tabWidget.getChildTabViewAt(i).findViewById(R.id.week)).setText(week_str[2]);
                        break;
                    case 4:
                        ((TextView) tabWidget.getChildTabViewAt(i).findViewById(R.id.week)).setText(week_str[3]);
                        break;
                    case 5:
                        ((TextView) tabWidget.getChildTabViewAt(i).findViewById(R.id.week)).setText(week_str[4]);
                        break;
                    case 6:
                        ((TextView) tabWidget.getChildTabViewAt(i).findViewById(R.id.week)).setText(week_str[5]);
                        break;
                    case 0:
                        ((TextView) tabWidget.getChildTabViewAt(i).findViewById(R.id.week)).setText(week_str[6]);
                        ((TextView) tabWidget.getChildTabViewAt(i).findViewById(R.id.week)).setTextColor(context
                                .getResources().getColor(R.color.fitness_gray));
                        ((TextView) tabWidget.getChildTabViewAt(i).findViewById(R.id.day))
                                .setTextColor(context.getResources().getColor(R.color.fitness_gray));
                        break;
                }

                // Only the tab whose date equals today's formatted date gets mColor, overriding
                // any grey set above.
                Calendar mCalendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String today = sdf.format(mCalendar.getTime());
                if (i_day.equals(today)) {
                    ((TextView) tabWidget.getChildTabViewAt(i).findViewById(R.id.week)).setTextColor(mColor);
                    ((TextView) tabWidget.getChildTabViewAt(i).findViewById(R.id.day)).setTextColor(mColor);
                }
                // Rewrites the header on each real tab from the current tab onward, so it ends
                // showing the current tab's date.
                if (i >= mTabHost.getCurrentTab()) {
                    txt_book_group_choose_date.setText(dates.get(mTabHost.getCurrentTab()));
                }
            }
        }


        // A stored tab id of 0 or 1 both highlight tab 1, so the hidden padding tab is never shown
        // as selected.
        if (((MainActivity) context).getTabId() == 1 || ((MainActivity) context).getTabId() == 0) {
            ((RelativeLayout) tabWidget.getChildAt(1).findViewById(R.id.bg_day)).setBackgroundResource(R.drawable.linearlayout_circle);
            if (Cfg.baseBackgroundColor != null && !Cfg.baseBackgroundColor.equals("")) {
                GradientDrawable bgShape = (GradientDrawable) ((RelativeLayout) mTabHost.getTabWidget().getChildAt(1).findViewById(R.id.bg_day)).getBackground();
                bgShape.setColor(mColor);
            }
            ((TextView) tabWidget.getChildAt(1).findViewById(R.id.day)).setTextColor(context.getResources().getColor(R.color.fitness_white));
        } else {
            ((RelativeLayout) tabWidget.getChildAt(((MainActivity) context).getTabId()).findViewById(R.id.bg_day)).setBackgroundResource(R.drawable.linearlayout_circle);
            if (Cfg.baseBackgroundColor != null && !Cfg.baseBackgroundColor.equals("")) {
                GradientDrawable bgShape = (GradientDrawable) ((RelativeLayout) mTabHost.getTabWidget().getChildAt(((MainActivity) context).getTabId()).findViewById(R.id.bg_day)).getBackground();
                bgShape.setColor(mColor);
            }
            ((TextView) tabWidget.getChildAt(((MainActivity) context).getTabId()).findViewById(R.id.day)).setTextColor(context.getResources().getColor(R.color.fitness_white));

        }

    }

    /**
     * Draws a ring around each real tab whose date appears in the cached booking list, but only
     * while a session exists. Any exception, such as a missing cache, is swallowed, and tabs not
     * yet reached keep their previous state.
     */
    public void setTabWidgetAppointmentImg() {
        try {
            EveryWeekCourseResponse everyWeekCourse = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "everyWeekCourse"), new TypeToken<EveryWeekCourseResponse>() {
            }.getType());
            for (int i = 0; i < tabs.length+2; i++) {
                    // An empty booking list hides the ring on every tab, padding tabs included.
                    if (everyWeekCourse.getBookingDateList().size() > 0) {
                        if (i != 0 && i != (tabs.length+1)) {
                            if (SharedPreference.SharedPerferenceGetter(context, "sessionId", "string") != null) {

                                // Tab i is compared with entry i-1 of MainActivity.dateList, the
                                // same tab-to-page offset used for days.
                                for (int j = 0; j < everyWeekCourse.getBookingDateList().size(); j++) {
                                    if (everyWeekCourse.getBookingDateList().get(j).equals(MainActivity.dateList.get(i - 1))) {
                                        GradientDrawable gd = new GradientDrawable();
                                        gd.setCornerRadius(100);
                                        gd.setStroke(2, mColor);
                                        ((RelativeLayout) tabWidget.getChildTabViewAt(i).findViewById(R.id.booking)).setBackground(gd);
                                        ((RelativeLayout) tabWidget.getChildTabViewAt(i).findViewById(R.id.booking)).setVisibility(View.VISIBLE);
                                        // Stops at the first match, so the ring stays visible;
                                        // mismatches before it have already been set invisible.
                                        break;
                                    } else {
                                        ((RelativeLayout) tabWidget.getChildTabViewAt(i).findViewById(R.id.booking)).setVisibility(View.INVISIBLE);
                                    }
                                }
                            } else {
                                ((RelativeLayout) tabWidget.getChildTabViewAt(i).findViewById(R.id.booking)).setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        ((RelativeLayout) tabWidget.getChildTabViewAt(i).findViewById(R.id.booking)).setVisibility(View.INVISIBLE);
                    }
                }

        } catch (Exception e) {
        }
    }

    /**
     * finalPosition is the zero-based index of the group of size tabs in focus; NetTabX is the tab
     * chosen by doTabWidgetFoucse; reflash_scrollX is the last scroll target, restored on reload.
     */
    private int finalPosition = 0;
    private int NetTabX = 0, reflash_scrollX;
    private String date_of_week_string;
    private int scroll_oldX = 0, scroll_newX = 0;
    int mColor;

    /**
     * Chooses the tab to focus: 0 moves one group forward, 1 one group back, 2 follows the current
     * tab, 3 returns to the first group. It repaints the focus and, while isMove is set, selects
     * the tab and page itself.
     */
    private void doTabWidgetFoucse(int position) {
        switch (position) {
            // With size 7, going from finalPosition 0 to 1 gives tab 7 × 1 + 1 = 8, the first tab
            // of the next group.
            case 0:
                finalPosition++;
                NetTabX = size * finalPosition + 1;
                setOldTabX(getNewTabX());
                setNewTabX(NetTabX);
                break;
            case 1:
                finalPosition--;
                NetTabX = size * finalPosition + 1;
                setOldTabX(getNewTabX());
                setNewTabX(NetTabX);
                break;
            case 2:
                NetTabX = mTabHost.getCurrentTab();
                setOldTabX(getNewTabX());
                setNewTabX(NetTabX);
                // Case 2 fixes the group index when a tap crosses a group edge: reaching a tab
                // where tab % 7 == 1 from a lower tab moves one group forward (tab 7 to tab 8
                // raises finalPosition from 0 to 1).
                if (getNewTabX() % 7 == 1 && getNewTabX() > getOldTabX()) {
                    if (getNewTabX() == 1) {
                        finalPosition = 0;
                    } else if (getNewTabX() > getOldTabX()) {
                        int tmp = scroll_newX;
                        scroll_newX = scroll_oldX;
                        scroll_oldX = tmp;
                        finalPosition++;
                    }
                } else if ((getNewTabX() % 7 == 0 && getNewTabX() < getOldTabX())) {
                    // Going down onto a multiple of 7 moves one group back, except when it equals
                    // the configured day count, where finalPosition jumps to the last group index.
                    if (getNewTabX() == Cfg.appScheduleDisplayDays) {
                        finalPosition = scrollRotation;
                    } else if (getNewTabX() < getOldTabX()) {
                        int tmp = scroll_oldX;
                        scroll_oldX = new_tabX;
                        scroll_newX = tmp;
                        finalPosition--;
                    }
                }
                break;
            case 3:
                finalPosition = 0;
                NetTabX = size * finalPosition + 1;
                setOldTabX(getNewTabX());
                setNewTabX(NetTabX);
                break;
        }
        // Always repaints the focus from the old/new fields, even when no tab change follows.
        moveTabFocuse((getOldTabX()), (getNewTabX()), false);

        // Selecting the tab triggers onTabChanged, which sees isMove, clears it and skips its own
        // call back into this method.
        if (isMove) {
            mTabHost.setCurrentTab(size * finalPosition + 1);
            pager.setCurrentItem((size * finalPosition + 1) - 1);
        }
    }

    /**
     * Sets the direction flags: 0 raises move_left, 1 raises move_right, 3 clears all three; any
     * other value changes nothing.
     */
    private void doMoveDirect(int position) {
        switch (position) {
            case 0:
                isMove = true;
                move_right = false;
                move_left = true;
                break;
            case 1:
                isMove = true;
                move_right = true;
                move_left = false;
                break;
            case 3:
                isMove = false;
                move_right = false;
                move_left = false;
                break;
        }
    }

    /**
     * Removes the circle from _old and restores its day colour, then paints the circle and white
     * text on _new. Each half swallows its own exceptions, so an index with no view is skipped
     * without stopping the other half.
     */
    private void moveTabFocuse(int _old, int _new, boolean todayTorF) {
        try {
            ((RelativeLayout) mTabHost.getTabWidget()
                    .getChildAt(_old).findViewById(R.id.bg_day))
                    .setBackgroundResource(0);
            // The label is compared with entries 0 and 6 of weekeen_list, the two labels
            // setTabWidget paints grey, so those days go back to grey.
            if (((TextView) tabWidget.getChildTabViewAt(_old)
                    .findViewById(R.id.week)).getText().toString().equals(context
                    .getResources().getStringArray(R.array.weekeen_list)[0])
                    || ((TextView) tabWidget.getChildTabViewAt(_old)
                    .findViewById(R.id.week)).getText().toString().equals(context
                    .getResources().getStringArray(R.array.weekeen_list)[6])) {
                ((TextView) mTabHost.getTabWidget()
                        .getChildAt(_old).findViewById(R.id.day))
                        .setTextColor(context.getResources()
                                .getColor(R.color.fitness_gray));
            } else {

                ((TextView) mTabHost.getTabWidget()
                        .getChildAt(_old).findViewById(R.id.day))
                        .setTextColor(context.getResources()
                                .getColor(R.color.fitness_black));
                // This checks the old_tabX field, not _old; the only call passes getOldTabX(), so
                // the two are equal, and tab 1 gets mColor back when it loses focus.
                if (old_tabX == 1) {
                    ((TextView) mTabHost.getTabWidget()
                            .getChildAt(_old).findViewById(R.id.day))
                            .setTextColor(mColor);
                }
            }


        } catch (Exception e) {
        }

        // The circle is tinted only when a brand colour is configured; otherwise the drawable
        // keeps its own colour.
        try {
            ((RelativeLayout) mTabHost.getTabWidget()
                    .getChildAt(_new).findViewById(R.id.bg_day))
                    .setBackgroundResource(R.drawable.linearlayout_circle);
            if (Cfg.baseBackgroundColor != null && !Cfg.baseBackgroundColor.equals("")) {
                GradientDrawable bgShape = (GradientDrawable) ((RelativeLayout) mTabHost.getTabWidget().getChildAt(_new).findViewById(R.id.bg_day)).getBackground();
                bgShape.setColor(mColor);
            }

            ((TextView) mTabHost.getTabWidget()
                    .getChildAt(_new).findViewById(R.id.day))
                    .setTextColor(context.getResources()
                            .getColor(R.color.fitness_white));
        } catch (Exception e) {
        }

    }

    private void setOldTabX(int old_tabX) {
        this.old_tabX = old_tabX;
    }

    private int getOldTabX() {
        return old_tabX;
    }

    private void setNewTabX(int new_tabX) {
        this.new_tabX = new_tabX;
    }

    private int getNewTabX() {
        return new_tabX;
    }

    private FragmentStatePagerAdapter adapter;

    /**
     * Keeps the tab strip in step when the user swipes pages.
     */
    private ViewPager.OnPageChangeListener onChangePage = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "CourseList_CourseListView_Change", null);
            // Page p selects tab p + 1, which fires onTabChanged and so also repaints the focus
            // and scrolls the strip.
            mTabHost.setCurrentTab(pager.getCurrentItem() + 1);
            txt_book_group_choose_date.setText(dates.get(mTabHost.getCurrentTab()));
        }
    };

    /**
     * Runs on every tab selection once setHorizontalScrollView installs it: updates the header,
     * repaints focus for taps, scrolls the strip at group edges and moves the pager to the
     * matching page.
     */
    private TabHost.OnTabChangeListener onTabChange = new TabHost.OnTabChangeListener() {

        @Override
        public void onTabChanged(String tabId) {
            // ScrollPos aligns the tab with the right side of the strip, keeping a two-tab margin;
            // scrollX leaves one tab width before it. With tabs of 135, a strip of 1215 and a tab
            // at left 1080: ScrollPos = 1080 - (1215 - 270) = 135 and scrollX = 945.
            final int ScrollPos = mTabHost.getCurrentTabView().getLeft()
                    - (horizontalScrollView.getWidth() - minTabLenght * 2);
            final int scrollX = mTabHost.getCurrentTabView().getLeft()
                    - minTabLenght;

            txt_book_group_choose_date.setText(dates.get(mTabHost.getCurrentTab()));
            // Padding tabs only update the header (to ""), and do not touch focus, scroll or
            // pager.
            if (mTabHost.getCurrentTab() != 0 && mTabHost.getCurrentTab() != (tabs.length + 2) - 1) {

                // A tap (isMove false) records the tab and moves focus with case 2; a change made
                // by doTabWidgetFoucse only consumes the flag.
                if (!isMove) {
                    ((MainActivity) context).setTabId(mTabHost.getCurrentTab());
                    doTabWidgetFoucse(2);
                } else {
                    isMove = false;
                }


                // Stepping back onto a multiple of 7 means the previous group is now in view, so
                // the strip scrolls to place it using ScrollPos.
                if (getOldTabX() > mTabHost.getCurrentTab() && mTabHost.getCurrentTab() % 7 == 0) {
                    if (move_right) {
                        int position = (mTabHost.getCurrentTab() / 7);
                        int currentTab = (position * 7);
                        ((MainActivity) context).setTabId(currentTab);
                    } else if (move_left) {
                        int position = (mTabHost.getCurrentTab() / 7 - 1);
                        int currentTab = (position * 7) + 1;
                        ((MainActivity) context).setTabId(currentTab);
                    }
                    horizontalScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            horizontalScrollView.smoothScrollTo(
                                    ScrollPos, 0);
                        }
                    });
                    reflash_scrollX = ScrollPos;

                } else if (mTabHost.getCurrentTab() % 7 == 1) {
                    // On a tab where tab % 7 == 1, a new group starts: its scroll position is
                    // recorded and the strip scrolls to it; both direction flags are cleared.
                    scroll_newX = scrollX;
                    // Tab id 8 with move_right scrolls to horizontalScrollView.getLeft() instead
                    // of scrollX.
                    if (((MainActivity) context).getTabId() == 8 && move_right) {

                        move_right = false;
                        move_left = false;
                        horizontalScrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                horizontalScrollView.smoothScrollTo(
                                        horizontalScrollView.getLeft(), 0);
                            }
                        });

                    } else {
                        move_right = false;
                        move_left = false;
                        horizontalScrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                horizontalScrollView.smoothScrollTo(
                                        scrollX, 0);
                            }
                        });
                    }
                    reflash_scrollX = scrollX;
                }

                ((MainActivity) context).setTabId(mTabHost.getCurrentTab());
                // Runs for every real tab and overrides any tab id set above; tab i shows page i -
                // 1.
                pager.setCurrentItem(mTabHost.getCurrentTab() - 1);

            }
        }
    };

    /**
     * Index of the last tab group (lenght - 1); doTabWidgetFoucse case 2 jumps here, and the touch
     * handler uses it to find the last group.
     */
    private int scrollRotation = 0;

    /**
     * When a drag on the strip ends, compares the new scroll offset with the previous one and
     * pages focus by one group in that direction.
     */
    private View.OnTouchListener onScrollViewMove = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                // Ranges for 21 days (size 7, scrollRotation 2): tabs 1–7 can only move forward,
                // tabs 15 and up only back, and tabs 8–14 either way. Reaching scroll 0 or
                // maxScrollX only clears the flags.
                case MotionEvent.ACTION_UP:
                    scroll_oldX = scroll_newX;
                    scroll_newX = horizontalScrollView.getScrollX();
                    if (mTabHost.getCurrentTab() <= size) {
                        if (horizontalScrollView.getScrollX() == 0) {
                            doMoveDirect(3);
                        } else if (scroll_newX > scroll_oldX) {
                            doMoveDirect(0);
                            if (move_left) {
                                doTabWidgetFoucse(0);
                            }
                        }
                    } else if (mTabHost.getCurrentTab() >= (size * scrollRotation) + 1) {
                        if (horizontalScrollView.getScrollX() == maxScrollX) {
                            doMoveDirect(3);
                        } else if (scroll_newX < scroll_oldX) {
                            doMoveDirect(1);
                            if (move_right) {
                                doTabWidgetFoucse(1);
                            }
                        }
                    } else if (mTabHost.getCurrentTab() > size && mTabHost.getCurrentTab() < (size * scrollRotation) + 1) {
                        if (scroll_newX > scroll_oldX) {
                            doMoveDirect(0);
                            if (move_left) {
                                doTabWidgetFoucse(0);
                            }
                        } else if (scroll_newX < scroll_oldX) {
                            doMoveDirect(1);
                            if (move_right) {
                                doTabWidgetFoucse(1);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
            // Returning false lets the scroll view still handle the touch, so the strip keeps
            // scrolling normally.
            return false;
        }
    };
    /**
     * lenght is the number of groups, size the tabs per group and maxScrollX the widest scroll
     * offset, all set in initializeHorizontalTabs.
     */
    private int lenght = 0;
    private int size = 0;
    private int maxScrollX = 0;

    /**
     * Sizes the strip and computes the grouping used by the touch handler and doTabWidgetFoucse.
     */
    private void initializeHorizontalTabs() {
        horizontalScrollView.setVisibility(View.VISIBLE);
        maxScrollX = horizontalScrollView.getChildAt(0).getMeasuredWidth() - horizontalScrollView.getMeasuredWidth();
        // Needs at least seven tabs; with fewer, lenght is 0 and the next division throws
        // ArithmeticException. For 14 tabs: lenght 2, size 7, scrollRotation 1. For 10 tabs:
        // lenght 1, size 10, scrollRotation 0.
        lenght = tabs.length / 7;
        size = (tabs.length / lenght);
        scrollRotation = lenght - 1;
        // The strip is one tab wider than the screen (1080 + 135 = 1215 at 1080 pixels).
        int hight = ((MainActivity) context).getScreenWidth()
                + minTabLenght;
        LinearLayout.LayoutParams params1;
        params1 = new LinearLayout.LayoutParams(hight,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        horizontalScrollView.setLayoutParams(params1);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.setOnTouchListener(onScrollViewMove);
    }

    /**
     * Restores the last scroll target straight away and, past tab 7, again after layout through
     * post, since the strip may not have its width yet.
     */
    private void setHorizontalScrollView() {
        horizontalScrollView.scrollTo(reflash_scrollX, 0);
        if (((MainActivity) context).getTabId() > 7) {
            horizontalScrollView.post(new Runnable() {
                @Override
                public void run() {
                    horizontalScrollView.scrollTo(
                            reflash_scrollX, 0);
                }
            });
        }
        // The tab-change listener is installed here, after data is ready, so tab changes made
        // while building the tabs do not run onTabChanged.
        mTabHost.setOnTabChangedListener(onTabChange);
    }

    private boolean nothing = false;


    /**
     * Opens the search filter dialog in mode 3 with the most recent saved search, or the
     * first-time course search data when none is saved yet.
     */
    public void showFilter() {
        CustomDialogFilter myDialog = new CustomDialogFilter();
        SearchResponse response = null;
        if(Cfg.mSearchResponseList.size()!=0){
            response = Cfg.mSearchResponseList.get(Cfg.mSearchResponseList.size()-1);
        }else if(Cfg.mSearchResponseList.size()==0){
            response = Cfg.firstTimeCourseSearchData;
        }
        myDialog.showDialog(FragmentCourseAll.this.getActivity(), 3, response);
    }

}
