/*
 * Shows a brand's course list in a vertically scrolling RecyclerView and keeps it filled from the
 * network or, when offline, from a local cache file. A load runs whenever init() is called, which
 * happens on resume, on pull-to-refresh and when DataChange notifies code 500. The first page
 * replaces the list, and each course is also kept as a JSON string in the shared
 * Cfg.mAboutCoursesList. When scrolling stops on the last row, the courseId of the last stored
 * string is used to request the next page, and that page is appended to the shared list. The
 * mLoadMore flag allows only one page request at a time.
 */
package com.galdetia.doraemon.fragment.about;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.adapter.ListAdapter_AboutCourses;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.about.InfoCourseResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.models.DataChange;
import com.galdetia.doraemon.models.DataWatcher;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.utils.FileUtils;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.myLog;

import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on onAttach having set context before any load, since the load paths cast it to
 * MainActivity.
 */
public class FragmentAboutCourse extends FitnessFragment {
    private final static String TAG = FragmentAboutCourse.class.getSimpleName();
    private View viewRoot;
    private RecyclerView mRecyclerView;
    private ListAdapter_AboutCourses mListAdapter_About_courses;
    private LinearLayout mNodata;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Cleared just before a page request starts. Set back to true by init() and by every
     * page-request outcome except an empty page, which stops further paging until the next init().
     */
    boolean mLoadMore = true;
    private static ArrayList<InfoCourseResponse> listCourseInfo;

    /**
     * The attached activity, captured in onAttach.
     */
    private Context context;
    /**
     * Adapter position of the last visible row, updated each time the scroll state changes.
     */
    private int mLastVisibleItemCourse;

    public FragmentAboutCourse() {
    }

    /**
     * Reloads the list when DataChange reports change code 500. Other codes are only logged.
     */
    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void update(Observable o, Object data) {
            super.update(o, data);
            Data mData = (Data) data;
            Log.i(TAG, "mData---->>" + mData.getDataChange());
            switch (mData.getDataChange()) {
                case 500:
                    init();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_about_course, container, false);
        // Registered here and removed only in onDestroy, so a view recreated within the same
        // fragment instance registers the same watcher again.
        DataChange.getInstance().addObserver(watcher);
        findView();
        return viewRoot;
    }

