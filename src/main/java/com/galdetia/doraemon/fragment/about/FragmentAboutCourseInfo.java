/*
 * Shows the details of one course and lets the user start a search for it. onCreateView registers
 * a DataChange observer, binds the views, and, if the network is up, fetches the course by
 * Cfg.BRAND_ID and Cfg.Select_COURSE_ID, caches the JSON to a file and fills in the image, name,
 * store tags and HTML description. A collapsing app bar listener fades the title in and tints the
 * close icon as the bar collapses. The bottom button runs a full-day search for the course, saves
 * the search state through MainActivity and ScheduleIdOrSearchConditionUtils, and switches to the
 * search fragment. API errors go to ExceptionUtils with this fragment as its DialogCallback, and
 * an observed change code of 500 runs init again.
 */
package com.galdetia.doraemon.fragment.about;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.SearchResponse;
import com.galdetia.doraemon.data.response.about.InfoCourseDetailsResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.models.DataChange;
import com.galdetia.doraemon.models.DataWatcher;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.utils.APIDialogUtils;
import com.galdetia.doraemon.utils.DialogCallback;
import com.galdetia.doraemon.utils.ExceptionUtils;
import com.galdetia.doraemon.utils.FileUtils;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.ImageUtils;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.ScheduleIdOrSearchConditionUtils;
import com.galdetia.doraemon.utils.SharedPreference;
import com.galdetia.doraemon.utils.ViewResizeUtils;
import com.galdetia.doraemon.utils.myLog;
import com.galdetia.doraemon.view.CustomDialog;
import com.galdetia.doraemon.view.TagLayout;

import java.net.SocketTimeoutException;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must be MainActivity, because context is cast to it throughout and any other
 * host throws ClassCastException.
 */
public class FragmentAboutCourseInfo extends FitnessFragment implements DialogCallback {
    private final static String TAG = FragmentAboutCourseInfo.class.getSimpleName();
    /**
     * Set in onAttach, which Android calls before onCreateView, so every later use sees the
     * attached activity.
     */
    private Context context;
    private View viewRoot;
    private RelativeLayout mFragmentLayout;

