/*
 * Shows the details of one store: it reads a saved JSON list of stores from the "infoStoreList"
 * file, picks the entry whose id equals Cfg.Select_STORE_ID, and fills the name, phone, address,
 * opening hours, photo and HTML description. onAttach stores the hosting activity as context
 * before onCreateView runs findView, init and setListener in that order. init runs again on every
 * onResume and whenever the shared DataChange observable delivers change code 500. A phone tap
 * asks for permissions and later confirms and dials through onRequestPermissionsResult, an address
 * tap opens a map search, and a tap on the hours text toggles the weekly table.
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
import android.view.MotionEvent;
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
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.models.DataChange;
import com.galdetia.doraemon.models.DataWatcher;
import com.galdetia.doraemon.utils.FileUtils;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.ImageUtils;
import com.galdetia.doraemon.utils.PermissionUtils;
import com.galdetia.doraemon.utils.ViewResizeUtils;
import com.galdetia.doraemon.view.CustomDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Observable;

/**
 * Implements View.OnClickListener so the hours text and the weekly hours table can share the
 * single onClick handler at the end of the class.
 */
public class FragmentAboutStoreInfo extends FitnessFragment implements View.OnClickListener {
    private static final String TAG = FragmentAboutStoreInfo.class.getSimpleName();
    private View viewRoot;

    /**
     * Set in onAttach and cast to MainActivity throughout, so this fragment must be hosted by
     * MainActivity.
     */
    private Context context;
    private WebView mWebView;
    private RelativeLayout mFragmentLayout, mNameLayout, mNameLayoutTitle, mPhoneLayout, mAddressLayout;
    private NestedScrollView mScrollView;
    private TextView mStoreNameTitle, mStoreName, mStorePhone, mStoreAddress, mStoreOpenTime;
    private TextView mDayOfWeek_1, mDayOfWeek_2, mDayOfWeek_3, mDayOfWeek_4, mDayOfWeek_5, mDayOfWeek_6, mDayOfWeek_7;
    private TextView mOpenTimeDesc_1, mOpenTimeDesc_2, mOpenTimeDesc_3, mOpenTimeDesc_4, mOpenTimeDesc_5, mOpenTimeDesc_6, mOpenTimeDesc_7;
    private SimpleDraweeView mStoreImage;
    private ImageView mImageCancel, mImagePhone, mImageAddress, mImageClock, mOpenTimeIcon;
    private LinearLayout mOpenTimeDetailLayout;

    /**
     * Bitmap cache sized in kilobytes; it is built in findView and read or written through
     * addBitmapToMemoryCache and getBitmapFromMemoryCache.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    /**
     * Theme color parsed from Cfg.baseBackgroundColor in findView; it tints the icons, highlights
     * marked weekday rows and colors the dialog buttons.
     */
    int color;
    DisplayMetrics displaymetrics;

