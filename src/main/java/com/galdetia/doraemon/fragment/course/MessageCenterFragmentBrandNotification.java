/*
 * Shows the brand notification list in a pull-to-refresh RecyclerView that loads further pages at
 * the bottom. init() resets paging, clears the shared Cfg.mNotificationBrandList and either
 * fetches the first page with Retrofit or, with no network, parses the copy cached in the
 * "notificationBrand" file. Both paths end in Set_NotificationBrand, which feeds the adapter and
 * toggles the no-data view. The scroll listener requests the next page after the id of the last
 * stored item; each page is appended to Cfg.mNotificationBrandList as JSON strings, which are
 * reparsed to redraw the whole list. mLoadMore allows one page request at a time, and
 * mRequestGeneration makes callbacks from before the latest init() do nothing.
 */
package com.galdetia.doraemon.fragment.course;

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
import com.galdetia.doraemon.adapter.ListAdapter_MessageCenter_Brand;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.course.PullToRefreshBrandResponse;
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

public class MessageCenterFragmentBrandNotification extends FitnessFragment {
    private static final String TAG = MessageCenterFragmentBrandNotification.class.getSimpleName();

    private View viewRoot;
    private Context context;

    /**
     * Static, so it is shared by every instance of this fragment; it is only handed to the
     * adapter's constructor, and later data reaches the adapter through setData.
     */
    private static ArrayList<PullToRefreshBrandResponse> listBrandNotification;

    private LinearLayout mNodata;
    private RecyclerView mRecyclerView;
    private ListAdapter_MessageCenter_Brand mListAdapter_messageCenter_brand;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Written by the scroll listener and compared with the adapter's item count to detect that the
     * bottom was reached.
     */
    private int mLastVisibleItemPosition;
    /**
     * Gate for paging: cleared just before a load-more request and set again by init(), by a
     * failed request or by a non-empty page, so at most one page request is in flight.
     */
    boolean mLoadMore = true;

