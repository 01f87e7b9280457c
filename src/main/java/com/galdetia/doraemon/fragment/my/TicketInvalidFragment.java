/*
 * Lists invalid tickets grouped into sections. init either calls the MyWalletInvalid endpoint or,
 * without a network, parses the JSON cached in the file "invalidTicket". Set_InvalidList flattens
 * the sections into Cfg.setInvalidTicketData, a shared list of comma-joined rows that the adapter
 * was built with, and then notifies the adapter. A successful response rewrites the cache first. A
 * non-2xx response or a failed call falls back to the cached list and then hands the error to
 * ExceptionUtils. onResume, pull-to-refresh and DataChange code 500 each run init again.
 */
package com.galdetia.doraemon.fragment.my;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.adapter.ListAdapter_TicketInvalid;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.my.MyWalletInvalidResponse;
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
 * InvalidTicket - API
 * <p>
 * des:外層採用 SectionType
 **/
public class TicketInvalidFragment extends FitnessFragment implements DialogCallback {
    private static final String TAG = TicketInvalidFragment.class.getSimpleName();
    private Context context;
    /**
     * Set to this fragment in onAttach and passed to ExceptionUtils as its DialogCallback.
     */
    private DialogCallback mCallback;

    //InvalidTicket
    private ListAdapter_TicketInvalid mListAdapter_Invalid_list;
    private RecyclerView mRecyclerView_InvalidTicketList;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Static and shared across instances. It is assigned only on the offline and failure paths,
     * and the parameter of Set_InvalidList has the same name and hides it inside that method.
     */
    private static ArrayList<MyWalletInvalidResponse> listInvalidTicket;

