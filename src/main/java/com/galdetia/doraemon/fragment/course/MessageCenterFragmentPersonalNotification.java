/*
 * Shows the personal notification list, localised by the device language, in a pull-to-refresh
 * RecyclerView that loads further pages when scrolled to its end. init() resets paging, clears the
 * shared Cfg.mNotificationPersonalList, then either requests the first page with the current
 * language or, offline, parses the copy cached in the "notificationPersonal" file. Both routes end
 * in Set_NotificationPersonal, which passes the list to the adapter and shows the no-data view for
 * an empty or null list. Reaching the bottom sends a load-more request keyed by the last stored
 * item's id; returned items are added as JSON strings and the whole list is reparsed and redrawn.
 * mLoadMore keeps one page request at a time, and mRequestGeneration discards callbacks older than
 * the latest init().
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
import com.galdetia.doraemon.adapter.ListAdapter_MessageCenter_Personal;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.course.PullToRefreshPersonalResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.models.DataChange;
import com.galdetia.doraemon.models.DataWatcher;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.utils.FileUtils;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.myLog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageCenterFragmentPersonalNotification extends FitnessFragment {
    private static final String TAG = MessageCenterFragmentPersonalNotification.class.getSimpleName();

    private View viewRoot;
    private Context context;

    /**
     * Static and therefore shared across instances; it is only passed to the adapter's
     * constructor, while fresh data arrives via setData.
     */
    private static ArrayList<PullToRefreshPersonalResponse> listPersonalNofification;

    private LinearLayout mNodata;
    private RecyclerView mRecyclerView;
    private ListAdapter_MessageCenter_Personal mListAdapter_messageCenter_personal;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Set by the scroll listener from the layout manager and checked against the adapter's item
     * count.
     */
    private int mLastVisibleItemPosition;
    /**
     * Paging flag: turned off right before a load-more request and back on by init(), a failed
     * call or a page with items, so requests never overlap.
     */
    boolean mLoadMore = true;

    /**
     * Raised by init(); responses from requests sent under an older value are ignored.
     */
    private int mRequestGeneration;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for casting to MainActivity and for reading resources in the callbacks.
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewRoot = inflater.inflate(R.layout.fragment_course_message_center_personal_notification, container, false);
        // Observer lifetime runs until onDestroy, where it is removed.
        DataChange.getInstance().addObserver(watcher);
        findView();

        return viewRoot;
    }

    private void findView() {
        mNodata = (LinearLayout) viewRoot.findViewById(R.id.nodata_layout);

        // Created once per view; Set_NotificationPersonal swaps its data afterwards.
        mListAdapter_messageCenter_personal = new ListAdapter_MessageCenter_Personal(getActivity(), listPersonalNofification);
        mRecyclerView = (RecyclerView) viewRoot.findViewById(R.id.message_center_personal_notification_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mListAdapter_messageCenter_personal);
        mRecyclerView.addOnScrollListener(monScrollListener);

        mSwipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.message_center_personal_notification_list_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                init();
                // The refresh indicator is hidden immediately after init() enqueues the request,
                // without waiting for the result.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void init() {

        // Turns paging back on after an empty page had disabled it.
        mLoadMore = true;

        // Requests remember the value current when sent; bumping it here turns every older
        // callback into a no-op.
        mRequestGeneration++;

        // Empties the page accumulator that load-more appends to and takes its paging id from.
        Cfg.mNotificationPersonalList.clear();

        if (NetworkUtils.hasNetwork(context, 0)) {
            // The language code from the default locale, such as "en", selects the language of the
            // returned notifications.
            API_notificationPersonal(Locale.getDefault().getLanguage());
        } else {
            ((MainActivity) context).mNoNetWorkCancel.setOnClickListener(onRefresh);
            // Offline: show the last cached list
            String connectResult = FileUtils.readFromFile(MainActivity.context, "notificationPersonal");
            // Only the cached first page is parsed; if parsing gives null, the no-data view is
            // shown.
            ArrayList<PullToRefreshPersonalResponse> pullToRefreshPersonalResponses = new Gson().fromJson(connectResult, new TypeToken<ArrayList<PullToRefreshPersonalResponse>>() {}.getType());
            // The accumulator is left empty here, so a later scroll to the bottom asks for more
            // with 0 as the last id.
            Set_NotificationPersonal(pullToRefreshPersonalResponses);
        }
    }

    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            Data mData = (Data) data;
            Log.i(TAG, "mData---->>" + mData.getDataChange());
            // Code 500 triggers a full reload; any other code does nothing here.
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
     * With null the no-data view is shown and the adapter keeps its data; with an empty list the
     * view is shown and the adapter is emptied.
     */
    private void Set_NotificationPersonal(ArrayList<PullToRefreshPersonalResponse> listPersonalNotification) {
        if (listPersonalNotification != null) {
            int count = listPersonalNotification.size();
            mNodata.setVisibility(count != 0 ? View.GONE : View.VISIBLE);
            mListAdapter_messageCenter_personal.setData(listPersonalNotification);
            mListAdapter_messageCenter_personal.notifyDataSetChanged();
        }
        else {
            mNodata.setVisibility(View.VISIBLE);
        }

    }

    private void API_notificationPersonal(String language) {
        // Request headers are prepared before the service instance is built.
        FitnessAPI.HeadData();

        API_command service = FitnessAPI.retrofit.create(API_command.class);

        Log.d(TAG, "Alex: "+Cfg.pnid);

        Call<ArrayList<PullToRefreshPersonalResponse>> NotificationPersonalAPI = service.PullToRefreshPersonal(Cfg.BRAND_ID, language);

        // Captured for the staleness check when the response returns.
        final int generation = mRequestGeneration;

        NotificationPersonalAPI.enqueue(new Callback<ArrayList<PullToRefreshPersonalResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<PullToRefreshPersonalResponse>> call, Response<ArrayList<PullToRefreshPersonalResponse>> response) {
                // A response from before the latest init() is ignored, so it cannot fill the
                // freshly cleared list.
                if (generation != mRequestGeneration) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        // Saves the first page so the offline branch of init() can display it.
                        FileUtils.writeToFile(MainActivity.context, "notificationPersonal", new Gson().toJson(response.body()));
                        for (int i = 0; i < response.body().size(); i++) {
                            // Stored one JSON string per item; the scroll listener reads "id" from
                            // the last one.
                            Cfg.mNotificationPersonalList.add(new Gson().toJson(response.body().get(i)));
                        }
                        Set_NotificationPersonal(response.body());
                    }
                } else if (!response.isSuccessful()) {
                }
            }

            @Override
            public void onFailure(Call<ArrayList<PullToRefreshPersonalResponse>> call, Throwable t) {
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Both the language and the last shown id go into the request; itemLastID is 0 when nothing is
     * stored.
     */
    private void API_notificationPersonal_More(String language, int itemLastID) {
        FitnessAPI.HeadData();

        API_command service = FitnessAPI.retrofit.create(API_command.class);

        Call<ArrayList<PullToRefreshPersonalResponse>> NotificationPersonalAPI = service.LoadMorePersonal(Cfg.BRAND_ID, language, itemLastID);

        // Checked in both callbacks before any state is changed.
        final int generation = mRequestGeneration;

        NotificationPersonalAPI.enqueue(new Callback<ArrayList<PullToRefreshPersonalResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<PullToRefreshPersonalResponse>> call, Response<ArrayList<PullToRefreshPersonalResponse>> response) {
                if (generation != mRequestGeneration) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                        // Paging is re-enabled so scrolling to the bottom can retry.
                        mLoadMore = true;
                    } else if (response.errorBody() == null) {
                        // Holds just the newest page, not the whole list.
                        FileUtils.writeToFile(MainActivity.context, "notificationPersonalMore", new Gson().toJson(response.body()));
                        for (int i = 0; i < response.body().size(); i++) {
                            Cfg.mNotificationPersonalList.add(new Gson().toJson(response.body().get(i)));
                        }
                        // The stored strings print as "[a, b, c]" through ArrayList.toString,
                        // which parses back as a JSON array; 15 earlier items plus 5 new give a
                        // redraw of all 20.
                        ArrayList<PullToRefreshPersonalResponse> pullToRefreshPersonalResponse = new Gson().fromJson(Cfg.mNotificationPersonalList.toString(), new TypeToken<ArrayList<PullToRefreshPersonalResponse>>() {}.getType());
                        Set_NotificationPersonal(pullToRefreshPersonalResponse);
                        // A page with no items ends paging: the "no more" toast appears and
                        // mLoadMore stays false until init() runs.
                        if (response.body().size() != 0) {
                            mLoadMore = true;
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.fragment_course_message_center_no_more), Toast.LENGTH_SHORT).show();
                            mLoadMore = false;
                        }
                    }
                } else if (!response.isSuccessful()) {
                    // After a non-successful reply the next scroll to the bottom may ask again.
                    mLoadMore = true;
                }
            }

            @Override
            public void onFailure(Call<ArrayList<PullToRefreshPersonalResponse>> call, Throwable t) {
                myLog.d(TAG, "onFailure " + t.getMessage());
                // Logged before the staleness check, so stale failures still appear in the log.
                if (generation != mRequestGeneration) {
                    return;
                }
                // Lets the same page be requested again.
                mLoadMore = true;
            }
        });
    }

    // Loads the next page once the list has been scrolled to its last item
    private RecyclerView.OnScrollListener monScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            // The last visible position is refreshed on every scroll state change.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                mLastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }

            if (mListAdapter_messageCenter_personal != null) {
                // Triggers only at rest with the final item visible: with 12 items, a last visible
                // position of 11 gives 11 + 1 == 12.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItemPosition + 1 == mListAdapter_messageCenter_personal.getItemCount()) {
                    // Remains 0 if the list is empty or the last entry's "id" cannot be read as an
                    // int.
                    int itemLastID = 0;
                    if (Cfg.mNotificationPersonalList.size() > 0) {
                        try {
                            JSONObject Json = new JSONObject(Cfg.mNotificationPersonalList.get(Cfg.mNotificationPersonalList.size() - 1));
                            itemLastID = Json.getInt("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (mLoadMore) {
                        // Cleared before sending so repeated idle events at the bottom do not
                        // start a second request.
                        mLoadMore = false;
                        // The language is read again here, so a locale change since init() is
                        // reflected in later pages.
                        API_notificationPersonal_More(Locale.getDefault().getLanguage(), itemLastID);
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

        // Every resume reloads the first page and invalidates callbacks still pending.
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
        // Matches the registration made in onCreateView.
        DataChange.getInstance().deleteObserver(watcher);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