    /**
     * Observer registered on DataChange in onCreateView; only change code 500 reloads the store
     * info, and any other code is logged and ignored.
     */
    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void update(Observable o, Object obj) {
            super.update(o, obj);
            // The notifier must pass a Data instance, because any other object type makes this
            // cast throw ClassCastException.
            Data mData = (Data) obj;
            Log.i(TAG, "mData---->>" + mData.getDataChange());
            switch (mData.getDataChange()) {
                case 500:
                    init();
                    break;
            }
        }
    };

    /**
     * Installed by init on MainActivity's no-network cancel control; a tap asks MainActivity to
     * notify its no-network refresh observers.
     */
    private View.OnClickListener onRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((MainActivity) context).sendNoNetWrokRefreshObserver();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        viewRoot = inflater.inflate(R.layout.fragment_about_store_info, container, false);
        // Paired with deleteObserver in onDestroy, so the watcher stays registered across view
        // recreation until the fragment itself is destroyed.
        DataChange.getInstance().addObserver(watcher);

        displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // findView must run before init, because init writes into the views it finds and uses the
        // color it parses; setListener needs the same views.
        findView();
        init();
        setListener();
        return viewRoot;
    }

    public void findView() {
        //color
        color = Color.parseColor(Cfg.baseBackgroundColor);

        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Returning true consumes any touch that no child view handled, so it does not reach
        // whatever lies behind this fragment's layout.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mNameLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_about_store_store_name_l1);
        mNameLayoutTitle = (RelativeLayout) viewRoot.findViewById(R.id.fragment_about_store_store_name);

        mScrollView = (NestedScrollView) viewRoot.findViewById(R.id.scroll_Layout);

        mStoreNameTitle = (TextView) viewRoot.findViewById(R.id.about_store_name_title);
        mStoreImage = (SimpleDraweeView) viewRoot.findViewById(R.id.img_store);
        mImageCancel = (ImageView) viewRoot.findViewById(R.id.img_cancel);
        mImageCancel.setColorFilter(color);
        mImagePhone = (ImageView) viewRoot.findViewById(R.id.img_phone);
        mImagePhone.setColorFilter(color);
        mImageAddress = (ImageView) viewRoot.findViewById(R.id.img_address);
        mImageAddress.setColorFilter(color);
        mImageClock = (ImageView) viewRoot.findViewById(R.id.img_clock);
        mImageClock.setColorFilter(color);
        mStoreName = (TextView) viewRoot.findViewById(R.id.about_store_name);
        mPhoneLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_about_store_store_phone_l1_1);
        mStorePhone = (TextView) viewRoot.findViewById(R.id.about_phone);
        mAddressLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_about_store_store_address_l1_1);
        mOpenTimeIcon = (ImageView) viewRoot.findViewById(R.id.openTime_icon);
        mOpenTimeDetailLayout = (LinearLayout) viewRoot.findViewById(R.id.fragment_about_store_store_clock_l1_2);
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
        // Setting a click listener makes the table clickable; onClick has no case for its id, so a
        // tap here changes nothing.
        mOpenTimeDetailLayout.setOnClickListener(this);
        mStoreAddress = (TextView) viewRoot.findViewById(R.id.about_address);

        mStoreOpenTime = (TextView) viewRoot.findViewById(R.id.about_opentime);
        mStoreOpenTime.setOnClickListener(this);

        mWebView = (WebView) viewRoot.findViewById(R.id.webView_fragment_store_show_info);

        // The photo view is sized from the activity, and the scroll listener later uses its
        // measured height as the point where the sticky title appears.
        ViewResizeUtils.setSimpleDraweeViewTo16_9(mStoreImage, getActivity());

        // maxMemory is in bytes, so dividing by 1024 gives kilobytes; for a 256 MB heap that is
        // 262144 KB, and half of it, 131072 KB, becomes the cache limit.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 2;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entry size must use the same kilobyte unit as cacheSize; for example a 1920x1080
                // ARGB_8888 bitmap is 8294400 bytes, which counts as 8100.
                return bitmap.getByteCount() / 1024;
            }
        };

    }

    private void init() {
        ((MainActivity) context).mNoNetWorkCancel.setOnClickListener(onRefresh);

        // Gson returns null for null or empty input, so the loop below expects the file to hold a
        // JSON array of stores.
        ArrayList<InfoStoreResponse> listStore = new Gson()
                .fromJson(FileUtils.readFromFile(MainActivity.context, "infoStoreList"), new TypeToken<ArrayList<InfoStoreResponse>>() {
                }.getType());
        // Linear search in which the first matching store id wins, so later duplicates are
        // ignored; if nothing matches, the views keep whatever they showed before. Each entry
        // checked before the match must have a non-null store id, since equals is called on it.
        for (int i = 0; i < listStore.size(); i++) {
            if (listStore.get(i).getStoreId().equals(Cfg.Select_STORE_ID)) {
                Set_infoStore(listStore.get(i));
                break;
            }
        }
    }

    /**
     * A null store is skipped; otherwise the store must have at least one photo and at least seven
     * opening-time entries, since indexes 0 to 6 are read unchecked, and non-null phone, address
     * and open-time objects.
     */
    private void Set_infoStore(InfoStoreResponse mInfoStore) {
        InfoStoreResponse infoStore = mInfoStore;
        if (infoStore != null) {

            // Constructs ImageUtils with the first photo's URL, the target view and its filename;
            // the instance is not kept after construction.
            new ImageUtils(infoStore.getPhotoList().get(0).getUrl(), mStoreImage, infoStore.getPhotoList().get(0).getFilename());
            mStoreName.setText(infoStore.getName());
            mStoreNameTitle.setText(infoStore.getName());
            mStorePhone.setText(infoStore.getPhone().getText());
            mStoreAddress.setText(infoStore.getAddress().getText());
            mStoreOpenTime.setText(infoStore.getOpenTime().getText());

            // Opening-time entry i fills weekday row i+1, so the list order decides which row
            // shows which day; entries beyond the seventh are not shown.
            mDayOfWeek_1.setText(infoStore.getOpenTimeDetail().get(0).getDayOfWeek());
            mDayOfWeek_2.setText(infoStore.getOpenTimeDetail().get(1).getDayOfWeek());
            mDayOfWeek_3.setText(infoStore.getOpenTimeDetail().get(2).getDayOfWeek());
            mDayOfWeek_4.setText(infoStore.getOpenTimeDetail().get(3).getDayOfWeek());
            mDayOfWeek_5.setText(infoStore.getOpenTimeDetail().get(4).getDayOfWeek());
            mDayOfWeek_6.setText(infoStore.getOpenTimeDetail().get(5).getDayOfWeek());
            mDayOfWeek_7.setText(infoStore.getOpenTimeDetail().get(6).getDayOfWeek());

            mOpenTimeDesc_1.setText(infoStore.getOpenTimeDetail().get(0).getOpenTimeDesc());
            mOpenTimeDesc_2.setText(infoStore.getOpenTimeDetail().get(1).getOpenTimeDesc());
            mOpenTimeDesc_3.setText(infoStore.getOpenTimeDetail().get(2).getOpenTimeDesc());
            mOpenTimeDesc_4.setText(infoStore.getOpenTimeDetail().get(3).getOpenTimeDesc());
            mOpenTimeDesc_5.setText(infoStore.getOpenTimeDetail().get(4).getOpenTimeDesc());
            mOpenTimeDesc_6.setText(infoStore.getOpenTimeDetail().get(5).getOpenTimeDesc());
            mOpenTimeDesc_7.setText(infoStore.getOpenTimeDetail().get(6).getOpenTimeDesc());

            // Only the presence of a color is tested: a null color gives black normal text, and
            // any non-null color, whatever its value, gives the theme color in bold. For example,
            // if only entry 3 has a color, row 4 alone shows bold in the theme color.
            if (infoStore.getOpenTimeDetail().get(0).getColor() == null) {
                //black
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
            if (infoStore.getOpenTimeDetail().get(1).getColor() == null) {
                //black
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
            if (infoStore.getOpenTimeDetail().get(2).getColor() == null) {
                //black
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
            if (infoStore.getOpenTimeDetail().get(3).getColor() == null) {
                //black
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
            if (infoStore.getOpenTimeDetail().get(4).getColor() == null) {
                //black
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
            if (infoStore.getOpenTimeDetail().get(5).getColor() == null) {
                //black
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
            if (infoStore.getOpenTimeDetail().get(6).getColor() == null) {
                //black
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

            // The description is rendered as HTML with no base or history URL and UTF-8 encoding,
            // so relative links in it have no base to resolve against.
            mWebView.loadDataWithBaseURL(null, infoStore.getDescription(), "text/html", "utf-8", null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Request code 1 is handled as the result of the phone permission request; other codes go
        // to the superclass.
        switch (requestCode) {
            case 1:
                // Place the call only once every requested permission has been granted
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    callPhone();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void setListener() {
        // Shows the sticky name title once the scroll passes the photo's height and hides it when
        // scrolled back above. With a 600 px photo, scrollY 601 shows it, 599 hides it, and
        // exactly 600 changes neither state. Checking the current visibility first means
        // visibility is only set when it changes.
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Read on every scroll event, so the threshold follows the photo's current
                // measured height rather than a value captured once.
                int layoutOffset = mStoreImage.getMeasuredHeight();
                if (mNameLayoutTitle.getVisibility() == View.GONE) {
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
            public void onClick(View view) {
                //Firebase Analytic
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SingleStoreInfo_Phone", null);
                // Only the permission check happens here; the dialog and call follow later from
                // onRequestPermissionsResult when the result arrives.
                PermissionUtils.checkPermissionArray(FragmentAboutStoreInfo.this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE});
            }
        });

        mAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty address skips both the analytics event and the map intent.
                if (mStoreAddress.getText().length() > 0) {
                    //Firebase Analytic
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SingleStoreInfo_Address", null);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                    // The geo URI with coordinates 0,0 and a q parameter asks a map app to search
                    // by the address text instead of a fixed location.
                    mapIntent.setData(Uri.parse("geo:0,0?q=" + mStoreAddress.getText().toString()));
                    startActivity(mapIntent);
                }
            }
        });

        mImageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Firebase Analytic
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SingleStoreInfo_Close", null);
                // Closing is delegated to the activity's back handling rather than removing the
                // fragment directly.
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Does nothing when the phone text is empty; otherwise it shows a dialog titled with the
     * call_store string, with the number as its message and the cancel and confirm labels on its
     * two buttons, then colors both buttons and wires cancel to dismiss and confirm to dial.
     */
    private void callPhone() {
        if (mStorePhone.getText().length() > 0) {
            final CustomDialog myDialog = new CustomDialog();
            ArrayList<String> btn = new ArrayList<>();
            btn.add(context.getResources().getString(R.string.call_store_cancel));
            btn.add(context.getResources().getString(R.string.call_store_confirm));
            myDialog.showDialog((Activity) context, context.getResources().getString(R.string.call_store), mStorePhone.getText().toString(), btn);
            myDialog.txtButton1.setTextColor(color);
            myDialog.txtButton2.setTextColor(color);
            myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myDialog.onDismiss();
                }
            });
            myDialog.txtButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_CALL dials without further user confirmation in a dialer, which is
                    // why this path runs only after the CALL_PHONE permission check.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + mStorePhone.getText().toString()));
                    startActivity(callIntent);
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
        // Unregistering here ends the watcher's calls to init once the fragment is destroyed.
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
        // Reloads the store list from the file on every resume, so changes saved while paused
        // appear; on first creation init therefore runs twice, once from onCreateView and once
        // here.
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
        // The activity is kept as context before onCreateView, which relies on it through
        // findView's colors and init's MainActivity cast.
        context = activity;
    }

    /**
     * Performs a blocking network read on the calling thread, so it must run off the main thread,
     * where Android throws NetworkOnMainThreadException. An IOException gives null, and
     * BitmapFactory also returns null when the bytes cannot be decoded.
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
     * Puts the bitmap only if the key has no entry, so an existing cached bitmap is kept; LruCache
     * rejects null keys or values with NullPointerException.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemoryCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemoryCache(String key) {
        // A hit also marks the entry as most recently used, so it is evicted later than entries
        // not read.
        return mMemoryCache.get(key);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_opentime:

                // Visible means the table is open, so this tap collapses it and shows the expand
                // icon; GONE or INVISIBLE both count as closed and open it with the collapse icon.
                if (mOpenTimeDetailLayout.getVisibility() == View.VISIBLE) {
                    //Firebase Analytic
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SingleStoreInfo_TimeClose", null);
                    mOpenTimeIcon.setImageResource(R.mipmap.ic_expand);
                    mOpenTimeDetailLayout.setVisibility(View.GONE);
                } else {
                    //Firebase Analytic
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SingleStoreInfo_TimeOpen", null);
                    mOpenTimeIcon.setImageResource(R.mipmap.ic_collapse);
                    mOpenTimeDetailLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Reads the raw brand resource into one string; the buffer is sized by available(), which for
     * a raw resource usually covers the whole file.
     */
    public static String getBrandStoreJson(Context context) {
        String ver = null;
        try {
            InputStream is = context.getResources().openRawResource(R.raw.brand);
            byte[] buffer = new byte[is.available()];
            // Each read rebuilds the string from the whole buffer: typically the first read fills
            // it and the second returns -1, leaving ver as the full content, which is then trimmed
            // of surrounding whitespace.
            while (is.read(buffer) != -1) {
                ver = new String(buffer);
            }
        } catch (Exception e) {
        }
        return ver.trim();
    }
}
