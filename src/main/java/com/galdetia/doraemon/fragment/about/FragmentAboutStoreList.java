/*
 * Shows the brand's store list in a RecyclerView and lets the user phone a store. On each resume,
 * and whenever DataChange reports change code 500, init either fetches fresh data over the network
 * and caches the list in the file "infoStoreList", or shows that cached file when offline. A call
 * request arrives through checkPermission, which saves the number and asks for permissions. The
 * permission result then opens a confirm dialog that starts the call. The host activity is cast to
 * MainActivity in several places, so it must be one.
 */
package com.galdetia.doraemon.fragment.about;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.adapter.ListAdapter_AboutStore;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.models.DataChange;
import com.galdetia.doraemon.models.DataWatcher;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.utils.CallPhoneCallback;
import com.galdetia.doraemon.utils.FileUtils;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.PermissionUtils;
import com.galdetia.doraemon.utils.myLog;
import com.galdetia.doraemon.view.CustomDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 關於 -- 分店
 *
 */
public class FragmentAboutStoreList extends FitnessFragment implements CallPhoneCallback{
    private static final String TAG = FragmentAboutStoreList.class.getSimpleName();
    private View viewRoot;
    private Context context;
    private ListAdapter_AboutStore mListAdapter_About_store;
    /**
     * Static, so one value is shared by every instance of this fragment; findView hands it to the
     * adapter as the starting rows, which later loads replace through setData.
     */
    private static ArrayList<InfoStoreResponse> listStoreInfo;
    /**
     * Saved by checkPermission and read later by callPhone once the permission result arrives, so
     * it must be set before permissions are requested.
     */
    private String mPhoneNumber;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    /***　通知的資料更動的類別　*/
    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            Data mData = (Data) data;
            Log.i(TAG, "mData---->>" + mData.getDataChange());
            switch (mData.getDataChange()) {
                case 500 :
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
        viewRoot = inflater.inflate(R.layout.fragment_about_store_list, container, false);
        DataChange.getInstance().addObserver(watcher);
        findView();
        return viewRoot;
    }