    public void findView() {
        mNodata = (LinearLayout) viewRoot.findViewById(R.id.nodata_layout);
        mListAdapter_About_courses = new ListAdapter_AboutCourses(getActivity(), listCourseInfo);
        mRecyclerView = (RecyclerView) viewRoot.findViewById(R.id.about_course_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.context);
        //使用linear形式
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mListAdapter_About_courses);
        // The listener that triggers paging; see monScrollListener.
        mRecyclerView.addOnScrollListener(monScrollListener);
        mSwipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.about_course_list_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "CourseInfo_Reload", null);
                init();
                // Hides the spinner right away, because init() only enqueues the request and
                // returns before the response arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Starts a fresh load: re-enables paging and empties the shared JSON list, then fetches from
     * the network or reads the cache.
     */
    public void init() {
        mLoadMore = true;
        Cfg.mAboutCoursesList.clear();
        if (NetworkUtils.hasNetwork(context, 0)) {
            API_infoCourse();
        } else {
            ((MainActivity) context).mNoNetWorkCancel.setOnClickListener(onRefresh);
            // Offline path: reads the JSON array that the last successful first-page request saved
            // under "infoCourse". This path leaves Cfg.mAboutCoursesList empty, so a later page
            // request is sent with a null last id.
            ArrayList<InfoCourseResponse> listCourse = new Gson().fromJson(
                    FileUtils.readFromFile(MainActivity.context, "infoCourse"), new TypeToken<ArrayList<InfoCourseResponse>>() {
                    }.getType());
            Set_infoCourse(listCourse);
        }
    }

    /**
     * A null list shows only the no-data layout and leaves the adapter's current rows in place. An
     * empty list shows the no-data layout and also clears the adapter.
     */
    private void Set_infoCourse(ArrayList<InfoCourseResponse> listCourse) {
        if (listCourse != null) {
            int count = listCourse.size();
            mNodata.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
            mListAdapter_About_courses.setData(listCourse);
            mListAdapter_About_courses.notifyDataSetChanged();
        } else {
            mNodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Assigned to the activity's no-network cancel view while offline, so tapping it asks
     * MainActivity to send its refresh notification.
     */
    private View.OnClickListener onRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity) context).sendNoNetWrokRefreshObserver();
        }
    };

    /**
     * Fetches the first page for Cfg.BRAND_ID asynchronously. The result is written to the
     * "infoCourse" cache and mirrored into the shared JSON list, and only then pushed to the
     * adapter.
     */
    private void API_infoCourse() {
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        Call<ArrayList<InfoCourseResponse>> call = service.CourseInformation(Cfg.BRAND_ID);
        call.enqueue(new Callback<ArrayList<InfoCourseResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<InfoCourseResponse>> call, Response<ArrayList<InfoCourseResponse>> response) {
                if (response.isSuccessful()) {
                    // Cleared again here because another load may have added entries between
                    // init() and this response.
                    Cfg.mAboutCoursesList.clear();
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else {
                        FileUtils.writeToFile(MainActivity.context, "infoCourse", new Gson().toJson(response.body()));
                        for (int i = 0; i < response.body().size(); i++) {
                            // Each course is stored as its own JSON string, so the scroll listener
                            // can read "courseId" from the last entry without the typed objects.
                            Cfg.mAboutCoursesList.add(new Gson().toJson(response.body().get(i)));
                        }
                        Set_infoCourse(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    // A failed response empties the shared list but leaves the rows on screen
                    // unchanged.
                    Cfg.mAboutCoursesList.clear();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<InfoCourseResponse>> call, Throwable t) {
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Fetches the page after itemLastID and appends it to the shared JSON list. The adapter is
     * then rebuilt from the whole accumulated list, not just the new page.
     */
    private void API_infoCourse_More(String itemLastID) {
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        Call<ArrayList<InfoCourseResponse>> call = service.CourseInformations(Cfg.BRAND_ID, itemLastID);
        call.enqueue(new Callback<ArrayList<InfoCourseResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<InfoCourseResponse>> call, Response<ArrayList<InfoCourseResponse>> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                        mLoadMore = true;
                    } else if (response.errorBody() == null) {
                        // Saved under a separate key, so the offline cache read by init() still
                        // holds only the first page.
                        FileUtils.writeToFile(MainActivity.context, "aboutCoursesMore", new Gson().toJson(response.body()));
                        for (int i = 0; i < response.body().size(); i++) {
                            Cfg.mAboutCoursesList.add(new Gson().toJson(response.body().get(i)));
                        }
                        // ArrayList.toString joins the stored strings inside brackets with ", ".
                        // For example, {"courseId":"a"} and {"courseId":"b"} become
                        // [{"courseId":"a"}, {"courseId":"b"}], which is a valid JSON array that
                        // Gson parses back into the full list.
                        ArrayList<InfoCourseResponse> infoCourseResponses = new Gson().fromJson(Cfg.mAboutCoursesList.toString(), new TypeToken<ArrayList<InfoCourseResponse>>() {
                        }.getType());
                        Set_infoCourse(infoCourseResponses);
                        // An empty page means the end of the list: a toast is shown and paging
                        // stays off until init() runs again.
                        if (response.body().size() != 0) {
                            mLoadMore = true;
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.fragment_about_course_no_more_message), Toast.LENGTH_SHORT).show();
                            mLoadMore = false;
                        }
                    }
                } else if (!response.isSuccessful()) {
                    // Re-enabled so that the next scroll to the bottom retries the same page.
                    mLoadMore = true;
                }
            }

            @Override
            public void onFailure(Call<ArrayList<InfoCourseResponse>> call, Throwable t) {
                myLog.d(TAG, "onFailure " + t.getMessage());
                mLoadMore = true;
            }
        });
    }

    /**
     * Triggers paging only when scrolling comes to rest with the final row visible. For example,
     * with 10 items and the last visible position at 9, 9 + 1 == 10 matches.
     */
    private RecyclerView.OnScrollListener monScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                mLastVisibleItemCourse = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            // Guards against scroll events that arrive before findView() has created the adapter.
            if (mListAdapter_About_courses == null) return;
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && (mLastVisibleItemCourse + 1) == mListAdapter_About_courses.getItemCount()) {
                String lastItemId = null;

                // With no stored entries, or an entry without "courseId", lastItemId stays null
                // and the request is still sent with that value.
                if (Cfg.mAboutCoursesList.size() > 0) {
                    try {
                        lastItemId = new JSONObject(Cfg.mAboutCoursesList.get(Cfg.mAboutCoursesList.size() - 1)).getString("courseId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reading and clearing the flag here keeps further idle events from sending a
                // duplicate request while one is in flight.
                if (mLoadMore) {
                    mLoadMore = false;
                    API_infoCourse_More(lastItemId);
                }
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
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
        // Stops reload notifications from reaching this fragment once it is destroyed.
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
        // Each resume reloads from the first page, so any previously appended pages are dropped.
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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for the casts to MainActivity, the NetworkUtils check and the toast resources.
        context = activity;
    }

}
