/*
 * Lists the user's wallet-history records in "decrease" mode (type 1) in a pull-to-refresh
 * RecyclerView. Each resume, pull-to-refresh or data-change code 500 calls init, which loads the
 * history from the server when online, or else from a cached JSON file. Set_myWalletHistory
 * flattens the sections and entries into comma-joined strings in a static list that the adapter
 * shares. It then sends message 99 to TicketRecordFragment's handler. Successful server responses
 * overwrite the cache; failed calls fall back to the cache and hand the error to ExceptionUtils
 * with this fragment as the dialog callback.
 */
package com.galdetia.doraemon.fragment.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.adapter.ListAdapter_TicketRecord;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.my.MyWalletHistoryResponse;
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
import com.galdetia.doraemon.utils.myLog;
import com.galdetia.doraemon.view.CustomDialog;

import java.util.ArrayList;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements DialogCallback so that ExceptionUtils can return the dialog button the user picks
 * through returnValue.
 */
public class TicketRecordDecreaseFragment extends FitnessFragment implements DialogCallback {
    private View viewRoot;
    private Context context;
    private static final String TAG = TicketRecordDecreaseFragment.class.getSimpleName();
    private DialogCallback mCallback;
    /**
     * Passed to the adapter to select how rows are shown; this fragment always uses 1.
     */
    private final int mType = 1;
    private ListAdapter_TicketRecord mListAdapter_TicketRecord;
    private RecyclerView mRecyclerView;
    /**
     * Static, so every instance of this class shares one list, and the adapter holds this same
     * object. It must be changed in place with clear/add and never reassigned, or the adapter
     * would keep showing the old list.
     */
    private static ArrayList<String> mDataList = new ArrayList<String>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mNodata;
    private TextView mNoDataText;

