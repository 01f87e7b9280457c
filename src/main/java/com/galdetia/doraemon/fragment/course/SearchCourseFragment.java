/*
 * Shows the results of a course search as a vertical list of day headers and schedule rows, and
 * lets the user filter them or go back. onResume takes the newest search condition from
 * Cfg.mSearchConditionString and calls API_search. A successful reply is written as JSON to the
 * "courseSearch" file, then init reads that file back, and Set_courseSearch flattens it into
 * ",,,+"-delimited rows in the shared Cfg lists that the adapter shows. A DataWatcher registered
 * in onCreateView rebuilds the list from Cfg.setCoursefilterData on change code 3, or reruns init
 * on code 500. Static fields let other code send a refresh message to this fragment and check
 * whether it is showing; leaving the fragment sends message 99 to FragmentCourseHome.
 */
package com.galdetia.doraemon.fragment.course;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.adapter.ListAdapter_CourseSearch;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.SearchResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.models.DataChange;
import com.galdetia.doraemon.models.DataWatcher;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.utils.APIDialogUtils;
import com.galdetia.doraemon.utils.DialogCallback;
import com.galdetia.doraemon.utils.ExceptionUtils;
import com.galdetia.doraemon.utils.FileUtils;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.SharedPreference;
import com.galdetia.doraemon.utils.myLog;
import com.galdetia.doraemon.view.CustomDialog;
import com.galdetia.doraemon.view.CustomDialogFilter;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Response;

public class SearchCourseFragment extends FitnessFragment implements com.galdetia.doraemon.utils.DialogCallback, View.OnClickListener {
    private static final String TAG = SearchCourseFragment.class.getSimpleName();
    private View viewRoot;
    private Context context;
    private DialogCallback mCallback;
    /**
     * Set true when the view is created and false on the back button or in onDestroy; public
     * static so other classes can check whether this screen is showing.
     */
    public static boolean mSearchCourseFragmentIsAlive = false;
    /**
     * Static, so each onCreate replaces it and messages go to the newest instance; message
     * REFRESHUI reruns the last stored search.
     */
    public static Handler mSearchCourseHandler;
    private static final int REFRESHUI = 100;
    private ListAdapter_CourseSearch mListAdapter_courseSearch;
    private RecyclerView mRecyclerView_CourseSearchList;
    private LinearLayout mNoDataLinearLayout;
    private TextView mSearchTitle;
    private TextView mSearchStore;
    private ImageView imgLeft;
    private ImageView imgRight;
    private RelativeLayout mFragmentLayout;
    /**
     * Tint parsed from Cfg.baseBackgroundColor and applied to both header icons, including after
     * the filter icon image is swapped.
     */
    private int mColor;
    /**
     * Selects the analytics event names in onClick (0, 1 or 2) and is passed to every adapter
     * built here; it is not saved across recreation.
     */
    private int typeDialogUI;
    /**
     * Sent as the store parameter of the search; an empty string shows the all-stores label in
     * multi-store mode. It is the only value kept in the saved instance state.
     */
    private String mStoreId;

    /**
     * No-argument form used when the framework recreates the fragment; mStoreId then comes back
     * from the saved state and typeDialogUI stays 0 unless setData is called.
     */
    public SearchCourseFragment() {}

    /**
     * Values are kept in fields rather than an arguments bundle, so only mStoreId survives
     * recreation, through onSaveInstanceState.
     */
    @SuppressLint("ValidFragment")
    public SearchCourseFragment(int type, String storeId) {
        this.typeDialogUI = type;
        this.mStoreId = storeId;
    }