    /**
     * Raised by init(); responses from requests sent under an older value are ignored.
     */
    private int mRequestGeneration;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so init() and the callbacks can reach MainActivity members and resources.
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_course_message_center_brand_notification, container, false);
        // Registered here and removed in onDestroy, so a data change code 500 can trigger a reload
        // while the fragment exists.
        DataChange.getInstance().addObserver(watcher);
        findView();

        return viewRoot;
    }

    private void findView() {
        mNodata = (LinearLayout) viewRoot.findViewById(R.id.nodata_layout);

        // The adapter is built once per view; later lists reach it through setData in
        // Set_NotificationBrand.
        mListAdapter_messageCenter_brand = new ListAdapter_MessageCenter_Brand(getActivity(), listBrandNotification);
        mRecyclerView = (RecyclerView) viewRoot.findViewById(R.id.message_center_brand_notification_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mListAdapter_messageCenter_brand);
        mRecyclerView.addOnScrollListener(monScrollListener);

        mSwipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.message_center_brand_notification_list_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                init();
                // The spinner is stopped right after the request is enqueued, not when the
                // response arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void init() {

        // Re-enables paging in case an earlier empty page had turned it off.
        mLoadMore = true;

        // Callbacks capture this value when their request is sent; raising it makes any request
        // still in flight ignore its answer.
        mRequestGeneration++;

        // Starts the accumulated page list over; load-more later appends to it and reads its last
        // entry for the paging id.
        Cfg.mNotificationBrandList.clear();

        if (NetworkUtils.hasNetwork(context, 0)) {
            API_notificationBrand();
        } else {
            ((MainActivity) context).mNoNetWorkCancel.setOnClickListener(onRefresh);
            // Offline: show the last cached list
            String connectResult = FileUtils.readFromFile(MainActivity.context, "notificationBrand");
            // Only the first-page cache is read, so offline the list shows just the first page; a
            // null parse result is handled by Set_NotificationBrand.
            ArrayList<PullToRefreshBrandResponse> pullToRefreshBrandResponse = new Gson().fromJson(connectResult, new TypeToken<ArrayList<PullToRefreshBrandResponse>>() {}.getType());
            // Cfg.mNotificationBrandList stays empty on this path, so a later load-more request
            // sends 0 as the last id.
            Set_NotificationBrand(pullToRefreshBrandResponse);
        }
    }

    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            Data mData = (Data) data;
            Log.i(TAG, "mData---->>" + mData.getDataChange());
            // Only code 500 reloads; every other code is ignored.
            switch (mData.getDataChange()) {
                case 500:
                    init();
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener onRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity) context).sendNoNetWrokRefreshObserver();
        }
    };

    /**
     * A null list shows the no-data view and leaves the adapter unchanged; an empty list also
     * shows it but still clears the adapter.
     */
    private void Set_NotificationBrand(ArrayList<PullToRefreshBrandResponse> listBrandNotification) {
        if (listBrandNotification != null) {
            int count = listBrandNotification.size();
            mNodata.setVisibility(count != 0 ? View.GONE : View.VISIBLE);
            mListAdapter_messageCenter_brand.setData(listBrandNotification);
            mListAdapter_messageCenter_brand.notifyDataSetChanged();
        }
        else{
            mNodata.setVisibility(View.VISIBLE);
        }
    }

    private void API_notificationBrand() {
        // Refreshes the request headers before the service is created.
        FitnessAPI.HeadData();

        API_command service = FitnessAPI.retrofit.create(API_command.class);

        Call<ArrayList<PullToRefreshBrandResponse>> NotificationBrandAPI = service.PullToRefreshBrand(Cfg.BRAND_ID);

        // Snapshot for the stale-response check in onResponse.
        final int generation = mRequestGeneration;

        NotificationBrandAPI.enqueue(new Callback<ArrayList<PullToRefreshBrandResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<PullToRefreshBrandResponse>> call, Response<ArrayList<PullToRefreshBrandResponse>> response) {
                // Drops a response to a request sent before the latest init(), so it cannot append
                // to the newly cleared list.
                if (generation != mRequestGeneration) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        // Caches the first page so init() can show it when offline.
                        FileUtils.writeToFile(MainActivity.context, "notificationBrand", new Gson().toJson(response.body()));
                        for (int i = 0; i < response.body().size(); i++) {
                            // Each item is stored as its own JSON string; the scroll listener
                            // later reads the "id" field of the last one.
                            Cfg.mNotificationBrandList.add(new Gson().toJson(response.body().get(i)));
                        }
                        Set_NotificationBrand(response.body());
                    }
                } else if (!response.isSuccessful()) {
                }
            }

            @Override
            public void onFailure(Call<ArrayList<PullToRefreshBrandResponse>> call, Throwable t) {
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    /**
     * itemLastID is the id of the last item already shown, or 0 if none is stored.
     */
    private void API_notificationBrand_More(int itemLastID) {
        FitnessAPI.HeadData();

        API_command service = FitnessAPI.retrofit.create(API_command.class);

        Call<ArrayList<PullToRefreshBrandResponse>> NotificationBrandAPI = service.LoadMoreBrand(Cfg.BRAND_ID, itemLastID);

        // As in the first-page request, this value decides whether the callbacks may touch state.
        final int generation = mRequestGeneration;

        NotificationBrandAPI.enqueue(new Callback<ArrayList<PullToRefreshBrandResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<PullToRefreshBrandResponse>> call, Response<ArrayList<PullToRefreshBrandResponse>> response) {
                if (generation != mRequestGeneration) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                        // Re-enables paging so the next scroll to the bottom can retry.
                        mLoadMore = true;
                    } else if (response.errorBody() == null) {
                        // Only the latest page is written here; the full list is not cached.
                        FileUtils.writeToFile(MainActivity.context, "notificationBrandMore", new Gson().toJson(response.body()));
                        for (int i = 0; i < response.body().size(); i++) {
                            Cfg.mNotificationBrandList.add(new Gson().toJson(response.body().get(i)));
                        }
                        // ArrayList.toString joins the stored JSON strings as "[a, b, c]", which
                        // parses as a JSON array; with 20 items stored and 10 new ones, all 30 are
                        // redrawn.
                        ArrayList<PullToRefreshBrandResponse> pullToRefreshBrandResponse = new Gson().fromJson(Cfg.mNotificationBrandList.toString(), new TypeToken<ArrayList<PullToRefreshBrandResponse>>() {}.getType());
                        Set_NotificationBrand(pullToRefreshBrandResponse);
                        // An empty page means nothing follows: a toast is shown and paging stays
                        // off until the next init().
                        if (response.body().size() != 0) {
                            mLoadMore = true;
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.fragment_course_message_center_no_more), Toast.LENGTH_SHORT).show();
                            mLoadMore = false;
                        }
                    }
                } else if (!response.isSuccessful()) {
                    // A non-successful response lets the user try again by scrolling.
                    mLoadMore = true;
                }
            }

            @Override
            public void onFailure(Call<ArrayList<PullToRefreshBrandResponse>> call, Throwable t) {
                myLog.d(TAG, "onFailure " + t.getMessage());
                // The failure is logged first, even for a stale request.
                if (generation != mRequestGeneration) {
                    return;
                }
                // Re-enables paging so the page can be requested again.
                mLoadMore = true;
            }
        });
    }

    // Loads the next page once the list has been scrolled to its last item
    private RecyclerView.OnScrollListener monScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            // The position is read on every state change so the idle check below uses the current
            // layout.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                mLastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }

            if (mListAdapter_messageCenter_brand != null) {
                // Fires only when scrolling stops with the last item visible: with 20 items, a
                // last visible position of 19 gives 19 + 1 == 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItemPosition + 1 == mListAdapter_messageCenter_brand.getItemCount()) {

                    // Stays 0 when nothing is stored or the last entry lacks a parsable "id".
                    int itemLastID = 0;
                    if (Cfg.mNotificationBrandList.size() > 0) {
                        try {
                            JSONObject Json = new JSONObject(Cfg.mNotificationBrandList.get(Cfg.mNotificationBrandList.size() - 1));
                            itemLastID = Json.getInt("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (mLoadMore) {
                        // Cleared before the request so further idle events at the bottom do not
                        // send duplicates.
                        mLoadMore = false;
                        API_notificationBrand_More(itemLastID);
                    }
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
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads each time the fragment resumes, which also advances the generation and drops
        // pending callbacks.
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addObserver call in onCreateView.
        DataChange.getInstance().deleteObserver(watcher);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