    //color
    private int mColor;
    private RelativeLayout mFragmentLayout;
    private ImageView imgLeft;
    private LinearLayout mLlnodata;
    private View viewRoot;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        mCallback = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_ticket_invalid, container, false);
        DataChange.getInstance().addObserver(watcher);

        findView();
        return viewRoot;
    }

    public void findView() {
        mColor = Color.parseColor(Cfg.baseBackgroundColor);
        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Returning true consumes touches that no child handles, so they do not reach views
        // beneath this fragment.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        imgLeft = (ImageView) viewRoot.findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(onImgLeave);
        imgLeft.setColorFilter(mColor);
        // The adapter receives the global Cfg.setInvalidTicketData list. Set_InvalidList clears
        // and refills that same list rather than supplying a new one, and then only calls
        // notifyDataSetChanged.
        mListAdapter_Invalid_list = new ListAdapter_TicketInvalid(Cfg.setInvalidTicketData);
        mRecyclerView_InvalidTicketList = (RecyclerView) viewRoot.findViewById(R.id.invalid_data_list);
        mRecyclerView_InvalidTicketList.setHasFixedSize(true);

        LinearLayoutManager layoutManager_InvalidTicket = new LinearLayoutManager(getContext());
        layoutManager_InvalidTicket.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView_InvalidTicketList.setLayoutManager(layoutManager_InvalidTicket);
        mRecyclerView_InvalidTicketList.setAdapter(mListAdapter_Invalid_list);

        mSwipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.invalid_data_list_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                init();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mLlnodata = (LinearLayout) viewRoot.findViewById(R.id.nodata_layout);
        mRecyclerView_InvalidTicketList.smoothScrollToPosition(0);
    }

    public void init() {
        ((MainActivity) context).mNoNetWorkCancel.setOnClickListener(onRefresh);

        if (NetworkUtils.hasNetwork(context, 0)) {
            API_invalidTicket();
        } else {
            listInvalidTicket = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "invalidTicket"), new TypeToken<ArrayList<MyWalletInvalidResponse>>() {
            }.getType());
            Set_InvalidList(listInvalidTicket);
        }
    }

    //Adapter Data
    private void Set_InvalidList(ArrayList<MyWalletInvalidResponse> listInvalidTicket) {
        String DataType;
        String mLine01;
        String mLine02;
        String mTitle;
        String mSubtitle;
        String mTag;
        String mSectionTitle;

        // A null list leaves the previous rows and the adapter untouched. The shared list is
        // cleared only when a new list is present, and the loading progress is hidden either way.
        if (listInvalidTicket != null) {
            Cfg.setInvalidTicketData.clear();
            int count = listInvalidTicket.size();
            // An empty list clears the rows but leaves the no-data layout as it was, since it is
            // only ever hidden here.
            if (count > 0) {
                mLlnodata.setVisibility(View.GONE);
            }
            for (int i = 0; i < count; i++) {
                DataType = "0"; //header type
                mSectionTitle = listInvalidTicket.get(i).getSectionTitle();
                mTitle = "";
                mSubtitle = "";
                mTag = "";
                mLine01 = "";
                mLine02 = "";
                Cfg.setInvalidTicketData.add(DataType + "," + mSectionTitle + "," + mTitle + "," + mSubtitle + "," + mTag + "," + mLine01 + "," + mLine02);
                for (int j = 0; j < listInvalidTicket.get(i).getDataList().size(); j++) {
                    DataType = "1"; //item type
                    mSectionTitle = listInvalidTicket.get(i).getSectionTitle();
                    mTitle = listInvalidTicket.get(i).getDataList().get(j).getTitle();
                    mSubtitle = listInvalidTicket.get(i).getDataList().get(j).getSubtitle();
                    mTag = listInvalidTicket.get(i).getDataList().get(j).getTag();
                    // A missing first or second line, or a null lines list, throws here. The
                    // literal text "null" is then stored, so every item row always has seven
                    // fields.
                    try {
                        mLine01 = listInvalidTicket.get(i).getDataList().get(j).getLines().get(0);
                    } catch (Exception e) {
                        mLine01 = "null";
                    }
                    try {
                        mLine02 = listInvalidTicket.get(i).getDataList().get(j).getLines().get(1);
                    } catch (Exception e) {
                        mLine02 = "null";
                    }
                    Cfg.setInvalidTicketData.add(DataType + "," + mSectionTitle + "," + mTitle + "," + mSubtitle + "," + mTag + "," + mLine01 + "," + mLine02);
                }
            }
            mListAdapter_Invalid_list.notifyDataSetChanged();
        }
        ((MainActivity) context).showLoadingProgress(false);
    }

    //API - InvalidTicket
    private void API_invalidTicket() {
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        // Uses Cfg.USER_ID as it currently stands. Unlike the balance screen, this call does not
        // reload it from shared preferences first.
        Call<ArrayList<MyWalletInvalidResponse>> InvalidTicketAPI = service.MyWalletInvalid(Cfg.BRAND_ID, Cfg.USER_ID);

        InvalidTicketAPI.enqueue(new Callback<ArrayList<MyWalletInvalidResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<MyWalletInvalidResponse>> call, Response<ArrayList<MyWalletInvalidResponse>> response) {
                // For a 2xx response errorBody() is null, so the success branch runs. It rewrites
                // the cache before filling the list.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) { //Success
                        FileUtils.writeToFile(getContext(), "invalidTicket", new Gson().toJson(response.body()));
                        Set_InvalidList(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    // On a non-2xx status the cached list is shown first, then the error is handed
                    // to ExceptionUtils. Only 400, 401 and 403 pass the server's error body along;
                    // other codes pass false and null.
                    listInvalidTicket = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "invalidTicket"), new TypeToken<ArrayList<MyWalletInvalidResponse>>() {
                    }.getType());
                    Set_InvalidList(listInvalidTicket);

                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ExceptionUtils(context, mCallback, false, false, null, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MyWalletInvalidResponse>> call, Throwable t) {
                // A failed call, for example no connection or a timeout, also shows the cached
                // list, then raises the generic ExceptionUtils case with no error body.
                listInvalidTicket = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "invalidTicket"), new TypeToken<ArrayList<MyWalletInvalidResponse>>() {
                }.getType());
                Set_InvalidList(listInvalidTicket);
                new ExceptionUtils(context, mCallback, false, false, null, 0);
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
        // mIsRestoredFromBackstack comes from FitnessFragment. When it is false, this shows
        // MainActivity's loading progress and loads the list; when it is true, the current rows
        // are kept.
        if (!mIsRestoredFromBackstack) {
            ((MainActivity) context).showLoadingProgress(true);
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
    public void returnValue(Object object, Object selectedBtn) {
        CustomDialog myDialog = (CustomDialog) object;
        new APIDialogUtils(context, myDialog, ((TextView) selectedBtn).getTag(R.id.tag_first), ((TextView) selectedBtn).getTag(R.id.tag_second));
    }

    @Override
    public void doCancel() {

    }

    //Refresh
    private View.OnClickListener onRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //Observer onNetWorkStateChange to MainActivity
            ((MainActivity) context).sendNoNetWrokRefreshObserver();
        }
    };

    private View.OnClickListener onImgLeave = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Logs the close event to Firebase Analytics, then leaves through the activity's back
            // handling.
            FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "VoidedTicket_Close", null);
            ((MainActivity) context).onBackPressed();
        }
    };

    //For Listen DataChange
    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            // The argument must be a Data object, or the cast throws. Only change code 500
            // reloads; other codes do nothing here.
            Data mData = (Data) arg;
            Log.i(TAG, "mData---->>" + mData.getDataChange());
            switch (mData.getDataChange()) {
                case 500:
                    init();
                    break;
            }
        }
    };
}
