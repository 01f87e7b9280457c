/*
 * Shows one day's classes from a weekly course schedule as a vertical list, and falls back to a
 * no-data layout when that day has none. The day string arrives through the newInstance arguments.
 * showListView reads the schedule JSON cached in the file "everyWeekCourse", parses it with Gson,
 * and picks the entry whose date equals that day. Pulling either of two swipe-refresh layouts
 * calls API_everyWeekCourse, which requests the weekly schedule with Retrofit, rewrites the cache
 * file on success, and re-runs showListView through init, so new data reaches the screen only by
 * way of that file. onResume also calls init unless the inherited mIsRestoredFromBackstack flag is
 * set.
 */
package com.galdetia.doraemon.fragment.course;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.adapter.ListAdapter_CourseAll;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.utils.BookInfoAdapterUtils;
import com.galdetia.doraemon.utils.FileUtils;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.myLog;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentCourseAllBookInfo extends FitnessFragment {

    private static final String TAG = FragmentCourseAllBookInfo.class.getSimpleName();
    private View viewRoot = null;
    private String mSelectDay;
    private Context context;
    private RecyclerView book_result = null;
    private LinearLayout nodata_info = null;
    private ListAdapter_CourseAll mListAdapter_courseAll;
    private SwipeRefreshLayout swipeRefreshLayout_nodata, swipeRefreshLayout;
    private BookInfoAdapterUtils adapter;
    private boolean isRefreshing;

    /**
     * The day is stored under the key "day" and read back in onCreateView.
     */
    public static FragmentCourseAllBookInfo newInstance(String day, int position) {
        FragmentCourseAllBookInfo fragmentC = new FragmentCourseAllBookInfo();
        Bundle bundle = new Bundle();
        //第一個參數是指定的Key，第二個參數是指定的文字訊息 ,之後用getArguments().getString來取得
        bundle.putString("day", day);
        fragmentC.setArguments(bundle);
        return fragmentC;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    /**
     * This is the starting value handed to the adapter in findView. It is an anonymous List whose
     * size is 0 and whose mutators do nothing, so the list starts with no rows. showListView
     * replaces this reference with the list from the parsed response instead of filling it in
     * place.
     */
    private List<EveryWeekCourseResponse.DataByListBean.ScheduleListBean> mScheduleList = new List<EveryWeekCourseResponse.DataByListBean.ScheduleListBean>() {
        @Override
        public int size() {
            return 0;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean contains(Object o) {
            return false;
        }

        @NonNull
        @Override
        public Iterator<EveryWeekCourseResponse.DataByListBean.ScheduleListBean> iterator() {
            return null;
        }

        @NonNull
        @Override
        public Object[] toArray() {
            return new Object[0];
        }

        @NonNull
        @Override
        public <T> T[] toArray(@NonNull T[] ts) {
            return null;
        }

        @Override
        public boolean add(EveryWeekCourseResponse.DataByListBean.ScheduleListBean scheduleListBean) {
            return false;
        }

        @Override
        public boolean remove(Object o) {
            return false;
        }

        @Override
        public boolean containsAll(@NonNull Collection<?> collection) {
            return false;
        }

        @Override
        public boolean addAll(@NonNull Collection<? extends EveryWeekCourseResponse.DataByListBean.ScheduleListBean> collection) {
            return false;
        }

        @Override
        public boolean addAll(int i, @NonNull Collection<? extends EveryWeekCourseResponse.DataByListBean.ScheduleListBean> collection) {
            return false;
        }

        @Override
        public boolean removeAll(@NonNull Collection<?> collection) {
            return false;
        }

        @Override
        public boolean retainAll(@NonNull Collection<?> collection) {
            return false;
        }

        @Override
        public void clear() {

        }

        @Override
        public EveryWeekCourseResponse.DataByListBean.ScheduleListBean get(int i) {
            return null;
        }

        @Override
        public EveryWeekCourseResponse.DataByListBean.ScheduleListBean set(int i, EveryWeekCourseResponse.DataByListBean.ScheduleListBean scheduleListBean) {
            return null;
        }

        @Override
        public void add(int i, EveryWeekCourseResponse.DataByListBean.ScheduleListBean scheduleListBean) {

        }

        @Override
        public EveryWeekCourseResponse.DataByListBean.ScheduleListBean remove(int i) {
            return null;
        }

        @Override
        public int indexOf(Object o) {
            return 0;
        }

        @Override
        public int lastIndexOf(Object o) {
            return 0;
        }

        @Override
        public ListIterator<EveryWeekCourseResponse.DataByListBean.ScheduleListBean> listIterator() {
            return null;
        }

        @NonNull
        @Override
        public ListIterator<EveryWeekCourseResponse.DataByListBean.ScheduleListBean> listIterator(int i) {
            return null;
        }

        @NonNull
        @Override
        public List<EveryWeekCourseResponse.DataByListBean.ScheduleListBean> subList(int i, int i1) {
            return null;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so the fragment contributes to the options menu.
        super.setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        viewRoot = (View) inflater.inflate(R.layout.fragment_course_all_bookinfo, viewGroup, false);
        Bundle args = getArguments();
        // Without arguments, the day is the empty string.
        mSelectDay = (args != null)
                ? args.getString("day")
                : "";
        isRefreshing = false;
        // findView must run here, before onResume calls init, because showListView uses the
        // adapter and layouts it sets up.
        findView();
        setListener();
        return viewRoot;
    }

    private void init() {
        showListView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mIsRestoredFromBackstack comes from FitnessFragment; when it is set, the list is not
        // reloaded from the cache on resume.
        if (!mIsRestoredFromBackstack) {
            init();
        }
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    private void findView() {
        book_result = (RecyclerView) viewRoot.findViewById(R.id.course_all_data_list);
        // Uses MainActivity's static context rather than the context stored in onAttach.
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        book_result.setLayoutManager(layoutManager);
        mListAdapter_courseAll = new ListAdapter_CourseAll(mScheduleList);
        book_result.setAdapter(mListAdapter_courseAll);

        // There are two refresh layouts, one around the list and one around the no-data view.
        // showListView toggles their visibility, and both start the same reload.
        swipeRefreshLayout_nodata = (SwipeRefreshLayout)viewRoot.findViewById(R.id.course_all_data_list_swipe_layout_nodata);
        swipeRefreshLayout_nodata.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "CourseList_Reload", null);
                // With no network, the spinner is stopped at once. Otherwise it keeps spinning
                // until the request callback clears it.
                if (NetworkUtils.hasNetwork(MainActivity.context, 0))
                    API_everyWeekCourse();
                else {
                    swipeRefreshLayout_nodata.setRefreshing(false);
                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.course_all_data_list_swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "CourseList_Reload", null);
                if (NetworkUtils.hasNetwork(MainActivity.context, 0))
                    API_everyWeekCourse();
                else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        nodata_info = (LinearLayout) viewRoot.findViewById(R.id.nodata_layout);
    }

    private void setListener() {
    }

    private void API_everyWeekCourse() {
        // Called before the service is built; FitnessAPI.retrofit is then used to create the API
        // interface.
        FitnessAPI.HeadData();

        API_command service = FitnessAPI.retrofit.create(API_command.class);

        // The store id "-1" is rewritten to an empty string in the shared Cfg, so this request and
        // later ones send "" for it.
        if (Cfg.chooseStoreId.equals("-1"))
            Cfg.chooseStoreId = "";
        Call<EveryWeekCourseResponse> EveryWeekCourseAPI = service.EveryWeekCourseWithoutDateMap(Cfg.BRAND_ID, Cfg.chooseStoreId);

        EveryWeekCourseAPI.enqueue(new Callback<EveryWeekCourseResponse>() {

            @Override
            public void onResponse(Call<EveryWeekCourseResponse> call, Response<EveryWeekCourseResponse> response) {

                // A successful response normally has no error body, so the second branch is the
                // one that runs: it caches the body as JSON, redraws from that cache through init,
                // and then stops both spinners.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        // The write must come before init, which reads the same file back.
                        FileUtils.writeToFile(MainActivity.context, "everyWeekCourse", new Gson().toJson(response.body()));
                        init();
                        swipeRefreshLayout_nodata.setRefreshing(false);
                        swipeRefreshLayout.setRefreshing(false);
                    }


                } else if (!response.isSuccessful()) {
                    // On an error status, only the spinners stop; the cache file and the list on
                    // screen are left as they were.
                    swipeRefreshLayout_nodata.setRefreshing(false);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<EveryWeekCourseResponse> call, Throwable t) {
                // A network failure likewise leaves the previous list on screen.
                myLog.d(TAG, "onFailure " + t.getMessage());
                swipeRefreshLayout_nodata.setRefreshing(false);
                swipeRefreshLayout.setRefreshing(false);
            }

        });
    }

    public void showListView() {
        mScheduleList.clear();

        // If Gson returns null here, nothing below runs, and the visible layouts keep their
        // current state.
        EveryWeekCourseResponse data_ = new Gson().fromJson(FileUtils.readFromFile(context, "everyWeekCourse"), new TypeToken<EveryWeekCourseResponse>(){}.getType());

        if (data_ != null) {
            if (data_.getDataByList().size() > 0) {
                // Walks the entries in order and stops at the first decisive one. For example, if
                // entry 0 sorts before mSelectDay and entry 1 sorts after it, entry 0 is neither
                // equal nor later, entry 1 triggers the later-date branch, and the no-data layouts
                // are shown. If an entry matches, its schedule list is shown. If no entry matches
                // or sorts later, the last index triggers the no-data state.
                for (int count = 0; count < data_.getDateList().size(); count++) {
                    // equals requires the exact date string, while compareTo below uses String
                    // ordering, character by character.
                    if (data_.getDataByList().get(count).getDate().equals(mSelectDay)) {
                        mScheduleList = data_.getDataByList().get(count).getScheduleList();
                        mListAdapter_courseAll.setData(mScheduleList);
                        mListAdapter_courseAll.notifyDataSetChanged();
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        nodata_info.setVisibility(View.GONE);
                        return;
                    } else if (data_.getDataByList().get(count).getDate().compareTo(mSelectDay) > 0) { //如果有日期大於搜尋日期
                        swipeRefreshLayout.setVisibility(View.GONE);
                        swipeRefreshLayout_nodata.setVisibility(View.VISIBLE);
                        nodata_info.setVisibility(View.VISIBLE);
                        return;
                    } else if (count == data_.getDateList().size() - 1) { //如果計數完資料回合
                        swipeRefreshLayout.setVisibility(View.GONE);
                        swipeRefreshLayout_nodata.setVisibility(View.VISIBLE);
                        nodata_info.setVisibility(View.VISIBLE);
                        return;
                    }

                }
            } else {
                // An empty entry list also shows the no-data state.
                swipeRefreshLayout.setVisibility(View.GONE);
                swipeRefreshLayout_nodata.setVisibility(View.VISIBLE);
                nodata_info.setVisibility(View.VISIBLE);
            }


        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
