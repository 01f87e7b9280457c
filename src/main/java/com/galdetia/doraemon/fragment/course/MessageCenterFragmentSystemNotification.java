/*
 * Shows the brand's system notifications in a vertical list with pull-to-refresh and paging at the
 * list end. init() runs from onResume, from a pull-down and from a DataChange event with code 500.
 * It clears the shared Cfg.mNotificationSystemList, then either requests the first page or,
 * offline, loads the list cached in the file "notificationSystem". Each online page is stored item
 * by item as JSON strings in Cfg.mNotificationSystemList, and the id of its last entry is the
 * cursor for the next page request. mLoadMore blocks extra load-more requests while one is
 * pending, and mRequestGeneration makes callbacks from requests sent before the latest init() drop
 * their results.
 */
package com.galdetia.doraemon.fragment.course;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.adapter.ListAdapter_MessageCenter_System;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.course.PullToRefreshRepaasResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.models.DataChange;
import com.galdetia.doraemon.models.DataWatcher;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.utils.FileUtils;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.myLog;

import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageCenterFragmentSystemNotification extends FitnessFragment {

    private static final String TAG = MessageCenterFragmentSystemNotification.class.getSimpleName();

    /**
     * Set in onAttach to the hosting activity; it is cast to MainActivity for the offline retry
     * button and used for network checks and the no-more toast.
     */
    private Context context;

    private View viewRoot;

    private ListAdapter_MessageCenter_System mListAdapter_messageCenter_system;

    /**
     * Static, so its value outlives any one fragment instance; it only seeds the adapter built in
     * findView(), and later data reaches the adapter through setData in Set_NotificationSystem.
     */
    private static ArrayList<PullToRefreshRepaasResponse> listSystemNofification;

    private LinearLayout mNodata;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mRecyclerView;

    /**
     * Index of the last visible row, updated on every scroll state change and compared with the
     * adapter's item count to detect the end of the list.
     */
    private int mLastVisibleItemPosition;

    /**
     * True when a load-more request may be sent; cleared just before one is sent, reset by init(),
     * and reset by every callback of the current generation except one that returns an empty page,
     * so after an empty page paging stays off until the next init().
     */
    boolean mLoadMore = true;

    /**
     * Raised by init(); responses from requests sent under an older value are ignored.
     */
    private int mRequestGeneration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        viewRoot = inflater.inflate(R.layout.fragment_course_message_center_system_notification, container, false);

        // Registers for app-wide DataChange events; the matching deleteObserver call is in
        // onDestroy, not onDestroyView.
        DataChange.getInstance().addObserver(watcher);

        findView();

        return viewRoot;
    }

    private void findView() {

        mNodata = (LinearLayout) viewRoot
                .findViewById(R.id.nodata_layout);

        // The adapter exists before any data arrives; each later load replaces its contents
        // through setData.
        mListAdapter_messageCenter_system = new ListAdapter_MessageCenter_System(getActivity(), listSystemNofification);

        mRecyclerView = (RecyclerView) viewRoot.findViewById(R.id.message_center_system_notification_list);

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(MainActivity.context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mListAdapter_messageCenter_system);
        // The scroll listener drives paging: coming to rest with the last row visible triggers
        // API_notificationSystem_More.
        mRecyclerView.addOnScrollListener(monScrollListener);

        mSwipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.message_center_system_notification_list_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                init();
                // The spinner is hidden as soon as init() returns; the request it starts completes
                // later, in the background.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    private DataWatcher watcher = new DataWatcher() {

        @Override
        public void update(Observable observable, Object data) {

            super.update(observable, data);

            // The cast assumes every notified value is a Data; any other payload throws
            // ClassCastException here.
            Data mData = (Data) data;

            switch (mData.getDataChange()) {

                // refresh request
                case 500:

                    init();

                    break;

                default:

                    break;

            }

        }

    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * Restarts the list from the first page, online or from the cache, and re-enables paging.
     */
    public void init() {

        mLoadMore = true;

        // Callbacks of earlier requests captured the old value, so after this increment they
        // return before touching the list or mLoadMore.
        mRequestGeneration++;

        // Clearing the shared strings drops the paging cursor; online it is refilled from the
        // first page, offline it stays empty, so a load-more then sends id 0.
        Cfg.mNotificationSystemList.clear();

        if (NetworkUtils.hasNetwork(context, 0)) {

            API_notificationSystem();

        } else {

            // offline: show the cached list
            ((MainActivity) context).mNoNetWorkCancel.setOnClickListener(onRefresh);

            // If the cached text parses to null, Set_NotificationSystem shows the no-data layout.
            ArrayList<PullToRefreshRepaasResponse> pullToRefreshRepaasResponses = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "notificationSystem"), new TypeToken<ArrayList<PullToRefreshRepaasResponse>>() {
            }.getType());

            Set_NotificationSystem(pullToRefreshRepaasResponses);

        }

    }

    /**
     * The parameter shadows the static field of the same name, so that field is not changed here.
     * A null list shows the no-data layout and leaves the adapter's previous rows in place. A
     * non-empty list hides the layout and replaces the rows.
     */
    private void Set_NotificationSystem(ArrayList<PullToRefreshRepaasResponse> listSystemNofification) {

        if (listSystemNofification != null) {

            int count = listSystemNofification.size();

            mNodata.setVisibility(count == 0 ? View.VISIBLE : View.GONE);

            mListAdapter_messageCenter_system.setData(listSystemNofification);
            mListAdapter_messageCenter_system.notifyDataSetChanged();

        } else {

            mNodata.setVisibility(View.VISIBLE);

        }

    }

    private void API_notificationSystem() {
        FitnessAPI.HeadData();

        API_command service = FitnessAPI.retrofit.create(API_command.class);

        Call<ArrayList<PullToRefreshRepaasResponse>> NotificationSystemAPI = service.PullToRefreshRepaas(Cfg.BRAND_ID);

        // Captured so the callback can tell whether init() ran again while this request was
        // pending.
        final int generation = mRequestGeneration;

        NotificationSystemAPI.enqueue(new Callback<ArrayList<PullToRefreshRepaasResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<PullToRefreshRepaasResponse>> call, Response<ArrayList<PullToRefreshRepaasResponse>> response) {

                if (generation != mRequestGeneration) {
                    return;
                }

                // Only a successful response with no error body is cached, indexed and shown;
                // other outcomes leave the list, the cache and the shared strings unchanged.
                if (response.isSuccessful()) {

                    if (response.errorBody() != null) {

                        myLog.d(TAG, response.body().toString());

                    } else if (response.errorBody() == null) {

                        // This is the cache that init() reads back when there is no network.
                        FileUtils.writeToFile(MainActivity.context, "notificationSystem", new Gson().toJson(response.body()));

                        // Each item is kept as its own JSON string so the scroll listener can read
                        // the last item's id with JSONObject.
                        for (int i = 0; i < response.body().size(); i++) {

                            Cfg.mNotificationSystemList.add(new Gson().toJson(response.body().get(i)));

                        }

                        Set_NotificationSystem(response.body());

                    }

                } else if (!response.isSuccessful()) {
                }

            }

            @Override
            public void onFailure(Call<ArrayList<PullToRefreshRepaasResponse>> call, Throwable t) {

                // A failed first-page request only logs; mLoadMore and the list are left as they
                // are.
                myLog.d(TAG, "onFailure " + t.getMessage());

            }
        });
    }

    private View.OnClickListener onRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity) context).sendNoNetWrokRefreshObserver();
        }
    };

    private RecyclerView.OnScrollListener monScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The last visible index is refreshed first so the end check below uses the current
            // position.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                mLastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            // Example: with 20 rows the end is reached when the last visible index is 19, because
            // 19 + 1 == 20; an empty list (index -1, count 0) also matches.
            if (mListAdapter_messageCenter_system != null) {
                // scrolled to the end: load the next page after the last item id
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItemPosition + 1 == mListAdapter_messageCenter_system.getItemCount()) {

                    // lastItemId stays 0 when the shared list is empty or its last entry has no
                    // integer id, which the catch below absorbs.
                    int lastItemId = 0;
                    if (Cfg.mNotificationSystemList.size() > 0) {
                        try {
                            lastItemId = new JSONObject(Cfg.mNotificationSystemList.get(Cfg.mNotificationSystemList.size() - 1)).getInt("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (mLoadMore) {

                        // Cleared before sending, so further idle events at the list end cannot
                        // queue duplicate requests.
                        mLoadMore = false;
                        API_notificationSystem_More(lastItemId);

                    }

                }

            }
        }

    };

    /**
     * Requests the page after itemLastID, appends its items to the shared strings, then redisplays
     * the whole accumulated list rather than just the new page.
     */
    private void API_notificationSystem_More(int itemLastID) {
        FitnessAPI.HeadData();

        API_command service = FitnessAPI.retrofit.create(API_command.class);

        Call<ArrayList<PullToRefreshRepaasResponse>> NotificationRepaasAPI = service.LoadMoreRepaas(Cfg.BRAND_ID, itemLastID);

        final int generation = mRequestGeneration;

        NotificationRepaasAPI.enqueue(new Callback<ArrayList<PullToRefreshRepaasResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<PullToRefreshRepaasResponse>> call, Response<ArrayList<PullToRefreshRepaasResponse>> response) {

                if (generation != mRequestGeneration) {
                    return;
                }

                if (response.isSuccessful()) {

                    if (response.errorBody() != null) {

                        myLog.d(TAG, response.body().toString());

                        mLoadMore = true;

                    } else if (response.errorBody() == null) {

                        // Only the latest extra page is cached, under a separate file name from
                        // the first page.
                        FileUtils.writeToFile(MainActivity.context, "notificationSystemMore", new Gson().toJson(response.body()));

                        for (int i = 0; i < response.body().size(); i++) {

                            Cfg.mNotificationSystemList.add(new Gson().toJson(response.body().get(i)));

                        }

                        // ArrayList.toString() joins the stored JSON strings as "[a, b]", which is
                        // itself a JSON array, so Gson can rebuild every loaded item; e.g. entries
                        // {"id":1} and {"id":2} become [{"id":1}, {"id":2}].
                        ArrayList<PullToRefreshRepaasResponse> pullToRefreshRepaasResponse = new Gson().fromJson(Cfg.mNotificationSystemList.toString(), new TypeToken<ArrayList<PullToRefreshRepaasResponse>>() {
                        }.getType());

                        Set_NotificationSystem(pullToRefreshRepaasResponse);

                        // An empty page means there is nothing more to load, so the toast shows
                        // and mLoadMore stays false until init() resets it.
                        if (response.body().size() != 0) {
                            mLoadMore = true;
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.fragment_course_message_center_no_more), Toast.LENGTH_SHORT).show();
                            mLoadMore = false;
                        }

                    }

                } else if (!response.isSuccessful()) {
                    mLoadMore = true;
                }

            }

            @Override
            public void onFailure(Call<ArrayList<PullToRefreshRepaasResponse>> call, Throwable t) {

                // Logging comes before the generation check, so stale failures are still logged
                // but do not touch mLoadMore.
                myLog.d(TAG, "onFailure " + t.getMessage());

                if (generation != mRequestGeneration) {
                    return;
                }

                mLoadMore = true;

            }
        });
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

        // Unregisters the watcher added in onCreateView; after this, DataChange events no longer
        // reach this fragment.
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

        // Every resume reloads from the first page, discarding any extra pages already shown.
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

        // init(), the scroll listener and the callbacks cast or use this value, so it must be set
        // before any of them runs.
        context = activity;
    }

}
