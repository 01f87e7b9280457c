/*
 * Shows one type of wallet balance as a refreshable list, where the type string mtype both picks
 * the screen title and is sent to the server. onResume calls init unless the fragment came back
 * from the back stack. init fetches the list through Retrofit when a network is available, and
 * otherwise parses the JSON last cached in the file "myWalletWithPointTypeList". Both of those
 * paths end in Set_myWalletWithPointTypeList, which sets the title, hands the list to the adapter
 * and hides MainActivity's loading progress. Pull-to-refresh and a DataChange notification with
 * code 500 run init again, and mtype is kept in the saved instance state across recreation.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.adapter.ListAdapter_OverallBalance;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.my.MyWalletResponseWithPointTypeList;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.models.DataChange;
import com.galdetia.doraemon.models.DataWatcher;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.utils.APIDialogUtils;
import com.galdetia.doraemon.utils.DialogCallback;
import com.galdetia.doraemon.utils.FileUtils;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.SharedPreference;
import com.galdetia.doraemon.utils.myLog;
import com.galdetia.doraemon.view.CustomDialog;

import java.util.ArrayList;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * MyWalletWithPointTypeList - API
 * <p>
 * des: 1.點數
 * 2.票券
 * 3.時數
 * 4.通行證
 * 5.優惠券
 **/
public class OverallBalanceFragment extends FitnessFragment implements DialogCallback {
    private static final String TAG = OverallBalanceFragment.class.getSimpleName();
    private View viewRoot;
    private Context context;
    private DialogCallback mCallback;

    private ListAdapter_OverallBalance mListAdapter_overallBalance;
    private RecyclerView mRecyclerView_OverallBalanceList;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Static, so one list is shared by every instance of this fragment. findView builds the
     * adapter with whatever it holds at that moment, which is null until an offline read in init
     * assigns it.
     */
    private static ArrayList<MyWalletResponseWithPointTypeList> mMyWalletWithPointTypeList;

    //color
    private int mColor;
    /**
     * Expected to be "1" to "5". Any other value leaves the title unchanged. A null value makes
     * the String switch in Set_myWalletWithPointTypeList throw a NullPointerException.
     */
    private String mtype;
    private RelativeLayout mFragmentLayout;
    private ImageView imgLeft;
    private TextView mOverallBalanceTitle;
    /**
     * This code only ever sets this view to GONE, and only when a non-null list with at least one
     * entry arrives.
     */
    private LinearLayout mLlnodata;

    public OverallBalanceFragment() {
    }

    /**
     * Android recreates fragments through the no-argument constructor, so a value passed here is
     * lost on recreation; onSaveInstanceState and onActivityCreated carry mtype over instead.
     */
    @SuppressLint("ValidFragment")
    public OverallBalanceFragment(String mType) {
        this.mtype = mType;
    }

    /**
     * Must be called before onResume runs init, because both the request and the title switch read
     * mtype.
     */
    public void setData(String mType) {
        this.mtype = mType;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        mCallback = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_overall_balance, container, false);
        DataChange.getInstance().addObserver(watcher);