    private RelativeLayout mImageLayout;
    private RelativeLayout mButton;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private AppBarLayout mAppBarlayout;
    private ImageView mImageCancel;
    private SimpleDraweeView mAboutCourseInfoImage;
    private WebView mCourseInfoMemo;
    private TextView mTitle;
    private TextView mName;
    /**
     * Brand color parsed from Cfg.baseBackgroundColor in findView and used as the bottom button
     * background.
     */
    int color;
    private RelativeLayout mStoreDataLayout;
    private TagLayout mStoreData;
    /**
     * Always this fragment, handed to each ExceptionUtils so its dialog can report back through
     * returnValue.
     */
    private DialogCallback mCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        mCallback=this;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_about_course_info, container, false);
        // The observer is added on every onCreateView and removed only in onDestroy.
        DataChange.getInstance().addObserver(watcher);
        // findView must run first, because init and setListener use the fields it assigns.
        findView();
        init();
        setListener();
        return viewRoot;
    }

    private void findView() {
        color = Color.parseColor(Cfg.baseBackgroundColor);
        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Returning true consumes every touch on the root layout, so touches do not pass to views
        // behind this fragment.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mAppBarlayout = (AppBarLayout) viewRoot.findViewById(R.id.bar_layout);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) viewRoot.findViewById(R.id.collapsing_toolbar);

        mImageLayout = (RelativeLayout) viewRoot.findViewById(R.id.img_layout);
        mAboutCourseInfoImage = (SimpleDraweeView) viewRoot.findViewById(R.id.about_course_details_img);
        mImageCancel = (ImageView) viewRoot.findViewById(R.id.img_cancel);

        mTitle = (TextView) viewRoot.findViewById(R.id.textView_fragment_course_info_title);
        mName = (TextView) viewRoot.findViewById(R.id.textView_fragment_course_info_name);

        mStoreDataLayout = (RelativeLayout) viewRoot.findViewById(R.id.store_data_layout);
        mStoreData = (TagLayout) viewRoot.findViewById(R.id.store_data);

        mCourseInfoMemo = (WebView) viewRoot.findViewById(R.id.webView_fragment_course_info_memo);

        mButton = (RelativeLayout) viewRoot.findViewById(R.id.rl_bottom);

        // A GradientDrawable is used to give the button its brand background color.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        mButton.setBackground(gd);

        // Resizes the image container, the image and the app bar to a 16:9 ratio of the activity's
        // width.
        ViewResizeUtils.setViewGroupTo16_9(mImageLayout, getActivity());
        ViewResizeUtils.setSimpleDraweeViewTo16_9(mAboutCourseInfoImage, getActivity());
        ViewResizeUtils.setAppBarLayoutTo16_9(mAppBarlayout, getActivity());
        mCollapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        mCollapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
    }

    private void init() {
        ((MainActivity) context).mNoNetWorkCancel.setOnClickListener(onRefresh);
        // Without a network nothing is requested, and the details load only when init runs again
        // through the watcher.
        if (NetworkUtils.hasNetwork(MainActivity.context, 1)) {
            API_infoCourseDetails();
        }
    }

    private View.OnClickListener onRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity) context).sendNoNetWrokRefreshObserver();
        }
    };

    /**
     * A null response leaves every view unchanged, while a non-null one must carry a photo,
     * because getPhoto() is dereferenced without a check.
     */
    private void Set_infoCourseDetails(InfoCourseDetailsResponse infoCourseDetail) {
        if (infoCourseDetail != null) {
            ImageUtils mImageUtils = new ImageUtils(infoCourseDetail.getPhoto().getUrl(), mAboutCourseInfoImage, infoCourseDetail.getPhoto().getFilename());
            mTitle.setText(infoCourseDetail.getName());
            mName.setText(infoCourseDetail.getName());
            // The flag is stored as a string preference, and Boolean.valueOf gives true only for
            // "true" in any case, so a missing or other value makes the global Cfg.isMultiStore
            // false.
            if (SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string") != null) {
                Cfg.isMultiStore = Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string"));
            } else {
                Cfg.isMultiStore = false;
            }
            if (Cfg.isMultiStore) {
                mStoreDataLayout.setVisibility(View.VISIBLE);
                // Old tags are cleared first, so loading the details again does not add duplicate
                // store tags.
                mStoreData.removeAllViews();
                for (int i = 0; i < infoCourseDetail.getStoreList().size(); i++) {
                    View tagView = ((LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.tag_layout, null);
                    TextView tagViewText = (TextView) tagView.findViewById(R.id.tagTextView);
                    tagViewText.setText(infoCourseDetail.getStoreList().get(i).toString());
                    mStoreData.addView(tagView);
                }
            }
            // The description is rendered as HTML with no base URL.
            mCourseInfoMemo.loadDataWithBaseURL(null, infoCourseDetail.getDescription(), "text/html", "utf-8", null);
        }
    }

    private void API_infoCourseDetails() {
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        Call<InfoCourseDetailsResponse> InfoCourseDetailsAPI = service.CourseDetails(Cfg.BRAND_ID, Cfg.Select_COURSE_ID);
        InfoCourseDetailsAPI.enqueue(new Callback<InfoCourseDetailsResponse>() {
            @Override
            public void onResponse(Call<InfoCourseDetailsResponse> call, Response<InfoCourseDetailsResponse> response) {
                // For a successful Retrofit response errorBody is null, so the second branch is
                // the normal path that caches the body under "infoCourseDetails" and then shows
                // it.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        FileUtils.writeToFile(MainActivity.context, "infoCourseDetails", new Gson().toJson(response.body()));
                        Set_infoCourseDetails(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    // Codes 400, 401 and 403 pass the error body to ExceptionUtils with mode 0,
                    // while every other failed code uses mode 1 with no body.
                    if(response.code()==400 ||response.code()==401 || response.code()==403){
                        new ExceptionUtils(context,mCallback,true,response.isSuccessful(),response.errorBody(),0);
                    }else{
                        new ExceptionUtils(context,mCallback,false,false,null,1);
                    }
                }
            }


            @Override
            public void onFailure(Call<InfoCourseDetailsResponse> call, Throwable t) {
                // Every transport failure here uses mode 0, whereas API_search separates timeouts
                // from other failures.
                new ExceptionUtils(context,mCallback,false,false,null,0);
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });

    }

    /**
     * Runs only from the button click, which first sets the tag_click guard that both callbacks
     * clear.
     */
    private void API_search() {

        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        // Searches for the selected course with two empty parameters and a time window from 00:00
        // to 23:59, which is the whole day.
        Call<SearchResponse> SearchAPI = service.Search(Cfg.BRAND_ID, "", Cfg.Select_COURSE_ID, "", "00:00", "23:59");
        SearchAPI.enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                // The guard is cleared before anything else, so the button works again after any
                // outcome of the call.
                mButton.setTag(R.id.tag_click, null);
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        // error case
                        myLog.d(TAG, response.body().toString());
                        Toast.makeText(context, "List:" + response.body().getDateList().size(), Toast.LENGTH_SHORT).show();
                    } else if (response.errorBody() == null) {
                        // success case
                        myLog.d(TAG, response.body().toString());
                        // The order matters: the results and search state are all saved before the
                        // final changeCourseSearchFragment call opens the search screen.
                        FileUtils.writeToFile(MainActivity.context, "courseSearch", new Gson().toJson(response.body()));
                        ((MainActivity) context).savePreviousSearchInfo(Cfg.Select_COURSE_ID,"","00:00","23:59");
                        // The title is taken from mTitle, which holds the course name once
                        // Set_infoCourseDetails has run.
                        Cfg.chooseSearchTitle=mTitle.getText().toString();
                        ((MainActivity) context).saveFirstTimeCourseSearchData();
                        ScheduleIdOrSearchConditionUtils.saveSearchTitle((MainActivity) context, Cfg.chooseSearchTitle);
                        ScheduleIdOrSearchConditionUtils.saveSearchCondition((MainActivity) context, response.body());
                        // The same condition values as the request are saved, so the stored search
                        // matches the results that were cached.
                        ScheduleIdOrSearchConditionUtils.saveSearchConditionString((MainActivity) context, Cfg.Select_COURSE_ID, "", "00:00", "23:59");
                        ScheduleIdOrSearchConditionUtils.saveSearchType((MainActivity) context,  "0");
                        ((MainActivity) context).changeCourseSearchFragment(0,"");

                    }

                } else if (!response.isSuccessful()) {
                    if(response.code()==400 ||response.code()==401 || response.code()==403){
                        new ExceptionUtils(context,mCallback,true,response.isSuccessful(),response.errorBody(),0);

                    }else{
                        new ExceptionUtils(context,mCallback,false,false,null,1);
                    }

                }

            }


            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                mButton.setTag(R.id.tag_click, null);
                // A SocketTimeoutException uses mode 2, and any other failure uses mode 1.
                if(t instanceof SocketTimeoutException){
                    new ExceptionUtils(context,mCallback,false,false,null,2);
                }else{
                    new ExceptionUtils(context,mCallback,false,false,null,1);
                }

                myLog.d(TAG, "onFailure " + t.getMessage());

            }
        });

    }


    private void setListener() {
        mAppBarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The first three characters are dropped and the next six are read as RR, GG and
                // BB hex, so a value such as "#FF3366CC" yields R=0x33, G=0x66, B=0xCC.
                String ColorStr = Cfg.baseBackgroundColor.substring(3);
                int sourceR = Integer.parseInt(ColorStr.substring(0, 2), 16);
                int sourceG = Integer.parseInt(ColorStr.substring(2, 4), 16);
                int sourceB = Integer.parseInt(ColorStr.substring(4, 6), 16);
                // Each channel moves linearly from 255 when the bar is expanded (offset 0) to the
                // source value when fully collapsed (offset = -range); with sourceR 51, range 200
                // and offset -100, this gives 255 - 204*100/200 = 153.
                int tempR = 255 - (255 - sourceR) * Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                int tempG = 255 - (255 - sourceG) * Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                int tempB = 255 - (255 - sourceB) * Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                mImageCancel.setColorFilter(Color.argb(255, tempR, tempG, tempB));
                // The title alpha rises from 0 when expanded to 255 when collapsed, so offset -100
                // of a 200 range gives 127 after integer division.
                int tmep = Math.abs(verticalOffset) * 255 / appBarLayout.getTotalScrollRange();
                mTitle.setTextColor(Color.argb(tmep, 0, 0, 0));
            }
        });

        mImageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close tap is logged before going back, so the event is recorded while the
                // fragment is still attached.
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SingleCourseInfo_Close", null);
                getActivity().onBackPressed();
            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag_click tag acts as an in-flight flag, so taps are ignored while a search
                // is pending or when there is no network.
                if (NetworkUtils.hasNetwork(context, 1) && mButton.getTag(R.id.tag_click) == null) {
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SingleCourseInfo_SearchBtn", null);
                    // The tag is set before the call is queued, so a quick second tap cannot start
                    // a second search.
                    mButton.setTag(R.id.tag_click, true);
                    API_search();
                }

            }
        });
    }

    /**
     * Listens on the shared DataChange subject, and change code 500 runs init again, which retries
     * the details request when the network is up.
     */
    private DataWatcher watcher = new DataWatcher() {

        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            Data mData = (Data) data;
            Log.i(TAG, "mData---->>" + mData.getDataChange());
            switch (mData.getDataChange()) {

                case 500:
                    init();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the watcher so DataChange stops calling into this fragment once it is
        // destroyed.
        DataChange.getInstance().deleteObserver(watcher);
        Log.d(TAG, "onDestroy: ");

    }


    @Override
    public void doCancel() {

    }

    @Override
    public void returnValue(Object object, Object selectedBtn) {
        // The callback must pass a CustomDialog and a TextView button, and the button's two tags
        // are forwarded to APIDialogUtils with the dialog.
        CustomDialog myDialog = (CustomDialog) object;
        new APIDialogUtils(context,myDialog,((TextView)selectedBtn).getTag(R.id.tag_first),((TextView)selectedBtn).getTag(R.id.tag_second));

    }

}
