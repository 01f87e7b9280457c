/*
 * Shows a wallet history detail list for one entry, in an add mode (type 0) or a sub mode (any
 * other type), inside a screen owned by MainActivity. onResume, a pull to refresh or a DataChange
 * event with code 500 all run init. init either starts an asynchronous Retrofit request or, with
 * no network, reads the JSON cached from the last good response. Every path ends in a Set_ method,
 * which flattens the sections into comma-joined rows in the static mDataList, notifies the adapter
 * and hides the loading progress. Each network reply is saved to a file keyed by mode and by mName
 * with slashes removed, so a later offline visit or failed request can show it.
 */
package com.galdetia.doraemon.fragment.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.adapter.ListAdapter_TicketRecordDetail;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.my.MyWalletHistoryAddResponse;
import com.galdetia.doraemon.data.response.my.MyWalletHistorySubResponse;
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

public class TicketRecordDetailFragment extends FitnessFragment implements DialogCallback{
    private static final String TAG = TicketRecordDetailFragment.class.getSimpleName();
    private View viewRoot;
    private Context context;
    private RelativeLayout mFragmentLayout;
    private ImageView mImageCancel;
    private TextView mTitle,mSubTitle;
    private DialogCallback mCallback;
    private int mColor;
    private ListAdapter_TicketRecordDetail mListAdapter_ticketRecordDetail;
    /**
     * Static, so every instance of this fragment shares one list. The Set_ methods clear and
     * refill it in place, which is why the adapter built in findView keeps seeing new rows without
     * being replaced.
     */
    private static ArrayList<String> mDataList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 0 selects the add history request and cache file, and any other value selects the sub ones.
     * It also indexes the tab title string array in findView.
     */
    int mType;
    String mName,mBeginDate,mEndDate;
    /**
     * Leaves type, name and dates unset. setData must fill them before onResume runs init, because
     * init calls replace on mName.
     */
    public TicketRecordDetailFragment() {
        super();
    }
    /**
     * Stores the four values straight into fields rather than a Bundle. The lint suppression
     * allows a fragment constructor that takes arguments.
     */
    @SuppressLint("ValidFragment")
    public TicketRecordDetailFragment(int type, String name, String beginDate, String endDate){
        mType = type;
        mName = name;
        mBeginDate = beginDate;
        mEndDate = endDate;
    }
    public void setData(int type, String name, String beginDate, String endDate){
        mType = type;
        mName = name;
        mBeginDate = beginDate;
        mEndDate = endDate;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The observer is added here and only removed in onDestroy. If the view is rebuilt,
        // java.util.Observable ignores a second add of the same watcher.
        viewRoot = inflater.inflate(R.layout.fragment_ticket_record_detail, container, false);
        DataChange.getInstance().addObserver(watcher);
        findView();
        return viewRoot;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so findView and init can use context and cast it to
        // MainActivity.
        context = activity;
        // ExceptionUtils receives this fragment as its callback, so its dialog buttons come back
        // through returnValue.
        mCallback = this;
    }
    private void findView(){

        // Cfg.baseBackgroundColor must be a string Color.parseColor accepts, such as "#RRGGBB", or
        // this throws before any view is bound.
        mColor = Color.parseColor(Cfg.baseBackgroundColor);
        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        /**
         * rl 加此設定使底部清單無法被點選
         */
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mImageCancel = (ImageView)viewRoot.findViewById(R.id.img_cancel);
        mImageCancel.setColorFilter(mColor);
        mTitle = (TextView) viewRoot.findViewById(R.id.textView_fragment_title);
        mSubTitle = (TextView) viewRoot.findViewById(R.id.textView_fragment_subtitle);
        // mType is used as an array index, so it must be below the length of
        // fragment_ticket_record_tab_title.
        mTitle.setText(context.getResources().getStringArray(R.array.fragment_ticket_record_tab_title)[mType]);
        mSubTitle.setText(mName);
        mImageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only types 0 and 1 log a close event. Any other type just closes.
                switch (mType){
                    case 0:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"IncreaseDetails_Close",null);
                        break;
                    case 1:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"DecreaseDetails_Close",null);
                        break;
                }
                // Closing goes through the activity's back handling, which removes this fragment.
                getActivity().onBackPressed();
            }
        });
        mListAdapter_ticketRecordDetail = new ListAdapter_TicketRecordDetail(mDataList);
        mRecyclerView = (RecyclerView) viewRoot.findViewById(R.id.about_data_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mListAdapter_ticketRecordDetail);
        mSwipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.about_data_list_swipe_layout);
        // Spinner reset right away, since init only starts a request and the list fills later in a
        // Set_ method.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                init();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // Keeps the list starting at its first row when the view is built.
        mRecyclerView.smoothScrollToPosition(0);

    }
    public void init(){
        ((MainActivity)context).mNoNetWorkCancel.setOnClickListener(onRefresh);
        // With no network, the cached file for the current mode and name is parsed instead. For a
        // name "A/B" in add mode the file is "myWalletHistoryAddAB", the same key the request
        // callbacks write to.
        if(NetworkUtils.hasNetwork(context, 0)) {
            if(mType ==0 ) {
                API_myWalletHistoryAdd();
            }else{
                API_myWalletHistorySub();
            }
        }else{
            if(mType ==0 ) {
                ArrayList<MyWalletHistoryAddResponse> myWalletHistoryAddResponseArrayList = new Gson().fromJson(FileUtils.readFromFile(context, "myWalletHistoryAdd" + mName.replace("/","")), new TypeToken<ArrayList<MyWalletHistoryAddResponse>>() {}.getType());
                Set_myWalletHistoryAdd(myWalletHistoryAddResponseArrayList);
            }else{
                ArrayList<MyWalletHistorySubResponse> myWalletHistorySubResponseArrayList = new Gson().fromJson(FileUtils.readFromFile(context, "myWalletHistorySub" + mName.replace("/","")), new TypeToken<ArrayList<MyWalletHistorySubResponse>>() {}.getType());
                Set_myWalletHistorySub(myWalletHistorySubResponseArrayList);
            }
        }
    }
    /**
     * Each section becomes a header row "0,title,," followed by one "1,title,description,time" row
     * per item. For one section S with items T1 and T2 the list holds three strings: "0,S,,",
     * "1,T1,D1,t1", "1,T2,D2,t2". A null response, such as an unreadable cache, leaves the list
     * empty, but the adapter is still notified and the progress is still hidden.
     */
    private void Set_myWalletHistoryAdd(ArrayList<MyWalletHistoryAddResponse> response){
        mDataList.clear();
        int count;
        if (response != null) {
            count = response.size();
            for (int i = 0; i < count; i++) {
                String DataType = "0";
                String DataName = response.get(i).getSectionTitle();
                String DataDescription = "";
                String DataTime = "";
                mDataList.add(DataType+ "," +DataName+ "," +DataDescription+ "," +DataTime);
                for(int j = 0;j< response.get(i).getData().size();j++){
                    DataType = "1";
                    DataName = response.get(i).getData().get(j).getTitle();
                    DataDescription = response.get(i).getData().get(j).getDescription();
                    DataTime = response.get(i).getData().get(j).getTime();
                    mDataList.add(DataType+ "," +DataName+ "," +DataDescription+ "," +DataTime);
                }

            }
        }
        // Every load path ends here, so this is where the loading progress shown in onResume is
        // turned off.
        mListAdapter_ticketRecordDetail.notifyDataSetChanged();
        ((MainActivity)context).showLoadingProgress(false);
    }
    /**
     * Builds rows in the same format as Set_myWalletHistoryAdd for sub history responses, so one
     * adapter renders both modes.
     */
    private void Set_myWalletHistorySub(ArrayList<MyWalletHistorySubResponse> response){
        mDataList.clear();
        int count;
        if (response != null) {
            count = response.size();
            for (int i = 0; i < count; i++) {
                String DataType = "0";
                String DataName = response.get(i).getSectionTitle();
                String DataDescription = "";
                String DataTime = "";
                mDataList.add(DataType+ "," +DataName+ "," +DataDescription+ "," +DataTime);
                for(int j = 0;j< response.get(i).getData().size();j++){
                    DataType = "1";
                    DataName = response.get(i).getData().get(j).getTitle();
                    DataDescription = response.get(i).getData().get(j).getDescription();
                    DataTime = response.get(i).getData().get(j).getTime();
                    mDataList.add(DataType+ "," +DataName+ "," +DataDescription+ "," +DataTime);
                }
            }
        }
        mListAdapter_ticketRecordDetail.notifyDataSetChanged();
        ((MainActivity)context).showLoadingProgress(false);
    }
    /**
     * Requests add history for Cfg's brand and user ids between mBeginDate and mEndDate. enqueue
     * returns at once, and Retrofit delivers the reply on the main thread, where the views can be
     * updated.
     */
    private void API_myWalletHistoryAdd(){
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        Call<ArrayList<MyWalletHistoryAddResponse>> MyWalletHistoryAPI = service.MyWalletHistoryAdd(
                Cfg.BRAND_ID,
                Cfg.USER_ID,
                mBeginDate,
                mEndDate
        );
        MyWalletHistoryAPI.enqueue(new Callback<ArrayList<MyWalletHistoryAddResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<MyWalletHistoryAddResponse>> call, Response<ArrayList<MyWalletHistoryAddResponse>> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else {

                        // The cache is written before the list is shown, so the next offline or
                        // failed load replays exactly this reply.
                        FileUtils.writeToFile(context, "myWalletHistoryAdd" + mName.replace("/",""), new Gson().toJson(response.body()));
                        Set_myWalletHistoryAdd(response.body());
                    }
                }else if(!response.isSuccessful()){
                    // On an HTTP error the cached copy is shown first, so the list is not left
                    // blank behind the error dialog.
                    ArrayList<MyWalletHistoryAddResponse> myWalletHistoryAddResponseArrayList = new Gson().fromJson(FileUtils.readFromFile(context, "myWalletHistoryAdd" + mName.replace("/","")), new TypeToken<ArrayList<MyWalletHistoryAddResponse>>() {}.getType());
                    Set_myWalletHistoryAdd(myWalletHistoryAddResponseArrayList);
                    // For 400, 401 and 403 the server's error body goes to ExceptionUtils with its
                    // flag set to true. Other codes get the generic form with no body.
                    if(response.code()== 400 || response.code()== 401 || response.code()== 403) {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    }else{
                        new ExceptionUtils(context, mCallback, false, false, null, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MyWalletHistoryAddResponse>> call, Throwable t) {
                // A transport failure, where no HTTP reply arrives, falls back to the cache and
                // the generic error in the same way as a non-listed HTTP code.
                ArrayList<MyWalletHistoryAddResponse> myWalletHistoryAddResponseArrayList = new Gson().fromJson(FileUtils.readFromFile(context, "myWalletHistoryAdd" + mName.replace("/","")), new TypeToken<ArrayList<MyWalletHistoryAddResponse>>() {}.getType());
                Set_myWalletHistoryAdd(myWalletHistoryAddResponseArrayList);
                new ExceptionUtils(context, mCallback, false, false, null, 0);
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }
    /**
     * Same flow as API_myWalletHistoryAdd, but it calls the sub endpoint and uses the
     * myWalletHistorySub cache key.
     */
    private void API_myWalletHistorySub(){
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        Call<ArrayList<MyWalletHistorySubResponse>> MyWalletHistoryAPI = service.MyWalletHistorySub(
                Cfg.BRAND_ID,
                Cfg.USER_ID,
                mBeginDate,
                mEndDate
        );
        MyWalletHistoryAPI.enqueue(new Callback<ArrayList<MyWalletHistorySubResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<MyWalletHistorySubResponse>> call, Response<ArrayList<MyWalletHistorySubResponse>> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else {

                        // Saved under the sub key, so the add and sub caches for one name never
                        // overwrite each other.
                        FileUtils.writeToFile(context, "myWalletHistorySub" + mName.replace("/",""), new Gson().toJson(response.body()));
                        Set_myWalletHistorySub(response.body());
                    }
                }else if(!response.isSuccessful()){
                    ArrayList<MyWalletHistorySubResponse> myWalletHistorySubResponseArrayList = new Gson().fromJson(FileUtils.readFromFile(context, "myWalletHistorySub" + mName.replace("/","")), new TypeToken<ArrayList<MyWalletHistorySubResponse>>() {}.getType());
                    Set_myWalletHistorySub(myWalletHistorySubResponseArrayList);
                    // Same status split as the add request: 400, 401 and 403 pass the error body,
                    // and all other codes show the generic error.
                    if(response.code()== 400 || response.code()== 401 || response.code()== 403) {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    }else{
                        new ExceptionUtils(context, mCallback, false, false, null, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MyWalletHistorySubResponse>> call, Throwable t) {
                ArrayList<MyWalletHistorySubResponse> myWalletHistorySubResponseArrayList = new Gson().fromJson(FileUtils.readFromFile(context, "myWalletHistorySub" + mName.replace("/","")), new TypeToken<ArrayList<MyWalletHistorySubResponse>>() {}.getType());
                Set_myWalletHistorySub(myWalletHistorySubResponseArrayList);
                new ExceptionUtils(context, mCallback, false, false, null, 0);
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }
    /**
     * Receives every DataChange broadcast while registered, including while this fragment sits on
     * the back stack. Only code 500 reloads, and other codes are ignored.
     */
    private DataWatcher watcher = new DataWatcher(){
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            // Assumes each DataChange payload is a Data object. Any other payload type would throw
            // ClassCastException here.
            Data mData = (Data) data;
            Log.i(TAG, "mData---->>" + mData.getDataChange());
            switch(mData.getDataChange()) {
                case 500:
                    init();
                    break;
            }
        }
    };
    /**
     * Does not reload directly. It asks MainActivity to notify its no-network refresh observers.
     */
    private View.OnClickListener onRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((MainActivity)context).sendNoNetWrokRefreshObserver();
        }
    };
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
        // The watcher is removed here rather than in onDestroyView, so it stays registered while
        // the view is on the back stack.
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
        // On a first show the loading progress is turned on here and turned off by whichever Set_
        // method finishes the load. Returning from the back stack keeps the rows already held in
        // mDataList.
        if(!mIsRestoredFromBackstack){ //判斷是否從 backstack 回復
            ((MainActivity)context).showLoadingProgress(true);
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
    public void returnValue(Object dia,Object selectedBtn) {
        CustomDialog myDialog = (CustomDialog)dia;
        // Passes the dialog and the values stored on the chosen button under tag_first and
        // tag_second to APIDialogUtils, which handles the button the user pressed.
        APIDialogUtils dialogUtils = new APIDialogUtils(context,myDialog,((TextView)selectedBtn).getTag(R.id.tag_first),((TextView)selectedBtn).getTag(R.id.tag_second));
    }

    @Override
    public void doCancel() {

    }
}
