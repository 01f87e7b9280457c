/*
 * Shows the increase page of the record screen: entries added to the current user's wallet
 * history, fetched from an API with a file cache as fallback. onResume shows the host's loading
 * indicator and calls init, which calls the API when a network is available and otherwise reads
 * the cached JSON. Every path ends in Set_myWalletHistory, which flattens the response into
 * comma-joined strings in a shared static list the adapter displays, then messages the parent's
 * static handler to hide the loading indicator. A successful response overwrites the cache, while
 * failed calls fall back to it and pass error reporting to ExceptionUtils. Pull-to-refresh and a
 * DataChange notification with code 500 both rerun init.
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

public class TicketRecordIncreaseFragment extends FitnessFragment implements DialogCallback{
    private static final String TAG = TicketRecordIncreaseFragment.class.getSimpleName();

    private Context context ;
    private View viewRoot;
    /**
     * Fixed type code given to ListAdapter_TicketRecord together with the rows.
     */
    private final int mType =0; //新增
    /**
     * Static, so the rows outlive view recreation and are shared by every instance; the adapter
     * holds this same list, so Set_myWalletHistory fills it in place and then notifies the
     * adapter.
     */
    private static ArrayList<String>mDataList = new ArrayList<>();
    private LinearLayout mNodata;
    private ListAdapter_TicketRecord mListAdapter_TicketRecord;
    private RecyclerView mRecyclerView;
    private TextView mNoDataText;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DialogCallback mCallback;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // Kept so the anonymous Retrofit callback can give this fragment to ExceptionUtils as its
        // DialogCallback.
        mCallback = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_ticket_record_increase, container, false);
        // Added on each view creation and removed only in onDestroy.
        DataChange.getInstance().addObserver(watcher);
        findView();
        return viewRoot;
    }

    private void findView() {
        mNodata = (LinearLayout) viewRoot.findViewById(R.id.nodata_layout);
        mNoDataText = (TextView) viewRoot.findViewById(R.id.text_no_data);
        mNoDataText.setText(getString(R.string.fragment_ticket_record_increase_no_data));
        // The adapter receives the static list itself; new rows appear only once
        // Set_myWalletHistory calls notifyDataSetChanged.
        mListAdapter_TicketRecord = new ListAdapter_TicketRecord(mDataList,mType);
        mRecyclerView = (RecyclerView) viewRoot.findViewById(R.id.about_data_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mListAdapter_TicketRecord);
        mSwipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.about_data_list_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics,
                        "ActivityLogIncrease_Reload",null);
                init();
                // When online, init only enqueues the request, so the spinner stops at once
                // instead of waiting for the data.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mRecyclerView.smoothScrollToPosition(0);
    }

    public void init() {
        //設置無網路畫面按鈕監聽
        ((MainActivity) context) .mNoNetWorkCancel.setOnClickListener(onRefresh);
        if (NetworkUtils.hasNetwork(context, 0)) {
          API_myWalletHistory();
        } else {
            // 這裡帶快取
            MyWalletHistoryResponse myWalletHistoryResponse= new Gson().fromJson
                    (FileUtils.readFromFile(MainActivity.context, "myWalletHistory"),
                            new TypeToken<MyWalletHistoryResponse>(){}.getType());
            // The offline path reads the JSON saved by the last successful call; if that yields no
            // object, Set_myWalletHistory keeps the old rows but still hides the loading
            // indicator.
            Set_myWalletHistory(myWalletHistoryResponse);
        }
    }

    /**
     * Builds rows of the form "type,name,start,end": a section adds "0,Title,," and each of its
     * items adds "1,Name,Start,End"; for example, one section "A" with two items gives three rows:
     * "0,A,,", "1,x,s1,e1" and "1,y,s2,e2".
     */
    private void Set_myWalletHistory(MyWalletHistoryResponse myWalletHistoryResponse)
    {
        if(myWalletHistoryResponse !=null)
        {
            String DataType ="";
            String DataName ="";
            String DataStartTime="";
            String DataEndTime="";
            // The list is cleared only once a response exists, so a null response leaves the
            // earlier rows on screen.
            mDataList.clear();
            if (myWalletHistoryResponse.isHasData()) {
                for(int i=0 ;i<myWalletHistoryResponse.getAdd().size();i++)
                {
                    DataType ="0";
                    DataName = myWalletHistoryResponse.getAdd().get(i).getSectionTitle();
                    DataStartTime="";
                    DataEndTime="";
                    mDataList.add(DataType+","+DataName+","+DataStartTime+","+DataEndTime);
                    for(int j=0 ;j<myWalletHistoryResponse.getAdd().get(i).getData().size();j++) {
                        DataType ="1";
                        DataName = myWalletHistoryResponse.getAdd().get(i).getData().get(j).getTitle();
                        DataStartTime= myWalletHistoryResponse.getAdd().get(i).getData().get(j).getStartTime();
                        DataEndTime = myWalletHistoryResponse.getAdd().get(i).getData().get(j).getEndTime();
                        mDataList.add(DataType+","+DataName+","+DataStartTime+","+DataEndTime);
                    }
                }
                mNodata.setVisibility(View.GONE);
            }
            else {
                // With no data, the cleared list stays empty and the no-data layout shows instead.
                mNodata.setVisibility(View.VISIBLE);
            }
            mListAdapter_TicketRecord.notifyDataSetChanged();
        }
        // Sent on every path, including a null response, so the loading indicator shown in
        // onResume is always hidden; 99 is the parent's STOP_LOADING code.
        Message msg = new Message();
        msg.what = 99;
        TicketRecordFragment.mTicketRecordHandler.sendMessage(msg);
    }

    private void API_myWalletHistory()
    {
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        // The request is keyed by the brand and user ids held in Cfg.
        Call<MyWalletHistoryResponse> MyWalletHistoryAPI = service.MyWalletHistory(Cfg.BRAND_ID,Cfg.USER_ID);
        // enqueue is asynchronous; on Android, Retrofit delivers these callbacks on the main
        // thread, so they can update the views directly.
        MyWalletHistoryAPI.enqueue(new Callback<MyWalletHistoryResponse>() {
            @Override
            public void onResponse(Call<MyWalletHistoryResponse> call, Response<MyWalletHistoryResponse> response) {
                if(response.isSuccessful())
                {
                    if(response.errorBody()!=null)
                    {
                        myLog.d(TAG,response.body().toString());
                    }
                    else {
                        // The cache is written before the data is shown, so the next offline load
                        // shows this response.
                        FileUtils.writeToFile(MainActivity.context,"myWalletHistory",new Gson().toJson(response.body()));
                        Set_myWalletHistory(response.body());
                    }
                }else if (!response.isSuccessful()) {
                    // On a non-2xx response the cached data is shown first and the error is
                    // reported afterwards.
                    MyWalletHistoryResponse myWalletHistoryResponse= new Gson().fromJson
                            (FileUtils.readFromFile(MainActivity.context, "myWalletHistory"),
                                    new TypeToken<MyWalletHistoryResponse>(){}.getType());
                    Set_myWalletHistory(myWalletHistoryResponse);
                    // For 400, 401 and 403 the error body goes to ExceptionUtils flagged true; any
                    // other code is reported with no body.
                    if(response.code()==400 || response.code()==401
                            ||response.code()==403) {
                        new ExceptionUtils(context,mCallback,true,response.isSuccessful(),response.errorBody(),0);
                    }
                    else {
                        new ExceptionUtils(context,mCallback,false,false,null,0);
                    }
                }
            }

            @Override
            public void onFailure(Call<MyWalletHistoryResponse> call, Throwable t) {
                // 這裡帶快取
                MyWalletHistoryResponse myWalletHistoryResponse= new Gson().fromJson
                        (FileUtils.readFromFile(MainActivity.context, "myWalletHistory"),
                                new TypeToken<MyWalletHistoryResponse>(){}.getType());
                // A call that gets no HTTP response at all shows cached data and is reported like
                // a non-auth server error.
                Set_myWalletHistory(myWalletHistoryResponse);
                new ExceptionUtils(context,mCallback,false,false,null,0);

                myLog.d(TAG, "onFailure " + t.getMessage());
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
        // Matches the addObserver call in onCreateView.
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
        ((MainActivity) context).showLoadingProgress(true);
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


    //Data observer 刷新畫面
    DataWatcher watcher = new DataWatcher() {
        // Each notification must carry a Data object; only change code 500 reloads, and other
        // codes are ignored.
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            Data mData = (Data) data;
            Log.i(TAG, "mData---->>" + mData.getDataChange());
            switch (mData.getDataChange()) {
                case 500:
                    init();
                    break;
            }
        }
    };

    //Retry Refresh Data
    View.OnClickListener onRefresh = new View.OnClickListener() {
        // The retry button on the activity's no-network screen does not call init itself; it asks
        // the activity to send its refresh notification.
        @Override
        public void onClick(View v) {
            ((MainActivity) context).sendNoNetWrokRefreshObserver();
        }
    };


    @Override
    public void returnValue(Object AlertDialog, Object view) {
        // The clicked view must be a TextView; its two tags are passed to APIDialogUtils along
        // with the dialog.
        CustomDialog myDialog = (CustomDialog) AlertDialog;
        new APIDialogUtils(context,myDialog,((TextView)view).getTag(R.id.tag_first),((TextView)view).getTag(R.id.tag_second));

    }
    /**
     * Cancelling the dialog needs no handling on this page.
     */
    @Override
    public void doCancel() {
    }
}