    public TicketRecordDecreaseFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout named for the increase view; findView swaps in this view's own
        // no-data text.
        viewRoot = inflater.inflate(R.layout.fragment_ticket_record_increase, container, false);
        // java.util.Observable ignores adding an observer that is already registered, so
        // recreating the view does not duplicate this watcher. It is removed only in onDestroy.
        DataChange.getInstance().addObserver(watcher);
        findView();
        return viewRoot;
    }

    private void findView() {
        mNodata = (LinearLayout) viewRoot.findViewById(R.id.nodata_layout);
        mNoDataText = (TextView) viewRoot.findViewById(R.id.text_no_data);
        mNoDataText.setText(getString(R.string.fragment_ticket_record_decrease_no_data));
        // The adapter keeps a reference to mDataList, so rows only appear after
        // Set_myWalletHistory fills the list and calls notifyDataSetChanged.
        mListAdapter_TicketRecord = new ListAdapter_TicketRecord(mDataList, mType);
        mRecyclerView = (RecyclerView) viewRoot.findViewById(R.id.about_data_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mListAdapter_TicketRecord);
        mSwipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.about_data_list_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Casts the attached context to MainActivity to reach its analytics instance, so
                // the host must be MainActivity.
                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "ActivityLogDecrease_Reload",null);
                init();
                // init returns as soon as the request is queued when online, so the spinner stops
                // before the new data arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * Points the activity's no-network cancel button at this fragment's refresh listener each
     * time, then chooses between the network call and the cached copy.
     */
    public void init() {
        ((MainActivity)context).mNoNetWorkCancel.setOnClickListener(onRefresh);
        if (NetworkUtils.hasNetwork(context, 0))
            API_myWalletHistory();
        else {
            // The offline path reads the same "myWalletHistory" file that a successful API
            // response writes. If no object can be parsed from it, null reaches
            // Set_myWalletHistory.
            MyWalletHistoryResponse myWalletHistoryResponse = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "myWalletHistory"), new TypeToken<MyWalletHistoryResponse>(){}.getType());
            Set_myWalletHistory(myWalletHistoryResponse);
        }
    }

    /**
     * Turns the nested response into flat rows "type,name,start,end". Type "0" is a section header
     * with empty times and type "1" is an entry. For example, a section "A" with two entries gives
     * three rows: "0,A,," then "1,T1,s1,e1" and "1,T2,s2,e2".
     */
    private void Set_myWalletHistory(MyWalletHistoryResponse myWalletHistoryResponse) {
        if (myWalletHistoryResponse != null) {
            // Clearing happens only for a non-null response, so a null response leaves the
            // previous rows and visibility unchanged.
            mDataList.clear();
            if (myWalletHistoryResponse.isHasData()) {
                int count = myWalletHistoryResponse.getSub().size();
                for (int i = 0; i < count; i++) {
                    String DataType;
                    String DataName;
                    String DataStartTime;
                    String DataEndTime;
                    DataType = "0";
                    DataName = myWalletHistoryResponse.getSub().get(i).getSectionTitle();
                    DataStartTime = "";
                    DataEndTime = "";
                    mDataList.add(DataType + "," + DataName + "," + DataStartTime + "," + DataEndTime);

                    for (int j = 0; j < myWalletHistoryResponse.getSub().get(i).getData().size(); j++) {
                        DataType = "1";
                        DataName = myWalletHistoryResponse.getSub().get(i).getData().get(j).getTitle();
                        DataStartTime = myWalletHistoryResponse.getSub().get(i).getData().get(j).getStartTime();
                        DataEndTime = myWalletHistoryResponse.getSub().get(i).getData().get(j).getEndTime();
                        mDataList.add(DataType + "," + DataName + "," + DataStartTime + "," + DataEndTime);
                    }
                }
                mNodata.setVisibility(View.GONE);
            } else {
                // A response that reports no data has already cleared the list, so the empty-state
                // layout replaces the list view.
                mNodata.setVisibility(View.VISIBLE);
            }
            mListAdapter_TicketRecord.notifyDataSetChanged();
        }
        // Sent whether or not the response was null, so the parent handler is notified after every
        // load attempt, including cache fallbacks.
        Message msg = new Message();
        msg.what = 99;
        TicketRecordFragment.mTicketRecordHandler.sendMessage(msg);
    }

    private void API_myWalletHistory() {
        // Sets up the request headers before the service is created from the shared retrofit
        // instance.
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);

        Call<MyWalletHistoryResponse> MyWalletHistoryAPI = service.MyWalletHistory(Cfg.BRAND_ID, Cfg.USER_ID);
        // enqueue runs the call asynchronously and delivers its result to onResponse or onFailure.
        MyWalletHistoryAPI.enqueue(new Callback<MyWalletHistoryResponse>() {
            @Override
            public void onResponse(Call<MyWalletHistoryResponse> call, Response<MyWalletHistoryResponse> response) {
                if (response.isSuccessful()) {
                    // A successful response that also carries an error body is only logged; the
                    // list and the cache stay as they were.
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else {
                        // Saves the body as JSON before showing it, so later offline or failed
                        // loads can display this copy.
                        FileUtils.writeToFile(MainActivity.context, "myWalletHistory", new Gson().toJson(response.body()));
                        Set_myWalletHistory(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    // Shows the cached history first, then passes the error to ExceptionUtils.
                    // Codes 400, 401 and 403 also forward the error body with the true flag; other
                    // codes send false and null.
                    MyWalletHistoryResponse myWalletHistoryResponse = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "myWalletHistory"), new TypeToken<MyWalletHistoryResponse>(){}.getType());
                    Set_myWalletHistory(myWalletHistoryResponse);
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        ExceptionUtils exceptionUtils = new ExceptionUtils(context, mCallback, false, false, null, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<MyWalletHistoryResponse> call, Throwable t) {
                // A network or parse failure falls back to the cache and reports the error in the
                // same way as the non-401-type server errors.
                MyWalletHistoryResponse myWalletHistoryResponse = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "myWalletHistory"), new TypeToken<MyWalletHistoryResponse>(){}.getType());
                Set_myWalletHistory(myWalletHistoryResponse);
                ExceptionUtils exceptionUtils = new ExceptionUtils(context, mCallback, false, false, null, 0);
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the activity for the casts to MainActivity and for ExceptionUtils and
        // APIDialogUtils.
        context = activity;
        // Becomes the callback given to ExceptionUtils, which reports the chosen dialog button
        // back through returnValue.
        mCallback = this;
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
        // Unregisters here rather than in onDestroyView, so the watcher can call init while the
        // view is gone.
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
        ((MainActivity)context).showLoadingProgress(true);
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

    /* Observer */
    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void update(Observable observable, final Object data) {
            super.update(observable, data);
            Data mData = (Data) data;
            Log.i(TAG, "mData---->>" + mData.getDataChange());
            // Only change code 500 triggers a reload; all other codes are logged and ignored.
            switch (mData.getDataChange()) {
                case 500:
                    init();
                    break;
            }
        }
    };

    /* DialogCallback */
    @Override
    public void doCancel() {

    }

    @Override
    public void returnValue(Object object, Object selectedBtn) {
        // Expects the dialog to be a CustomDialog and the button to be a TextView whose two tags
        // hold the values that APIDialogUtils acts on.
        CustomDialog myDialog = (CustomDialog) object;
        APIDialogUtils apiDialogUtils = new APIDialogUtils(context, myDialog, ((TextView) selectedBtn).getTag(R.id.tag_first), ((TextView) selectedBtn).getTag(R.id.tag_second));
    }

    /* onClick */
    private View.OnClickListener onRefresh = new View.OnClickListener() {
        // Passes the retry to MainActivity, which notifies its no-network refresh observers
        // instead of reloading here directly.
        public void onClick(View v) {
            ((MainActivity)context).sendNoNetWrokRefreshObserver();
        }
    };
}