    /**
     * Gives an instance built with the no-argument constructor the same values; it has to run
     * before onCreateView, because findView hands typeDialogUI to the adapter.
     */
    public void setData(int type, String storeId) {
        this.typeDialogUI = type;
        this.mStoreId = storeId;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every later use casts this to MainActivity, so the host activity must be a MainActivity.
        this.context = activity;
        // Passed to ExceptionUtils so error dialogs report back through returnValue and doCancel.
        this.mCallback = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mStoreId = savedInstanceState.getString("storeId");
        }
        mSearchCourseHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case REFRESHUI:
                        if(Cfg.mSearchConditionString.size() != 0){
                            Log.d(TAG, "onResume: " + Cfg.mSearchConditionString);
                            // The newest condition splits on "-" into course id, teacher id, start
                            // time and end time. For example "12-34-0800-0930" gives "12", "34",
                            // "0800", "0930". Fewer than four parts throws, and a hyphen inside
                            // any field would shift the fields after it.
                            String[] mCondition = Cfg.mSearchConditionString.get(Cfg.mSearchConditionString.size() - 1).split("-");
                            String ConditionCourseId = mCondition[0];
                            String ConditionTeacherId = mCondition[1];
                            String ConditionStartTime = mCondition[2];
                            String ConditionEndTime = mCondition[3];
                            // Without network nothing is sent and the current list stays as it is.
                            if (NetworkUtils.hasNetwork(context, 1)) {
                                API_search(ConditionCourseId, ConditionTeacherId, ConditionStartTime, ConditionEndTime);
                            }
                        }

                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.viewRoot = inflater.inflate(R.layout.fragment_course_search, container, false);
        mSearchCourseFragmentIsAlive = true;
        findView();
        // Observer is removed only in onDestroy, so it also receives updates while the view is not
        // shown.
        DataChange.getInstance().addObserver(this.watcher);
        // init reads resources and the host activity, so it runs only while the fragment is
        // attached.
        if (isAdded()) {
            init();
        }
        return this.viewRoot;
    }

    private void findView() {
        // Color.parseColor throws IllegalArgumentException if the configured string is not a valid
        // color.
        mColor = Color.parseColor(Cfg.baseBackgroundColor);
        mFragmentLayout = viewRoot.findViewById(R.id.fragment_layout);
        // Returning true consumes every touch on the root layout, so touches do not fall through
        // to views behind this fragment.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mSearchTitle = viewRoot.findViewById(R.id.search_fragment_title);
        mSearchStore = viewRoot.findViewById(R.id.search_fragment_store_name);
        imgLeft = viewRoot.findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(this);
        imgLeft.setColorFilter(mColor);
        imgRight = viewRoot.findViewById(R.id.imgRight);
        imgRight.setOnClickListener(this);
        imgRight.setColorFilter(mColor);

        // The adapter wraps Cfg.setCourseSearchData itself; Set_courseSearch refills that same
        // list in place and only calls notifyDataSetChanged.
        mListAdapter_courseSearch = new ListAdapter_CourseSearch(Cfg.setCourseSearchData, typeDialogUI);
        mRecyclerView_CourseSearchList = viewRoot.findViewById(R.id.course_search_list);
        mRecyclerView_CourseSearchList.setHasFixedSize(true);
        // Uses the static MainActivity.context rather than this fragment's context.
        LinearLayoutManager layoutManager_CourseSearch = new LinearLayoutManager(MainActivity.context);
        layoutManager_CourseSearch.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView_CourseSearchList.setLayoutManager(layoutManager_CourseSearch);
        mRecyclerView_CourseSearchList.setAdapter(mListAdapter_courseSearch);

        mNoDataLinearLayout = viewRoot.findViewById(R.id.nodata_layout);
    }

    private void init() {
        ((MainActivity) context).mNoNetWorkCancel.setOnClickListener(onRefresh);
        // Initial title; Set_courseSearch replaces it with the newest entry of
        // Cfg.mSearchTitleList when that list is not empty.
        mSearchTitle.setText(Cfg.chooseSearchTitle);
        // The preference is stored as a string; Boolean.valueOf gives true only for "true" in any
        // letter case, and a missing value counts as false.
        if (SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string") != null) {
            Cfg.isMultiStore = Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string"));
        } else {
            Cfg.isMultiStore = false;
        }
        if (Cfg.isMultiStore) {
            // Smaller title when the store name line is also shown.
            mSearchTitle.setTextSize(16.0f);
            mSearchStore.setVisibility(View.VISIBLE);
            // An empty store id shows the "all stores" label. mStoreId must be non-null here, set
            // through the two-argument constructor, setData or the saved state before the view is created.
            if (mStoreId.equals("")) {
                if (isAdded()) {
                    mSearchStore.setText(context.getResources().getString(R.string.fragment_all_store));
                }
            } else {
                mSearchStore.setText(Cfg.chooseStoreName);
            }
        } else {
            mSearchTitle.setTextSize(18.0f);
            mSearchStore.setVisibility(View.GONE);
        }

        // Both branches draw the list from the cached "courseSearch" file, which API_search
        // rewrites just before calling init. Any exception, such as a missing file or bad JSON, is
        // only logged and leaves the list as it was.
        try {
            if (NetworkUtils.hasNetwork(context, 0)) {
                SearchResponse courseSearch = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "courseSearch"), new TypeToken<SearchResponse>() {  }.getType());
                Set_courseSearch(courseSearch);
            } else {
                SearchResponse courseSearch = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "courseSearch"), new TypeToken<SearchResponse>() {  }.getType());
                Set_courseSearch(courseSearch);
            }
        } catch (Exception e) {
            Log.d(TAG, " You press back to fast!");
        }
    }

    /**
     * A null response changes nothing, not even the loading indicator. Each day yields one header
     * row of type "0" with 10 fields, followed by one type "1" row of 16 fields per schedule.
     * Example: a day with two schedules adds three rows to Cfg.setCourseSearchData, two to
     * Cfg.listAdapter_CourseSearchData, and 2 to SearchResultCount.
     */
    private void Set_courseSearch(SearchResponse courseSearch) {
        if (courseSearch != null) {
            if (Cfg.mSearchTitleList.size() != 0) {
                mSearchTitle.setText(Cfg.mSearchTitleList.get(Cfg.mSearchTitleList.size() - 1));
            }
            int count = courseSearch.getDataByList().size();
            if (count == 0) {
                mNoDataLinearLayout.setVisibility(View.VISIBLE);
            } else {
                mNoDataLinearLayout.setVisibility(View.GONE);
            }
            // Both lists are cleared first so repeated calls rebuild rather than append.
            Cfg.setCourseSearchData.clear();
            Cfg.listAdapter_CourseSearchData.clear();
            // 課程總共數目
            Cfg.SearchResultCount = 0;
            for (int i = 0; i < count; i++) {
                // In the header row, the start time field carries the day's header text and the
                // other fields are empty.
                String DataType = "0";
                String header = courseSearch.getDataByList().get(i).getHeader();
                String startTime = header;
                String thumbnailURL = "";
                String courseName = "";
                String Tag = "";
                String teacherName = "";
                String description = "";
                String duration = "";
                String pay_data = "";
                String scheduleId = "";

                Cfg.setCourseSearchData.add(DataType + ",,,+" + startTime + ",,,+" + thumbnailURL + ",,,+" + courseName + ",,,+" + Tag + ",,,+" + teacherName + ",,,+" + description + ",,,+" + duration + ",,,+" + pay_data + ",,,+" + scheduleId);
                // Counts schedules only, not header rows.
                Cfg.SearchResultCount += courseSearch.getDataByList().get(i).getScheduleList().size();
                for (int j = 0; j < courseSearch.getDataByList().get(i).getScheduleList().size();j++){
                    // Reset for each schedule so payment text does not carry over from the
                    // previous one.
                    pay_data = "";
                    DataType = "1";
                    startTime = courseSearch.getDataByList().get(i).getScheduleList().get(j).getStartTime();
                    // getPhoto() must return an object for every schedule, or this line throws.
                    thumbnailURL = courseSearch.getDataByList().get(i).getScheduleList().get(j).getPhoto().getThumbnailURL();
                    courseName = courseSearch.getDataByList().get(i).getScheduleList().get(j).getCourseName();
                    Tag = courseSearch.getDataByList().get(i).getScheduleList().get(j).getTag();
                    teacherName = courseSearch.getDataByList().get(i).getScheduleList().get(j).getTeacherName();
                    description = courseSearch.getDataByList().get(i).getScheduleList().get(j).getDescription();
                    duration = courseSearch.getDataByList().get(i).getScheduleList().get(j).getDuration();
                    List<String> pay_data_list = courseSearch.getDataByList().get(i).getScheduleList().get(j).getPaymentInfoList();
                    // Payment entries are folded into the single pay_data field, so none of them
                    // may contain ",,,+".
                    for (int k = 0; k < pay_data_list.size(); k++) {
                        pay_data = pay_data + pay_data_list.get(k);
                        if (k != pay_data_list.size()) {
                            pay_data = pay_data + "_";
                        }
                    }
                    scheduleId = courseSearch.getDataByList().get(i).getScheduleList().get(j).getScheduleId();
                    String storeName = courseSearch.getDataByList().get(i).getScheduleList().get(j).getStoreName();
                    String endTime = courseSearch.getDataByList().get(i).getScheduleList().get(j).getEndTime();
                    String courseId = courseSearch.getDataByList().get(i).getScheduleList().get(j).getCourseId();
                    String teacherId = courseSearch.getDataByList().get(i).getScheduleList().get(j).getTeacherId();
                    String date = courseSearch.getDataByList().get(i).getDate();

                    // Field order: 0 type, 1 start, 2 thumbnail, 3 name, 4 tag, 5 teacher, 6
                    // description, 7 duration, 8 payment, 9 schedule id, 10 end, 11 course id, 12
                    // teacher id, 13 date, 14 header, 15 store. The watcher reads index 14 as the
                    // header, so this order must not change.
                    Cfg.setCourseSearchData.add(DataType + ",,,+" + startTime + ",,,+" + thumbnailURL + ",,,+"
                            + courseName + ",,,+" + Tag + ",,,+" + teacherName + ",,,+" + description + ",,,+" + duration
                            + ",,,+" + pay_data + ",,,+" + scheduleId + ",,,+" + endTime + ",,,+" + courseId
                            + ",,,+" + teacherId + ",,,+" + date + ",,,+" + header + ",,,+" + storeName);
                    // The same schedule row without header rows, giving a list of schedules only.
                    Cfg.listAdapter_CourseSearchData.add(DataType + ",,,+" + startTime + ",,,+" + thumbnailURL + ",,,+"
                            + courseName + ",,,+" + Tag + ",,,+" + teacherName + ",,,+" + description + ",,,+" + duration
                            + ",,,+" + pay_data + ",,,+" + scheduleId + ",,,+" + endTime + ",,,+" + courseId
                            + ",,,+" + teacherId + ",,,+" +date + ",,,+" + header + ",,,+" + storeName);
                }
            }
            // Also hides the loading indicator that onResume showed.
            mListAdapter_courseSearch.notifyDataSetChanged();
            ((MainActivity) this.context).showLoadingProgress(false);
        }
    }

    private void API_search(final String courseId, final String teacherId, final String startTime, final String endTime) {
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        // The brand id comes from Cfg, and the store comes from this fragment's mStoreId.
        Call<SearchResponse> SearchAPI = service.Search(Cfg.BRAND_ID, mStoreId, courseId, teacherId, startTime, endTime);

        // Asynchronous; on Android, Retrofit delivers these callbacks on the main thread, which is
        // why init can touch views from here.
        SearchAPI.enqueue(new retrofit2.Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {

                if (response.isSuccessful()) {
                    if (response.errorBody() != null){
                        myLog.d(TAG, response.body().toString());
                        ((MainActivity) context).showLoadingProgress(false);
                    } else if (response.errorBody() == null) {
                        // The reply is cached first and init then rereads it, so the screen and
                        // the cache match, and a later init without network shows this same
                        // result.
                        FileUtils.writeToFile(context, "courseSearch", new Gson().toJson(response.body()));

                        init();
                    }
                } else if (!response.isSuccessful()) {
                    // 400, 401 and 403 pass the error body to ExceptionUtils with mode 0; other
                    // failing codes use mode 1 with no body. Each branch hides the loading
                    // indicator.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                        ((MainActivity) context).showLoadingProgress(false);
                    } else {
                        new ExceptionUtils(context, mCallback, false, false, null, 1);
                        ((MainActivity) context).showLoadingProgress(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                // Timeouts use mode 2; every other transport failure uses mode 1.
                if (t instanceof SocketTimeoutException){
                    new ExceptionUtils(context, mCallback, false, false, null, 2);
                } else {
                    new ExceptionUtils(context, mCallback, false, false, null, 1);
                }
                ((MainActivity) context).showLoadingProgress(false);
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Code 3 rebuilds the list from the filtered rows in Cfg.setCoursefilterData; code 500 reruns
     * init from the cached file.
     */
    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            Data mData = (Data) data;
            Log.i(TAG, "mData---->>" + mData.getDataChange());
            switch (mData.getDataChange()) {
                case 3:
                    // The list and the header flag are reset, so each filter update starts a fresh
                    // grouping.
                    setCourseSearchDataTest.clear();
                    mFirstTimeAddhHeader = false;
                    int count = Cfg.setCoursefilterData.size();
                    for (int i = 0; i < count; i++) {

                        // Index 14 is the header field, so every filtered row must have at least
                        // 15 fields, as the schedule rows built in Set_courseSearch do.
                        String header = Cfg.setCoursefilterData.get(i).split(",,,\\+")[14];

                        // A header row goes before the first item and wherever the header differs
                        // from the previous row's. Example: headers A, A, B give H(A), A1, A2,
                        // H(B), B1. Only runs of equal headers are grouped, so A appearing again
                        // after B gets a second header.
                        if (!mFirstTimeAddhHeader) {
                            // Header row in the same shape as Set_courseSearch's: type "0", the
                            // header text, then empty fields.
                            setCourseSearchDataTest.add("0,,,+" + header + ",,,+,,,+,,,+,,,+,,,+,,,+,,,+,,,+");
                            mCatchHeader = header;
                            mFirstTimeAddhHeader = true;
                        }
                        if (mFirstTimeAddhHeader) {
                            if (!header.equals(mCatchHeader)) {
                                setCourseSearchDataTest.add("0,,,+" + header + ",,,+,,,+,,,+,,,+,,,+,,,+,,,+,,,+");
                                mCatchHeader = header;
                            }
                        }
                        setCourseSearchDataTest.add(Cfg.setCoursefilterData.get(i));
                    }
                    // A new adapter over the local list replaces the RecyclerView's adapter and
                    // the field, so later notifyDataSetChanged calls go to this adapter.
                    mListAdapter_courseSearch = new ListAdapter_CourseSearch(setCourseSearchDataTest, typeDialogUI);
                    mListAdapter_courseSearch.notifyDataSetChanged();
                    mRecyclerView_CourseSearchList.setAdapter(mListAdapter_courseSearch);
                    // The no-data view follows the filtered count, not the full result count.
                    if (Cfg.setCoursefilterData.size() == 0) {
                        mNoDataLinearLayout.setVisibility(View.VISIBLE);
                    } else {
                        mNoDataLinearLayout.setVisibility(View.GONE);
                    }
                    // While mFilterDefault is false the filled filter icon is shown; when it is
                    // true the plain icon comes back and the flag is reset, so it takes effect for
                    // one update only.
                    if (!mFilterDefault) {
                        imgRight.setImageResource(R.mipmap.ic_filterok);
                        imgRight.setColorFilter(mColor);
                    } else {
                        imgRight.setImageResource(R.mipmap.ic_filter);
                        imgRight.setColorFilter(mColor);
                        mFilterDefault = false;
                    }
                    break;

                case 500:
                    init();
                    break;
            }
        }
    };

    /**
     * Loop state for the header grouping in the watcher: whether a header has been added yet, and
     * the last header seen.
     */
    boolean mFirstTimeAddhHeader = false;
    String mCatchHeader;
    /**
     * Public static, set outside this class, and read and cleared by the next code-3 update.
     */
    public static boolean mFilterDefault = false;
    /**
     * Backing list for the filtered adapter; it is separate from Cfg.setCourseSearchData, so
     * filtering leaves the full results untouched.
     */
    ArrayList<String> setCourseSearchDataTest = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 回上頁
            case R.id.imgLeft:
                // Any type other than 0, 1 or 2 logs no event.
                switch (typeDialogUI) {
                    case 0:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SearchResultClass_Close", null);
                        break;
                    case 1:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SearchResultTrainer_Close", null);
                        break;
                    case 2:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SearchResultTime_Close", null);
                        break;
                }

                // Restores the plain filter icon before leaving.
                imgRight.setImageResource(R.mipmap.ic_filter);
                mSearchCourseFragmentIsAlive = false;
                // Message 99 goes to FragmentCourseHome's handler; onDestroy sends the same
                // message.
                Message mMsg = new Message();
                mMsg.what = 99;
                FragmentCourseHome.mCourseHomeHandler.sendMessage(mMsg);
                ((MainActivity) context).onBackPressed();
                break;
            case R.id.imgRight:
                // 顯示 filter view
                switch (typeDialogUI) {
                    case 0:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SearchResultClass_FilterBtn", null);
                        break;
                    case 1:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SearchResultTrainer_FilterBtn", null);
                        break;
                    case 2:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SearchResultTime_FilterBtn", null);
                        break;
                }
                showFilter();
                break;
        }
    }


    /**
     * The dialog gets the newest search type, parsed as an integer and defaulting to 0, and the
     * newest stored response, falling back to Cfg.firstTimeCourseSearchData when none is stored. A
     * non-numeric type throws NumberFormatException.
     */
    public void showFilter() {
        CustomDialogFilter myDialog = new CustomDialogFilter();
        int type = 0;
        SearchResponse response = null;
        if (Cfg.mSearchTypeList.size() != 0) {
            type = Integer.valueOf(Cfg.mSearchTypeList.get(Cfg.mSearchTypeList.size() - 1));
        }

        if (Cfg.mSearchResponseList.size() != 0) {
            response = Cfg.mSearchResponseList.get(Cfg.mSearchResponseList.size() - 1);
        } else if (Cfg.mSearchResponseList.size() == 0) {
            response = Cfg.firstTimeCourseSearchData;
        }
        myDialog.showDialog(getActivity(), type, response);
    }

    /**
     * Hands the dialog and the selected button's tags to APIDialogUtils.
     */
    @Override
    public void returnValue(Object object, Object selected) {
        // object must be a CustomDialog and selected a TextView carrying both tags, or these casts
        // throw.
        CustomDialog myDialog = (CustomDialog) object;
        new APIDialogUtils(context, myDialog, ((TextView) selected).getTag(R.id.tag_first), ((TextView) selected).getTag(R.id.tag_second));
    }

    @Override
    public void doCancel() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the store id is saved; the search itself is repeated from Cfg in onResume.
        outState.putString("storeId", mStoreId);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        ((MainActivity) this.context).showLoadingProgress(true);
        if(Cfg.mSearchConditionString.size() != 0){
            Log.d(TAG, "onResume: " + Cfg.mSearchConditionString);
            String[] mCondition = Cfg.mSearchConditionString.get(Cfg.mSearchConditionString.size() - 1).split("-");
            String ConditionCourseId = mCondition[0];
            String ConditionTeacherId = mCondition[1];
            String ConditionStartTime = mCondition[2];
            String ConditionEndTime = mCondition[3];
            if (NetworkUtils.hasNetwork(context, 1)) {
                API_search(ConditionCourseId, ConditionTeacherId, ConditionStartTime, ConditionEndTime);
            } else {
                ((MainActivity) context).showLoadingProgress(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared filter rows and calendar selection, so the next search screen starts
        // without them.
        DataChange.getInstance().deleteObserver(watcher);
        Cfg.setCoursefilterData.clear();
        Cfg.CalendarSelectDate.clear();
        mSearchCourseFragmentIsAlive = false;
        Message mMsg = new Message();
        mMsg.what = 99;
        FragmentCourseHome.mCourseHomeHandler.sendMessage(mMsg);
    }

    /**
     * Hands the no-network refresh to MainActivity, which notifies its own observers.
     */
    private View.OnClickListener onRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity) context).sendNoNetWrokRefreshObserver();
        }
    };
}