    /**
     * Parsed in findView from Cfg.baseBackgroundColor and reused by callPhone to tint both dialog
     * buttons; Color.parseColor throws IllegalArgumentException if that string is not a valid
     * color.
     */
    int color;
    public void findView(){

        color = Color.parseColor(Cfg.baseBackgroundColor);

        mListAdapter_About_store = new ListAdapter_AboutStore(getActivity(), this,listStoreInfo);
        mRecyclerView = (RecyclerView) viewRoot.findViewById(R.id.about_store_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mListAdapter_About_store);

        mSwipeRefreshLayout = (SwipeRefreshLayout)viewRoot.findViewById(R.id.about_store_list_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Casting context to MainActivity relies on onAttach having stored the host
                // activity.
                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "StoreInfo_Reload", null);
                init();
                // init only enqueues requests or reads the cache, so the spinner is hidden right
                // away rather than when the server answers.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * With a network, both store requests are enqueued without waiting on each other, and only the
     * list request updates the screen; without one, the no-network cancel view is wired to
     * onRefresh and the cached list is shown.
     */
    public void init()
    {
        if(NetworkUtils.hasNetwork(context,0)) {
            API_infoStore();
            API_infoStoreList();
        }else{
            ((MainActivity)context).mNoNetWorkCancel.setOnClickListener(onRefresh);
            // Reads the JSON that API_infoStoreList last saved; Gson returns null for null or
            // empty input, which Set_infoStore ignores, so the adapter keeps its current rows.
            ArrayList<InfoStoreResponse> listStore = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "infoStoreList"),new TypeToken<ArrayList<InfoStoreResponse>>(){}.getType());//read info API
            Set_infoStore(listStore);
        }
    }

    /**
     * A null list is ignored, leaving whatever the adapter already shows; otherwise the adapter's
     * data is replaced and the whole list redrawn.
     */
    private void Set_infoStore(ArrayList<InfoStoreResponse> listStore){
        if(listStore != null){
            mListAdapter_About_store.setData(listStore);
            mListAdapter_About_store.notifyDataSetChanged();
        }
    }

    /**
     * Set on MainActivity's no-network cancel view while offline; a click calls
     * MainActivity.sendNoNetWrokRefreshObserver.
     */
    private View.OnClickListener onRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity)context).sendNoNetWrokRefreshObserver();
        }
    };

    /**
     * Fetches the single-store record for Cfg.BRAND_ID and caches it as JSON in the file
     * "infoStore"; the screen is not updated from this response.
     */
    private void API_infoStore(){
        /*** 設定API資訊　*/
        FitnessAPI.HeadData();
        /*** 設定要使用的API　*/
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        /*** 設定要Response的Model　*/
        Call<InfoStoreResponse> InfoStoreAPI = service.StoreInformation(Cfg.BRAND_ID);
        /*** 請求API　*/
        InfoStoreAPI.enqueue(new Callback<InfoStoreResponse>() {
            @Override
            public void onResponse(Call<InfoStoreResponse> call, Response<InfoStoreResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) { // 後台error
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        // Only a successful reply with no error body is written, so a failed call
                        // leaves the previous file in place.
                        FileUtils.writeToFile(context,"infoStore",new Gson().toJson(response.body()));
                    }
                } else if (!response.isSuccessful()) {
                }
            }

            @Override
            public void onFailure(Call<InfoStoreResponse> call, Throwable t) {

                myLog.d(TAG, "onFailure " + t.getMessage());
                // On failure the bundled R.raw.brand JSON, read by getBrandStoreJson, is parsed
                // into an InfoStoreResponse.
                InfoStoreResponse infoStoreResponse = new Gson().fromJson(getBrandStoreJson(context), new TypeToken<InfoStoreResponse>(){}.getType());

            }
        });

    }
    /**
     * Fetches the store list for Cfg.BRAND_ID; the body is written to "infoStoreList" before it is
     * shown, so the offline path in init later reads the list last shown.
     */
    private void API_infoStoreList(){
        /*** 設定API資訊　*/
        FitnessAPI.HeadData();
        /*** 設定要使用的API　*/
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        /*** 設定要Response的Model　*/
        Call<ArrayList<InfoStoreResponse>> InfoStoreAPI = service.StoreListInformation(Cfg.BRAND_ID);
        /*** 請求API　*/
        InfoStoreAPI.enqueue(new Callback<ArrayList<InfoStoreResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<InfoStoreResponse>> call, Response<ArrayList<InfoStoreResponse>> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) { // 後台error
                        myLog.d(TAG, response.body().toString());
                    } else {
                        FileUtils.writeToFile(MainActivity.context,"infoStoreList",new Gson().toJson(response.body()));//store info API
                        Set_infoStore(response.body());
                    }
                } else if (!response.isSuccessful()) {
                }
            }

            @Override
            public void onFailure(Call<ArrayList<InfoStoreResponse>> call, Throwable t) {

                 myLog.d(TAG, "onFailure " + t.getMessage());

            }
        });
    }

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
        // Reloads on every resume, from the network or from the cache.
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
        // Stores the host activity as the Context used by init, the dialog and the MainActivity
        // casts; it is set before onCreateView and onResume run.
        this.context = activity;
    }

    /*** permission callback function */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1: //call phone
                // Request code 1 is the phone-call request; the dialog opens only when
                // PermissionUtils.verifyPermissions accepts the grant results, and other codes go
                // to the superclass.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    callPhone();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /** call phone*/
    private void callPhone(){
        if(mPhoneNumber.length()>0){

            final CustomDialog myDialog = new CustomDialog();

            final ArrayList<String> btn = new ArrayList<>();
            btn.add(context.getResources().getString(R.string.call_store_cancel));
            btn.add(context.getResources().getString(R.string.call_store_confirm));

            myDialog.showDialog((Activity) context,context.getResources().getString(R.string.call_store),mPhoneNumber,btn);
            myDialog.txtButton1.setTextColor(color);
            myDialog.txtButton2.setTextColor(color);

            myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.onDismiss();
                }
            });
            myDialog.txtButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + mPhoneNumber));
                    // ACTION_CALL dials at once, which is why CALL_PHONE is requested in
                    // checkPermission; the activity is started through the parent fragment, so
                    // this fragment must be nested inside one.
                    getParentFragment().startActivity(callIntent);
                    myDialog.onDismiss();
                }
            });
        }
    }

    @Override
    public void checkPermission(String data) {
        mPhoneNumber = data;
        // The outcome returns through onRequestPermissionsResult, which calls callPhone; the
        // number is saved first because callPhone reads it there.
        PermissionUtils.checkPermissionArray(this, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE"});
    }

    /*** 斷網時，抓取分店店家預載檔案  */
    public static String getBrandStoreJson(Context context){

        // Loads the bundled R.raw.brand resource as text: the buffer is sized by available(), each
        // successful read rebuilds the string from the whole buffer, and the trimmed result is
        // returned; any exception while opening or reading is swallowed.
        String ver = null;
        try {
            InputStream is = context.getResources().openRawResource(R.raw.brand);
            byte[] buffer = new byte[is.available()];
            while (is.read(buffer) != -1)
                ver = new String(buffer);
        } catch (Exception e) {
        }
        return ver.trim();
    }


}
