/*
 * Shows the brand's gift list, with a title and empty-state text taken from the server response,
 * and a close button that logs an analytics event and goes back. init() runs on resume unless the
 * fragment returns from the back stack, and also on pull-to-refresh, on a DataChange event with
 * code 500 and from refresh(). It fetches the list or, offline, reads the copy cached in the file
 * "giftList". An unsuccessful or failed request falls back to that cache and passes error
 * reporting to ExceptionUtils, with this fragment as the DialogCallback.
 */
package com.galdetia.doraemon.fragment.course;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.adapter.ListAdapter_NewGiftList;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.gift.GiftListResponse;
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
import com.galdetia.doraemon.utils.RefreshCallback;
import com.galdetia.doraemon.utils.myLog;
import com.galdetia.doraemon.view.CustomDialog;

import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewGiftListFragment extends FitnessFragment implements RefreshCallback,
        DialogCallback {

    private static final String TAG = NewGiftListFragment.class.getSimpleName();

    private Context context;

    /**
     * Set to this fragment in onAttach and passed to ExceptionUtils as the dialog callback.
     */
    private DialogCallback mCallback;

    private View viewRoot;

    private RecyclerView mRecyclerView;
    private ListAdapter_NewGiftList mListAdapter_new_gift_list;
    /**
     * Static, so the last loaded list outlives the fragment instance and seeds the adapter when a
     * new view is built.
     */
    private static GiftListResponse listGift;

    private LinearLayout noDataLayout;
    private TextView noDataTextView;

    private ImageView mImageCancel;

    private TextView mTitle;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private int mColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        viewRoot = inflater.inflate(R.layout.fragment_new_gift_list, container, false);

        DataChange.getInstance().addObserver(watcher);

        findView();

        return viewRoot;
    }

    public void findView() {

        // Color.parseColor throws IllegalArgumentException if Cfg.baseBackgroundColor is not a
        // valid color string, so the view cannot be built then.
        mColor = Color.parseColor(Cfg.baseBackgroundColor);

        mImageCancel = (ImageView) viewRoot.findViewById(R.id.img_cancel);
        mImageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "GiftBox_Close", null);
                ((MainActivity) context).onBackPressed();
            }
        });
        mImageCancel.setColorFilter(mColor);

        mTitle = (TextView) viewRoot.findViewById(R.id.textview_fragment_title);

        noDataLayout = (LinearLayout) viewRoot.findViewById(R.id.nodata_layout);
        noDataTextView = (TextView) viewRoot.findViewById(R.id.nodata_text);

        // The fragment is passed in as the first argument; it implements RefreshCallback, whose
        // refresh() reruns init().
        mListAdapter_new_gift_list = new ListAdapter_NewGiftList(this, getActivity(), listGift);

        mRecyclerView = (RecyclerView) viewRoot.findViewById(R.id.data_list);

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(MainActivity.context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mListAdapter_new_gift_list);

        mSwipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.data_list_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "GiftBox_Reload", null);
                // The spinner is hidden right after init() returns, before the asynchronous
                // request completes.
                init();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Only code 500 acts, reloading through init() just like a pull-down.
     */
    private DataWatcher watcher = new DataWatcher() {

        @Override
        public void update(Observable observable, Object data) {

            super.update(observable, data);

            Data mData = (Data) data;

            Log.i(TAG, "mData---->>" + mData.getDataChange());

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

    private View.OnClickListener onRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity) context).sendNoNetWrokRefreshObserver();
        }
    };

    /**
     * Wires MainActivity's no-network cancel button to a refresh request on every call, online or
     * not, then loads from the server or from the cache.
     */
    public void init() {

        ((MainActivity) context).mNoNetWorkCancel.setOnClickListener(onRefresh);

        if (NetworkUtils.hasNetwork(context, 0)) {

            API_giftList();

        } else {

            // A null parse result makes Set_giftList show the plain no-data layout.
            listGift = (GiftListResponse) new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "giftList"), new TypeToken<GiftListResponse>() {
            }.getType());

            Set_giftList(listGift);

        }

    }

    /**
     * A null list shows the no-data layout and leaves the title, empty text and rows as they were.
     * Otherwise isHasGift(), not the row count, decides whether the no-data layout shows. Either
     * way the loading progress is hidden.
     */
    private void Set_giftList(GiftListResponse listGift) {

        if (listGift != null) {

            mTitle.setText(listGift.getTitle().toString());

            noDataTextView.setText(listGift.getEmptyString().toString());

            noDataLayout.setVisibility(listGift.isHasGift() ? View.GONE : View.VISIBLE);

            mListAdapter_new_gift_list.setData(listGift);
            mListAdapter_new_gift_list.notifyDataSetChanged();

        } else {

            noDataLayout.setVisibility(View.VISIBLE);

        }

        ((MainActivity) context).showLoadingProgress(false);

    }

    private void API_giftList() {
        FitnessAPI.HeadData();

        API_command service = FitnessAPI.retrofit.create(API_command.class);

        Call<GiftListResponse> GiftAPI = service.GiftList(Cfg.BRAND_ID);

        GiftAPI.enqueue(new Callback<GiftListResponse>() {
            @Override
            public void onResponse(Call<GiftListResponse> call, Response<GiftListResponse> response) {

                // Only a successful response without an error body is cached and shown here.
                if (response.isSuccessful()) {

                    if (response.errorBody() != null) {

                        myLog.d(TAG, response.body().toString());

                    } else {

                        // This cache is what init(), the non-success branch and onFailure read
                        // back.
                        FileUtils.writeToFile(MainActivity.context, "giftList", new Gson().toJson(response.body()));

                        // Kept in the static field so a later view of this fragment starts with
                        // this list.
                        listGift = response.body();

                        Set_giftList(listGift);

                    }

                } else if (!response.isSuccessful()) {

                    // fall back to the cached list
                    listGift = (GiftListResponse) new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "giftList"), new TypeToken<GiftListResponse>() {
                    }.getType());

                    Set_giftList(listGift);

                    // Statuses 400, 401 and 403 pass the error body to ExceptionUtils; any other
                    // status gets the generic error with no body.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ExceptionUtils(context, mCallback, false, false, null, 0);
                    }
                }

            }

            @Override
            public void onFailure(Call<GiftListResponse> call, Throwable t) {

                // A network failure shows the cached list, then reports a generic error through
                // ExceptionUtils.
                listGift = (GiftListResponse) new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "giftList"), new TypeToken<GiftListResponse>() {
                }.getType());

                Set_giftList(listGift);

                new ExceptionUtils(context, mCallback, false, false, null, 0);

                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        context = activity;

        // Set here so the callback exists before any request can fail.
        mCallback = NewGiftListFragment.this;
    }

    @Override
    public void refresh() {
        // Adapter-driven reloads go through the same path as pull-to-refresh.
        init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the watcher added in onCreateView, so DataChange events stop calling init().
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

        // mIsRestoredFromBackstack is inherited; when it is true, the existing view is shown again
        // with no spinner and no reload.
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

    /**
     * Expects object to be a CustomDialog and selectedBtn a TextView carrying tag_first and
     * tag_second; the dialog and both tags go to APIDialogUtils. Any other types throw
     * ClassCastException.
     */
    @Override
    public void returnValue(Object object, Object selectedBtn) {

        CustomDialog myDialog = (CustomDialog) object;

        new APIDialogUtils(context, myDialog, ((TextView) selectedBtn).getTag(R.id.tag_first), ((TextView) selectedBtn).getTag(R.id.tag_second));

    }

    /**
     * Cancelling the dialog has no effect on this screen.
     */
    @Override
    public void doCancel() {

    }
}
