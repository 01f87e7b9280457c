/*
 * Shows the brand's trainer list with paging. init clears the shared Cfg.mAboutTeachersList and
 * loads the first page, which is cached to the file "infoTeacher" and also stored in that list as
 * one JSON string per trainer. Scrolling to the last row sends a follow-up request keyed by the
 * last stored teacherId, appends the new page to the shared list and redraws from it. The
 * mLoadMore flag blocks further follow-up requests while one is pending and after an empty page.
 * Offline, only the cached first page is shown; DataChange code 500 and swipe refresh both rerun
 * init.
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
import com.galdetia.doraemon.adapter.ListAdapter_AboutTeachers;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.about.InfoTeacherResponse;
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
 * 關於 -- 教練
 *
 */
public class FragmentAboutTeacher extends FitnessFragment {
    private static final String TAG = FragmentAboutTeacher.class.getSimpleName();
    private View viewRoot;
    private Context context;

    private LinearLayout mNodata;
    private ListAdapter_AboutTeachers mListAdapter_About_teachers;
    /**
     * Static, so one value is shared by every instance of this fragment; it is only the adapter's
     * starting data.
     */
    private static ArrayList<InfoTeacherResponse> listTeacherInfo;
    private SwipeRefreshLayout  mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Paging gate: cleared when a follow-up request starts or an empty page arrives, and set again
     * by init, by a non-empty page and by any error or failure, so a failed page can be retried by
     * scrolling again.
     */
    boolean mLoadMore = true;

    /***　通知的資料更動的類別　*/
    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            Data mData = (Data) data;
            Log.i(TAG, "mData---->>" + mData.getDataChange());
            switch (mData.getDataChange()) {
                case 500:
                    init();
                    break;
                default:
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
        viewRoot = inflater.inflate(R.layout.fragment_about_teacher, container, false);
        DataChange.getInstance().addObserver(watcher);
        findView();
        return viewRoot;
    }

