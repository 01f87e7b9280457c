/*
 * Shows a store's details (name, photo, phone, address, weekly opening hours and an HTML
 * description) and lets the user call the store or open its address in a map app. Each resume
 * calls init, which fetches the data over Retrofit when a network is available and otherwise
 * renders a copy cached in a file or, failing that, JSON bundled as a raw resource. A successful
 * fetch overwrites the file cache, so the offline path shows the last data fetched. A shared
 * DataChange observer can also trigger a reload, and a scroll listener shows a sticky name header
 * once the photo has scrolled out of view.
 */
package com.galdetia.doraemon.fragment.about;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.models.DataChange;
import com.galdetia.doraemon.models.DataWatcher;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.utils.FileUtils;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.ImageUtils;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.PermissionUtils;
import com.galdetia.doraemon.utils.ViewResizeUtils;
import com.galdetia.doraemon.utils.myLog;
import com.galdetia.doraemon.view.CustomDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be attached to a MainActivity, since the stored context is cast to it for the no-network
 * button, the refresh call and the Firebase Analytics instance.
 */
public class FragmentAboutStore extends FitnessFragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; every findViewById in findView searches it, so it must be set
     * before findView runs.
     */
    private View viewRoot;
    private Context context;
    private static final String TAG = FragmentAboutStore.class.getSimpleName();
    /**
     * In-memory bitmap cache, sized in kilobytes. It is created in findView, so the cache helpers
     * below work only after onCreateView.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    private RelativeLayout mNameLayout, mNameLayoutTitle, mPhoneLayout, mAddressLayout;
    private LinearLayout mOpenTimeDetailLayout;
    private NestedScrollView mScrollView;
    private TextView mDayOfWeek_1, mDayOfWeek_2, mDayOfWeek_3, mDayOfWeek_4;
    private TextView mDayOfWeek_5, mDayOfWeek_6, mDayOfWeek_7;
    private TextView mOpenTimeDesc_1, mOpenTimeDesc_2, mOpenTimeDesc_3, mOpenTimeDesc_4;
    private TextView mOpenTimeDesc_5, mOpenTimeDesc_6, mOpenTimeDesc_7;
    private TextView mStoreName, mStoreNameTitle, mStorePhone, mStoreAddress, mStoreOpenTime;
    private ImageView mImagePhone, mImageAddress, mImageOpenTime, mOpenTimeIcon;
    private SimpleDraweeView mStoreImage;


    /**
     * Filled with the default display's metrics in onCreateView.
     */
    DisplayMetrics displaymetrics;

    private WebView mWebView;


    /**
     * Observer registered on the shared DataChange instance. A change code of 500 re-runs init,
     * and every other code is ignored.
     */
    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void update(Observable o, Object mData) {
            super.update(o, mData);
            Data data = (Data) mData;
            Log.i(TAG, "mData---->>" + data.getDataChange());
            switch (data.getDataChange()) {
                case 500:
                    FragmentAboutStore.this.init();
                    break;
            }
        }
    };
    /**
     * Theme color parsed from Cfg.baseBackgroundColor on each Set_infoStore call and used for
     * highlighted days.
     */
    int color;
    /**
     * Attached to the activity's no-network cancel button while offline. It asks MainActivity to
     * notify its refresh observers rather than reloading here directly.
     */
    private View.OnClickListener onRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity) context).sendNoNetWrokRefreshObserver();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, registers the observer, reads display metrics, then binds views and
     * listeners. Data is not loaded here; onResume calls init after this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        viewRoot = inflater.inflate(R.layout.fragment_about_store, container, false);
        // Paired with deleteObserver in onDestroy. java.util.Observable ignores an observer that
        // is already registered, so a recreated view does not add it twice.
        DataChange.getInstance().addObserver(watcher);
        displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // findView must come before setListener, because setListener dereferences the scroll view
        // and layouts that findView assigns.
        findView();
        setListener();
        return viewRoot;
    }

    /**
     * Binds every view field, tints the three row icons with the theme color and creates the
     * bitmap cache.
     */
    public void findView() {
        // This local color is used only for the icon tints and is separate from the color field.
        int color = Color.parseColor(Cfg.baseBackgroundColor);
        mNameLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_about_store_store_name_l1);
        mNameLayoutTitle = (RelativeLayout) viewRoot.findViewById(R.id.fragment_about_store_store_name);

        mScrollView = (NestedScrollView) viewRoot.findViewById(R.id.scroll_Layout);

        mStoreNameTitle = (TextView) viewRoot.findViewById(R.id.about_store_name_title);
        mStoreImage = (SimpleDraweeView) viewRoot.findViewById(R.id.img_store);

        mStoreName = (TextView) viewRoot.findViewById(R.id.about_store_name);
        mPhoneLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_about_store_store_phone_l1_1);
        mStorePhone = (TextView) viewRoot.findViewById(R.id.about_phone);

        mImagePhone = (ImageView) viewRoot.findViewById(R.id.img_phone);
        mImagePhone.setColorFilter(color);
        mAddressLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_about_store_store_address_l1_1);

        mImageAddress = (ImageView) viewRoot.findViewById(R.id.img_address);
        mImageAddress.setColorFilter(color);
        mOpenTimeIcon = (ImageView) viewRoot.findViewById(R.id.openTime_icon);
        mOpenTimeDetailLayout = (LinearLayout) viewRoot.findViewById(R.id.fragment_about_store_store_clock_l1_2);

        mImageOpenTime = (ImageView) viewRoot.findViewById(R.id.img_clock);
        mImageOpenTime.setColorFilter(color);

        mDayOfWeek_1 = (TextView) viewRoot.findViewById(R.id.dayOfWeek_1);
        mDayOfWeek_2 = (TextView) viewRoot.findViewById(R.id.dayOfWeek_2);
        mDayOfWeek_3 = (TextView) viewRoot.findViewById(R.id.dayOfWeek_3);
        mDayOfWeek_4 = (TextView) viewRoot.findViewById(R.id.dayOfWeek_4);
        mDayOfWeek_5 = (TextView) viewRoot.findViewById(R.id.dayOfWeek_5);
        mDayOfWeek_6 = (TextView) viewRoot.findViewById(R.id.dayOfWeek_6);
        mDayOfWeek_7 = (TextView) viewRoot.findViewById(R.id.dayOfWeek_7);

        mOpenTimeDesc_1 = (TextView) viewRoot.findViewById(R.id.openTimeDesc_1);
        mOpenTimeDesc_2 = (TextView) viewRoot.findViewById(R.id.openTimeDesc_2);
        mOpenTimeDesc_3 = (TextView) viewRoot.findViewById(R.id.openTimeDesc_3);
        mOpenTimeDesc_4 = (TextView) viewRoot.findViewById(R.id.openTimeDesc_4);
        mOpenTimeDesc_5 = (TextView) viewRoot.findViewById(R.id.openTimeDesc_5);
        mOpenTimeDesc_6 = (TextView) viewRoot.findViewById(R.id.openTimeDesc_6);
        mOpenTimeDesc_7 = (TextView) viewRoot.findViewById(R.id.openTimeDesc_7);

        // The detail layout is routed to onClick as well, but onClick acts only on the
        // opening-time text id, so taps on the detail list reach the default branch and do
        // nothing.
        mOpenTimeDetailLayout.setOnClickListener(this);

        mStoreAddress = (TextView) viewRoot.findViewById(R.id.about_address);
        mStoreOpenTime = (TextView) viewRoot.findViewById(R.id.about_opentime);
        mStoreOpenTime.setOnClickListener(this);

        mWebView = (WebView) viewRoot.findViewById(R.id.webView_fragment_store_show_info);
        ViewResizeUtils.setSimpleDraweeViewTo16_9(mStoreImage, getActivity());
        //Caching bitmap
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Half the heap goes to the cache, for example 131072 KB with a 256 MB heap.
        final int cacheSize = maxMemory / 2;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entries are weighed in KB to match the cache's unit. A 1920x1080 ARGB_8888
                // bitmap is 8294400 bytes, so it counts as 8100.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Chooses the data source. Online, it calls the API, which renders asynchronously. Offline, it
     * renders the file cache at once, or the bundled JSON if there is no cache.
     */
    public void init() {
        if (NetworkUtils.hasNetwork(context, 0)) {
            API_infoStore();
        } else {
            ((MainActivity) context).mNoNetWorkCancel.setOnClickListener(onRefresh);
            // Reads the JSON that the last successful API call wrote under the name "infoStore"; a
            // null parse result means nothing usable was cached.
            InfoStoreResponse infoStore = new Gson().fromJson(FileUtils.readFromFile(context, "infoStore"), new TypeToken<InfoStoreResponse>() {
            }.getType());
            if (infoStore != null) {
                Set_infoStore(infoStore);
            }else {
                // Fallback to the brand JSON packaged in res/raw, parsed into the same response
                // type.
                InfoStoreResponse infoStoreLocalJson = new Gson().fromJson(getBrandStoreJson(context), new TypeToken<InfoStoreResponse>() {
                }.getType());
                Set_infoStore(infoStoreLocalJson);
            }
        }
    }

    /**
     * Fills every view from a response and does nothing for null. It expects at least one photo
     * and at least seven open-time entries; entries 0 to 6 map to rows 1 to 7 in order.
     */
    private void Set_infoStore(InfoStoreResponse infoStoreResponse) {
        // Parsed again on each call, so a change to Cfg.baseBackgroundColor shows up on the next
        // render.
        color = Color.parseColor(Cfg.baseBackgroundColor);
        if (infoStoreResponse != null) {
            // Only the first photo is used. Its URL and filename go to ImageUtils along with the
            // image view.
            new ImageUtils(infoStoreResponse.getPhotoList().get(0).getUrl(), mStoreImage, infoStoreResponse.getPhotoList().get(0).getFilename());
            mStoreName.setText(infoStoreResponse.getName());
            mStoreNameTitle.setText(infoStoreResponse.getName());
            mStorePhone.setText(infoStoreResponse.getPhone().getText());
            mStoreAddress.setText(infoStoreResponse.getAddress().getText());
            mStoreOpenTime.setText(infoStoreResponse.getOpenTime().getText());
            // Each row copies the day label and the description from the entry at the same index.
            mDayOfWeek_1.setText(infoStoreResponse.getOpenTimeDetail().get(0).getDayOfWeek());
            mDayOfWeek_2.setText(infoStoreResponse.getOpenTimeDetail().get(1).getDayOfWeek());
            mDayOfWeek_3.setText(infoStoreResponse.getOpenTimeDetail().get(2).getDayOfWeek());
            mDayOfWeek_4.setText(infoStoreResponse.getOpenTimeDetail().get(3).getDayOfWeek());
            mDayOfWeek_5.setText(infoStoreResponse.getOpenTimeDetail().get(4).getDayOfWeek());
            mDayOfWeek_6.setText(infoStoreResponse.getOpenTimeDetail().get(5).getDayOfWeek());
            mDayOfWeek_7.setText(infoStoreResponse.getOpenTimeDetail().get(6).getDayOfWeek());
            mOpenTimeDesc_1.setText(infoStoreResponse.getOpenTimeDetail().get(0).getOpenTimeDesc());
            mOpenTimeDesc_2.setText(infoStoreResponse.getOpenTimeDetail().get(1).getOpenTimeDesc());
            mOpenTimeDesc_3.setText(infoStoreResponse.getOpenTimeDetail().get(2).getOpenTimeDesc());
            mOpenTimeDesc_4.setText(infoStoreResponse.getOpenTimeDetail().get(3).getOpenTimeDesc());
            mOpenTimeDesc_5.setText(infoStoreResponse.getOpenTimeDetail().get(4).getOpenTimeDesc());
            mOpenTimeDesc_6.setText(infoStoreResponse.getOpenTimeDetail().get(5).getOpenTimeDesc());
            mOpenTimeDesc_7.setText(infoStoreResponse.getOpenTimeDetail().get(6).getOpenTimeDesc());

            // Only whether an entry's color is null matters. Null gives black, normal text; any
            // value gives the theme color in bold, and the value itself is never applied. The same
            // rule repeats for all seven rows.
            if (infoStoreResponse.getOpenTimeDetail().get(0).getColor() == null) {
                mDayOfWeek_1.setTextColor(context.getResources().getColor(R.color.fitness_black));
                mOpenTimeDesc_1.setTextColor(context.getResources().getColor(R.color.fitness_black));
                mDayOfWeek_1.setTypeface(null, Typeface.NORMAL);
                mOpenTimeDesc_1.setTypeface(null, Typeface.NORMAL);
            } else {
                mDayOfWeek_1.setTextColor(color);
                mOpenTimeDesc_1.setTextColor(color);
                mDayOfWeek_1.setTypeface(null, Typeface.BOLD);
                mOpenTimeDesc_1.setTypeface(null, Typeface.BOLD);
            }
            if (infoStoreResponse.getOpenTimeDetail().get(1).getColor() == null) {
                mDayOfWeek_2.setTextColor(context.getResources().getColor(R.color.fitness_black));
                mOpenTimeDesc_2.setTextColor(context.getResources().getColor(R.color.fitness_black));
                mDayOfWeek_2.setTypeface(null, Typeface.NORMAL);
                mOpenTimeDesc_2.setTypeface(null, Typeface.NORMAL);
            } else {
                mDayOfWeek_2.setTextColor(color);
                mOpenTimeDesc_2.setTextColor(color);
                mDayOfWeek_2.setTypeface(null, Typeface.BOLD);
                mOpenTimeDesc_2.setTypeface(null, Typeface.BOLD);
            }
            if (infoStoreResponse.getOpenTimeDetail().get(2).getColor() == null) {
                mDayOfWeek_3.setTextColor(context.getResources().getColor(R.color.fitness_black));
                mOpenTimeDesc_3.setTextColor(context.getResources().getColor(R.color.fitness_black));
                mDayOfWeek_3.setTypeface(null, Typeface.NORMAL);
                mOpenTimeDesc_3.setTypeface(null, Typeface.NORMAL);
            } else {
                mDayOfWeek_3.setTextColor(color);
                mOpenTimeDesc_3.setTextColor(color);
                mDayOfWeek_3.setTypeface(null, Typeface.BOLD);
                mOpenTimeDesc_3.setTypeface(null, Typeface.BOLD);
            }
            if (infoStoreResponse.getOpenTimeDetail().get(3).getColor() == null) {
                mDayOfWeek_4.setTextColor(context.getResources().getColor(R.color.fitness_black));
                mOpenTimeDesc_4.setTextColor(context.getResources().getColor(R.color.fitness_black));
                mDayOfWeek_4.setTypeface(null, Typeface.NORMAL);
                mOpenTimeDesc_4.setTypeface(null, Typeface.NORMAL);
            } else {
                mDayOfWeek_4.setTextColor(color);
                mOpenTimeDesc_4.setTextColor(color);
                mDayOfWeek_4.setTypeface(null, Typeface.BOLD);
                mOpenTimeDesc_4.setTypeface(null, Typeface.BOLD);
            }
            if (infoStoreResponse.getOpenTimeDetail().get(4).getColor() == null) {
                mDayOfWeek_5.setTextColor(context.getResources().getColor(R.color.fitness_black));
                mOpenTimeDesc_5.setTextColor(context.getResources().getColor(R.color.fitness_black));
                mDayOfWeek_5.setTypeface(null, Typeface.NORMAL);
                mOpenTimeDesc_5.setTypeface(null, Typeface.NORMAL);
            } else {
                mDayOfWeek_5.setTextColor(color);
                mOpenTimeDesc_5.setTextColor(color);
                mDayOfWeek_5.setTypeface(null, Typeface.BOLD);
                mOpenTimeDesc_5.setTypeface(null, Typeface.BOLD);
            }
            if (infoStoreResponse.getOpenTimeDetail().get(5).getColor() == null) {
                mDayOfWeek_6.setTextColor(context.getResources().getColor(R.color.fitness_black));
                mOpenTimeDesc_6.setTextColor(context.getResources().getColor(R.color.fitness_black));
                mDayOfWeek_6.setTypeface(null, Typeface.NORMAL);
                mOpenTimeDesc_6.setTypeface(null, Typeface.NORMAL);
            } else {
                mDayOfWeek_6.setTextColor(color);
                mOpenTimeDesc_6.setTextColor(color);
                mDayOfWeek_6.setTypeface(null, Typeface.BOLD);
                mOpenTimeDesc_6.setTypeface(null, Typeface.BOLD);
            }
            if (infoStoreResponse.getOpenTimeDetail().get(6).getColor() == null) {
                mDayOfWeek_7.setTextColor(context.getResources().getColor(R.color.fitness_black));
                mOpenTimeDesc_7.setTextColor(context.getResources().getColor(R.color.fitness_black));
                mDayOfWeek_7.setTypeface(null, Typeface.NORMAL);
                mOpenTimeDesc_7.setTypeface(null, Typeface.NORMAL);
            } else {
                mDayOfWeek_7.setTextColor(color);
                mOpenTimeDesc_7.setTextColor(color);
                mDayOfWeek_7.setTypeface(null, Typeface.BOLD);
                mOpenTimeDesc_7.setTypeface(null, Typeface.BOLD);
            }
            // Renders the description as UTF-8 HTML with no base URL.
            mWebView.loadDataWithBaseURL(null, infoStoreResponse.getDescription(), "text/html", "utf-8", null);
        }
    }

    /**
     * Requests store info for Cfg.BRAND_ID on a background thread through Retrofit. Callbacks
     * arrive on Android's main thread, so they update views directly.
     */
    private void API_infoStore() {
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        // The brand id from Cfg selects which store's information is returned.
        Call<InfoStoreResponse> InfoStoreAPI = service.StoreInformation(Cfg.BRAND_ID);
        InfoStoreAPI.enqueue(new Callback<InfoStoreResponse>() {
            @Override
            public void onResponse(Call<InfoStoreResponse> call, Response<InfoStoreResponse> response) {
                // Only a successful response with no error body is saved and rendered. A
                // non-successful response leaves the current screen as it is.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        // The cache is written before rendering, so the offline path in init later
                        // reads this same JSON.
                        FileUtils.writeToFile(context, "infoStore", new Gson().toJson(response.body()));
                        Set_infoStore(response.body());
                    }
                } else if (!response.isSuccessful()) {
                }
            }

            // Failed requests fall back to the bundled raw JSON, not the file cache that init uses
            // offline.
            @Override
            public void onFailure(Call<InfoStoreResponse> call, Throwable t) {
                myLog.d(TAG, "onFailure " + t.getMessage());
                InfoStoreResponse infoStoreLocalJson = new Gson().fromJson(getBrandStoreJson(context), new TypeToken<InfoStoreResponse>() {
                }.getType());
                Set_infoStore(infoStoreLocalJson);
            }
        });
    }


    /**
     * Handles request code 1. If verifyPermissions accepts the grant results, the call dialog is
     * shown; other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    callPhone();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Adds the sticky-title scroll behavior and the phone and address taps. The open-time toggle
     * is wired separately through onClick.
     */
    private void setListener() {
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The photo's measured height is the threshold, read on every scroll so it follows
                // the 16:9 sizing.
                int layoutOffset = mStoreImage.getMeasuredHeight();
                if (mNameLayoutTitle.getVisibility() == View.GONE) {
                    // The title appears only above the threshold and hides only below it. For a
                    // 600 px photo, scrollY 601 shows it, 599 hides it, and exactly 600 keeps the
                    // current state.
                    if (scrollY > layoutOffset) {
                        mNameLayoutTitle.setVisibility(View.VISIBLE);
                    }
                } else if (mNameLayoutTitle.getVisibility() == View.VISIBLE) {
                    if (scrollY < layoutOffset) {
                        mNameLayoutTitle.setVisibility(View.GONE);
                    }
                }
            }
        });
        mPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "StoreInfo_Phone", null);
                // The tap requests CALL_PHONE first; the dialog opens from
                // onRequestPermissionsResult once the grant succeeds.
                PermissionUtils.checkPermissionArray(FragmentAboutStore.this, new String[]{Manifest.permission.CALL_PHONE});
            }
        });
        mAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty address does nothing, and no analytics event is logged.
                if (mStoreAddress.getText().length() > 0) {
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "StoreInfo_Address", null);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                    // Uses the geo URI form with 0,0 coordinates and a q= search, so the map app
                    // searches for the address text.
                    mapIntent.setData(Uri.parse("geo:0,0?q=" + mStoreAddress.getText().toString()));

                    // Launched through the parent fragment, so this fragment must be nested inside
                    // another one.
                    getParentFragment().startActivity(mapIntent);
                }
            }
        });
    }

    /**
     * Shows a confirm dialog for the displayed phone number, and only when that number is
     * non-empty.
     */
    private void callPhone() {
        if (mStorePhone.getText().length() > 0) {
            final CustomDialog myDialog = new CustomDialog();
            // Cancel text is added before confirm. The first button only dismisses the dialog, and
            // the second places the call.
            final ArrayList<String> btn = new ArrayList<>();
            btn.add(context.getResources().getString(R.string.call_store_cancel));
            btn.add(context.getResources().getString(R.string.call_store_confirm));
            myDialog.showDialog(getActivity(), context.getResources().getString(R.string.call_store), mStorePhone.getText().toString(), btn);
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
                    callIntent.setData(Uri.parse("tel:" + mStorePhone.getText().toString()));

                    // ACTION_CALL dials directly without the dialer screen, which is why the
                    // CALL_PHONE grant has to come first. The dialog is dismissed after the call
                    // starts.
                    getParentFragment().startActivity(callIntent);
                    myDialog.onDismiss();
                }
            });
        }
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

    /**
     * Reloads the store data every time the fragment resumes, not just on first display.
     */
    @Override
    public void onResume() {
        super.onResume();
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
        // This activity is the context that init, Set_infoStore and the listeners use and cast to
        // MainActivity.
        this.context = activity;
    }

    /**
     * Opens an HTTP connection and decodes the stream into a bitmap, returning null on any
     * IOException. It blocks, so it must not run on the main thread.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * for bitmap
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Adds the bitmap only when the key is absent, so the first bitmap stored under a key
        // stays until LRU eviction.
        if (getBitmapFromMemoryCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * Returns null for unknown or evicted keys.
     */
    public Bitmap getBitmapFromMemoryCache(String key) {
        return mMemoryCache.get(key);
    }

    @Override
    public void onClick(View v) {
        // Only the opening-time text toggles the detail list. The analytics event and the icon
        // change follow the new state: expand icon when closing, collapse icon when opening.
        switch (v.getId()) {
            case R.id.about_opentime:
                if (mOpenTimeDetailLayout.getVisibility() == View.VISIBLE) {
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "StoreInfo_TimeClose", null);
                    mOpenTimeIcon.setImageResource(R.mipmap.ic_expand);
                    mOpenTimeDetailLayout.setVisibility(View.GONE);
                } else {
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "StoreInfo_TimeOpen", null);
                    mOpenTimeIcon.setImageResource(R.mipmap.ic_collapse);
                    mOpenTimeDetailLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Reads the res/raw brand resource as text for use as fallback store data. Any read error is
     * swallowed.
     */
    public static String getBrandStoreJson(Context mContext) {
        String json = null;
        try {
            InputStream is = mContext.getResources().openRawResource(R.raw.brand);
            // The buffer is sized from available(), and the whole resource is decoded with the
            // platform default charset.
            int size = is.available();
            byte[] buffer = new byte[size];
            // Each read that returns data rebuilds the string from the full buffer; the loop ends
            // when read returns -1.
            while (is.read(buffer) != -1) {
                json = new String(buffer);
            }
        } catch (Exception e) {
        }
        // Trimming strips surrounding whitespace from the file before Gson parses it.
        return json.trim();
    }
}