        findView();
        return viewRoot;
    }

    /**
     * Must run before init, because Set_myWalletWithPointTypeList writes to the title, the no-data
     * layout and the adapter created here.
     */
    public void findView() {
        mColor = Color.parseColor(Cfg.baseBackgroundColor);
        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Returning true consumes every touch that reaches the root layout, so touches that no
        // child handles do not fall through to views beneath this fragment.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mOverallBalanceTitle = (TextView) viewRoot.findViewById(R.id.tab_layout_fragment_03_title);
        imgLeft = (ImageView) viewRoot.findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(onImgLeave);
        // Color.parseColor throws IllegalArgumentException if Cfg.baseBackgroundColor is not a
        // valid color string.
        imgLeft.setColorFilter(mColor);

        mListAdapter_overallBalance = new ListAdapter_OverallBalance(this.getActivity(), mMyWalletWithPointTypeList);

        mRecyclerView_OverallBalanceList = (RecyclerView) viewRoot.findViewById(R.id.overall_balance_data_list);
        mRecyclerView_OverallBalanceList.setHasFixedSize(true);

        LinearLayoutManager layoutManager_InvalidTicket = new LinearLayoutManager(getContext());
        layoutManager_InvalidTicket.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView_OverallBalanceList.setLayoutManager(layoutManager_InvalidTicket);
        mRecyclerView_OverallBalanceList.setAdapter(mListAdapter_overallBalance);

        mSwipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.overall_balance_data_list_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                init();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mLlnodata = (LinearLayout) viewRoot.findViewById(R.id.overall_balance_no_data_layout);
        mRecyclerView_OverallBalanceList.smoothScrollToPosition(0);
    }

    public void init() {
        ((MainActivity) context).mNoNetWorkCancel.setOnClickListener(onRefresh);

        if (NetworkUtils.hasNetwork(context, 0)) {
            API_MyWalletWithPointTypeList();
        } else {
            // The cache file name does not include mtype, so the list shown offline is whichever
            // type last loaded successfully. If the parse yields null, the adapter is left as it
            // was and only the progress is hidden.
            mMyWalletWithPointTypeList = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "myWalletWithPointTypeList"), new TypeToken<ArrayList<MyWalletResponseWithPointTypeList>>() {
            }.getType());
            Set_myWalletWithPointTypeList(mMyWalletWithPointTypeList);
        }
    }

    //Adapter Data
    private void Set_myWalletWithPointTypeList(ArrayList<MyWalletResponseWithPointTypeList> myWalletResponseWithPointTypeList) {
        switch (mtype) {
            case "1":
                mOverallBalanceTitle.setText(context.getResources().getString(R.string.fragment_my_balance_points));
                break;
            case "2":
                mOverallBalanceTitle.setText(context.getResources().getString(R.string.fragment_my_balance_classes));
                break;
            case "3":
                mOverallBalanceTitle.setText(context.getResources().getString(R.string.fragment_my_balance_hours));
                break;
            case "4":
                mOverallBalanceTitle.setText(context.getResources().getString(R.string.fragment_my_balance_pass));
                break;
            case "5":
                mOverallBalanceTitle.setText(context.getResources().getString(R.string.fragment_my_balance_voucher));
                break;
        }

        if (myWalletResponseWithPointTypeList != null) {
            if (myWalletResponseWithPointTypeList.size() > 0) {
                mLlnodata.setVisibility(View.GONE);
            }
            mListAdapter_overallBalance.setData(myWalletResponseWithPointTypeList);
            mListAdapter_overallBalance.notifyDataSetChanged();
        }
        ((MainActivity) context).showLoadingProgress(false);
    }

    //API
    private void API_MyWalletWithPointTypeList() {
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);

        // Re-reads the user id from shared preferences before each call and stores it in the
        // global Cfg.USER_ID, which other screens also read.
        Cfg.USER_ID = SharedPreference.SharedPerferenceGetter(MainActivity.context, "userId", "string");
        Call<ArrayList<MyWalletResponseWithPointTypeList>> MyWalletWithPointTypeListAPI = service.MyWalletWithPointTypeList(Cfg.BRAND_ID,
                Cfg.USER_ID, mtype);

        // Retrofit on Android delivers these callbacks on the main thread, so they can touch the
        // views directly.
        MyWalletWithPointTypeListAPI.enqueue(new Callback<ArrayList<MyWalletResponseWithPointTypeList>>() {
            @Override
            public void onResponse(Call<ArrayList<MyWalletResponseWithPointTypeList>> call, Response<ArrayList<MyWalletResponseWithPointTypeList>> response) {

                // For a 2xx response Retrofit's errorBody() is null, so the success branch below
                // is the one that runs. It writes the cache before updating the screen, so a later
                // offline load shows this same list.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) { // Success
                        FileUtils.writeToFile(MainActivity.context, "myWalletWithPointTypeList", new Gson().toJson(response.body()));
                        Set_myWalletWithPointTypeList(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    ((MainActivity) context).showLoadingProgress(false);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MyWalletResponseWithPointTypeList>> call, Throwable t) {
                myLog.d(TAG, "onFailure " + t.getMessage());
                // Any failure, including a timeout, hides the loading progress here.
                ((MainActivity) context).showLoadingProgress(false);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null && mtype == null) {
            mtype = savedInstanceState.getString("mtype");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mtype", mtype);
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
            // Logs the close event to Firebase Analytics before popping this screen with the
            // activity's back handling.
            FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "OverallBalance_Close", null);
            ((MainActivity) context).onBackPressed();
        }
    };

    //For Listen DataChange
    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            // The argument must be a Data object, or the cast throws. Only change code 500 reloads
            // the list; every other code is ignored.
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