    private void findView(){

        // Placeholder that Set_infoTeacher shows when there is no list or the list is empty.
        mNodata = (LinearLayout) viewRoot.findViewById(R.id.nodata_layout);

        mListAdapter_About_teachers = new ListAdapter_AboutTeachers(getActivity(), listTeacherInfo);
        mRecyclerView = (RecyclerView) viewRoot.findViewById(R.id.about_teacher_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mListAdapter_About_teachers);
        // This listener drives paging; without it no follow-up page is ever requested.
        mRecyclerView.addOnScrollListener(monScrollListener);

        mSwipeRefreshLayout = (SwipeRefreshLayout)viewRoot.findViewById(R.id.about_teacher_list_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "TrainerInfo_Reload", null);
                init();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Resets paging before reloading: mLoadMore goes back to true and the shared list is emptied,
     * so pages from an earlier load are not reused; offline, that list stays empty and the next
     * scroll request carries a null last id.
     */
    public void init()
    {
        mLoadMore = true;
        Cfg.mAboutTeachersList.clear();

        if(NetworkUtils.hasNetwork(context,0)) {
            API_infoTeacher();
        }else{
            ((MainActivity)context).mNoNetWorkCancel.setOnClickListener(onRefresh);
            // Reads the first page cached by API_infoTeacher; follow-up pages are not part of this
            // file.
            ArrayList<InfoTeacherResponse> listTeacher = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "infoTeacher"),new TypeToken<ArrayList<InfoTeacherResponse>>(){}.getType());//read info API
            Set_infoTeacher(listTeacher);
        }
    }

    /**
     * Null or an empty list shows the no-data layout; a null list leaves the adapter untouched,
     * while an empty one clears it. Example: 3 trainers hide the placeholder and show 3 rows.
     */
    private void Set_infoTeacher(ArrayList<InfoTeacherResponse> listTeacher){
        if(listTeacher!= null){

            int count = listTeacher.size();

            mNodata.setVisibility(count != 0 ? View.GONE: View.VISIBLE);

            mListAdapter_About_teachers.setData(listTeacher);
            mListAdapter_About_teachers.notifyDataSetChanged();
        }else{
            mNodata.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener onRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity)context).sendNoNetWrokRefreshObserver();
        }
    };

    private void API_infoTeacher(){
        /*** 設定API資訊　*/
        FitnessAPI.HeadData();
        /*** 設定要使用的API　*/
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        /*** 設定要Response的Model　*/
        Call<ArrayList<InfoTeacherResponse>> InfoTeacherAPI = service.TeacherInformation(Cfg.BRAND_ID);
        /*** 請求API　*/
        InfoTeacherAPI.enqueue(new Callback<ArrayList<InfoTeacherResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<InfoTeacherResponse>> call, Response<ArrayList<InfoTeacherResponse>> response) {
                if (response.isSuccessful()) {
                    // Cleared again when the reply arrives so that, after the loop below, the
                    // shared list holds exactly this page.
                    Cfg.mAboutTeachersList.clear();
                    if (response.errorBody() != null) { // 後台error

                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        FileUtils.writeToFile(MainActivity.context,"infoTeacher",new Gson().toJson(response.body()));
                        // Each trainer is serialized on its own so the scroll listener can later
                        // read the last one's teacherId.
                        for(int i=0; i<response.body().size();i++){
                            Cfg.mAboutTeachersList.add(new Gson().toJson(response.body().get(i)));
                        }
                        Set_infoTeacher(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    Cfg.mAboutTeachersList.clear();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<InfoTeacherResponse>> call, Throwable t) {
                myLog.d(TAG, "onFailure " + t.getMessage());

            }
        });
    }

    /**
     * Requests the page after itemLastID; the page is written to "aboutTeachersMore", which init
     * never reads.
     */
    private void API_infoTeacher_More(String itemLastID){

        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        Call<ArrayList<InfoTeacherResponse>> InfoTeachersAPI = service.TeacherInformations(Cfg.BRAND_ID,itemLastID);
        InfoTeachersAPI.enqueue(new Callback<ArrayList<InfoTeacherResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<InfoTeacherResponse>> call, Response<ArrayList<InfoTeacherResponse>> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) { // 後台error

                        myLog.d(TAG, response.body().toString());

                        mLoadMore = true;
                    } else if (response.errorBody() == null) {

                        FileUtils.writeToFile(MainActivity.context,"aboutTeachersMore",new Gson().toJson(response.body()));
                        for(int i=0; i<response.body().size();i++){
                            Cfg.mAboutTeachersList.add(new Gson().toJson(response.body().get(i)));
                        }
                        // Rebuilds the full list from the shared strings: ArrayList.toString joins
                        // elements as "[a, b]", and since each element is a JSON object this forms
                        // a JSON array. Example: {"teacherId":"A"} and {"teacherId":"B"} give
                        // [{"teacherId":"A"}, {"teacherId":"B"}], parsed back into two
                        // InfoTeacherResponse objects.
                        ArrayList<InfoTeacherResponse> infoTeacherResponses = new Gson().fromJson(Cfg.mAboutTeachersList.toString(),new TypeToken<ArrayList<InfoTeacherResponse>>() {}.getType());
                        Set_infoTeacher(infoTeacherResponses);

                        // An empty page means there are no more trainers: a toast tells the user
                        // and mLoadMore stays false until init resets it.
                        if(response.body().size() != 0) {
                            mLoadMore = true;
                        }else {
                            Toast.makeText(context, context.getResources().getString(R.string.fragment_about_teacher_no_more_message), Toast.LENGTH_SHORT).show();
                            mLoadMore = false;
                        }
                    }
                } else if (!response.isSuccessful()) {

                    mLoadMore = true;
                }
            }

            @Override
            public void onFailure(Call<ArrayList<InfoTeacherResponse>> call, Throwable t) {
                myLog.d(TAG, "onFailure " + t.getMessage());
                // Reopening the gate lets the next scroll to the bottom retry the same page.
                mLoadMore = true;
            }
        });
    }

    /**
     * Runs on each scroll state change; once scrolling stops with the last adapter row visible, it
     * loads the next page. Example: with 10 rows, last visible position 9 gives 9 + 1 == 10 and
     * triggers a request.
     */
    private RecyclerView.OnScrollListener monScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if(layoutManager instanceof LinearLayoutManager){
                mLastVisibleItemTeacher = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();

            }

            if(mListAdapter_About_teachers != null){
                if(newState == recyclerView.SCROLL_STATE_IDLE && (mLastVisibleItemTeacher + 1) == mListAdapter_About_teachers.getItemCount()){

                    String lastItemId = null;
                    if(Cfg.mAboutTeachersList.size() > 0){
                        try {
                            // Takes teacherId from the last stored JSON string; if the list is
                            // empty or the key is missing, lastItemId stays null and that null is
                            // still sent.
                            lastItemId = new JSONObject(Cfg.mAboutTeachersList.get(Cfg.mAboutTeachersList.size() - 1)).getString("teacherId");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Clearing the flag before sending keeps repeated idle events from starting
                    // more requests while this one is pending.
                    if(mLoadMore) {
                        mLoadMore = false;
                        API_infoTeacher_More(lastItemId);
                    }
                }
            }

        }
    };

    /**
     * Last visible adapter position from the latest scroll event; it starts at 0 and changes only
     * when the layout manager is a LinearLayoutManager.
     */
    private int mLastVisibleItemTeacher;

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
        // Unregisters the watcher so DataChange stops calling init on this destroyed fragment.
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
        // Every resume resets paging and reloads the first page.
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
        // Stores the host activity as the Context used by init, the toast and the MainActivity
        // casts.
        this.context = activity;
    }
}
