/*
 * Shows one teacher's details on a collapsing-toolbar screen and lets the user start a course
 * search for that teacher. onAttach stores the host activity, which is cast to MainActivity
 * throughout, and makes this fragment its own DialogCallback. onCreateView then registers a
 * DataChange observer, binds views, requests the details, and wires listeners. The details
 * response is cached to a file and then drawn into the image, name, store tags and HTML
 * description. The bottom button runs a whole-day search by teacher, saves the search state
 * through MainActivity and ScheduleIdOrSearchConditionUtils, and switches to the course search
 * screen; error responses are handed to ExceptionUtils with this fragment as callback.
 */
package com.galdetia.doraemon.fragment.about;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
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
import com.galdetia.doraemon.data.response.about.InfoTeacherDetailsResponse;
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

public class FragmentAboutTeacherInfo extends FitnessFragment implements DialogCallback {
    private static final String TAG = FragmentAboutTeacherInfo.class.getSimpleName();
    /**
     * Host activity saved in onAttach; every cast to MainActivity relies on the fragment being
     * attached to one.
     */
    private Context context;

    private View viewRoot;
    private RelativeLayout mFragmentLayout;
    private AppBarLayout mAppBarlayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private RelativeLayout mImageLayout;
    private SimpleDraweeView mAboutTeacherInfoImage;
    private TextView mTitle;
    private TextView mName;
    private RelativeLayout mStoreDataLayout;
    private TagLayout mStoreData;
    private WebView mTeacherInfoMemo;
    private RelativeLayout mButton;
    private ImageView mImageCancel;
    private Toolbar mToolbar;

    /**
     * Parsed once in findView from Cfg.baseBackgroundColor and used only for the bottom button's
     * fill.
     */
    int color;
    /**
     * Always this fragment, so dialogs opened by ExceptionUtils report back to returnValue and
     * doCancel here.
     */
    private DialogCallback mCallback;

    /**
     * Observer on the DataChange singleton, registered in onCreateView and removed in onDestroy; a
     * notification whose change code is 500 reruns init and so the details request.
     */
    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            // Assumes every notification carries a Data object; any other argument type would
            // throw ClassCastException.
            Data mData = (Data) arg;
            Log.i(TAG, "mData---->>" + mData.getDataChange());
            switch (mData.getDataChange()) {
                case 500:
                    init();
                    break;
            }
        }
    };

    //Not Connect Network
    private View.OnClickListener onRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity) context).sendNoNetWrokRefreshObserver();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        mCallback = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findView must run before init, because the details callback writes into the bound views;
        // setListener also needs those views to exist.
        viewRoot = inflater.inflate(R.layout.fragment_about_teacher_info, container, false);
        DataChange.getInstance().addObserver(watcher);
        findView();
        init();
        setListener();
        return this.viewRoot;
    }

    private void findView() {
        color = Color.parseColor(Cfg.baseBackgroundColor);
        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Returning true consumes every touch on the root layout, so touches on empty areas are
        // not passed to views drawn beneath this fragment.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mAppBarlayout = (AppBarLayout) viewRoot.findViewById(R.id.bar_layout);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) viewRoot.findViewById(R.id.collapsing_toolbar);
        mImageLayout = (RelativeLayout) viewRoot.findViewById(R.id.img_layout);
        mAboutTeacherInfoImage = (SimpleDraweeView) viewRoot.findViewById(R.id.about_teacher_details_img);

        mToolbar = (Toolbar) viewRoot.findViewById(R.id.toolbar);
        mImageCancel = (ImageView) viewRoot.findViewById(R.id.img_cancel);

        mTitle = (TextView) viewRoot.findViewById(R.id.textView_fragment_teacher_info_title);
        mName = (TextView) viewRoot.findViewById(R.id.textView_fragment_teacher_info_name);


        mStoreDataLayout = (RelativeLayout) viewRoot.findViewById(R.id.store_data_layout);
        mStoreData = (TagLayout) viewRoot.findViewById(R.id.store_data);
        mTeacherInfoMemo = (WebView) viewRoot.findViewById(R.id.webView_fragment_teacher_info_memo);
        mButton = (RelativeLayout) viewRoot.findViewById(R.id.rl_bottom);

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        mButton.setBackground(gd);
        // The header image area, the drawee and the app bar are all sized by ViewResizeUtils, so
        // the three keep matching heights.
        ViewResizeUtils.setViewGroupTo16_9(mImageLayout, getActivity());
        ViewResizeUtils.setSimpleDraweeViewTo16_9(mAboutTeacherInfoImage, getActivity());
        ViewResizeUtils.setAppBarLayoutTo16_9(mAppBarlayout, getActivity());
        mCollapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        mCollapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Points MainActivity's shared no-network cancel button at this fragment's refresh listener,
     * then requests details only if a network is present. Without a network nothing loads until a
     * DataChange notification calls init again.
     */
    private void init() {
        ((MainActivity) context).mNoNetWorkCancel.setOnClickListener(onRefresh);
        if (NetworkUtils.hasNetwork(MainActivity.context, 1))
            API_infoTeacherDetails();
    }

    /**
     * A null response is ignored. The name fills both the title and the body text; the title is
     * later faded in by the app bar offset listener.
     */
    private void Set_infoTeacherDetails(InfoTeacherDetailsResponse infoTeacherDetails) {
        if (infoTeacherDetails != null) {
            new ImageUtils(infoTeacherDetails.getPhoto().getUrl(), mAboutTeacherInfoImage, infoTeacherDetails.getPhoto().getFilename());
            mTitle.setText(infoTeacherDetails.getName());
            mName.setText(infoTeacherDetails.getName());

            // The flag is stored as a string preference. Boolean.valueOf yields true only for
            // "true" in any letter case, and a missing preference means single-store mode, where
            // the tag area is left unchanged.
            if (SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string") != null) {
                Cfg.isMultiStore = Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string"));
            } else {
                Cfg.isMultiStore = false;
            }

            if (Cfg.isMultiStore) {
                mStoreDataLayout.setVisibility(View.VISIBLE);
                // Clearing first keeps tags from piling up when init runs again and the response
                // is drawn a second time.
                mStoreData.removeAllViews();
                for (int i = 0; i < infoTeacherDetails.getStoreList().size(); i++) {
                    View tagView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tag_layout, null);
                    TextView storeName = (TextView) tagView.findViewById(R.id.tagTextView);
                    // Each store list entry is cast to String, so the list must hold only strings.
                    storeName.setText(((String) infoTeacherDetails.getStoreList().get(i)).toString());
                    mStoreData.addView(tagView);
                }
            }
            // Loads the description as HTML with no base URL, so relative links and images in it
            // cannot resolve against a site.
            mTeacherInfoMemo.loadDataWithBaseURL(null, infoTeacherDetails.getDescription(), "text/html", "utf-8", null);
        }
    }

    /**
     * FitnessAPI.HeadData runs before the service is created, and the request is keyed by
     * Cfg.BRAND_ID and Cfg.Select_TEACHER_ID. A successful response with no error body is cached
     * as JSON in the "infoTeacherDetails" file and then drawn; unsuccessful responses and failures
     * leave the screen unchanged, and failures are only logged.
     */
    private void API_infoTeacherDetails() {
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        Call<InfoTeacherDetailsResponse> InfoTeacherDetailsAPI = service.TeacherDetails(Cfg.BRAND_ID, Cfg.Select_TEACHER_ID);
        InfoTeacherDetailsAPI.enqueue(new Callback<InfoTeacherDetailsResponse>() {
            @Override
            public void onResponse(Call<InfoTeacherDetailsResponse> call, Response<InfoTeacherDetailsResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());

                    } else if (response.errorBody() == null) {
                        FileUtils.writeToFile(MainActivity.context, "infoTeacherDetails", new Gson().toJson(response.body()));
                        Set_infoTeacherDetails(response.body());
                    }
                } else if (!response.isSuccessful()) {

                }
            }

            @Override
            public void onFailure(Call<InfoTeacherDetailsResponse> call, Throwable t) {
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    private void API_search() {
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        // Searches with two empty criteria, the selected teacher and the range 00:00 to 23:59,
        // which covers a whole day.
        Call<SearchResponse> SearchAPI = service.Search(Cfg.BRAND_ID, "", "", Cfg.Select_TEACHER_ID, "00:00", "23:59");
        SearchAPI.enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                // Clearing the click tag in both callbacks re-enables the button however the
                // request ends.
                mButton.setTag(R.id.tag_click, null);
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                        Toast.makeText(context, "List:" + response.body().getDateList().size(), Toast.LENGTH_SHORT).show();

                    } else if (response.errorBody() == null) {
                        myLog.d(TAG, response.body().toString());
                        FileUtils.writeToFile(MainActivity.context, "courseSearch", new Gson().toJson(response.body()));
                        ((MainActivity) context).savePreviousSearchInfo("", Cfg.Select_TEACHER_ID, "00:00", "23:59");
                        Cfg.chooseSearchTitle = mTitle.getText().toString();
                        ((MainActivity) context).saveFirstTimeCourseSearchData();
                        ScheduleIdOrSearchConditionUtils.saveSearchTitle(((MainActivity) context), Cfg.chooseSearchTitle);
                        ScheduleIdOrSearchConditionUtils.saveSearchCondition(((MainActivity) context), response.body());
                        ScheduleIdOrSearchConditionUtils.saveSearchConditionString(((MainActivity) context),
                                "", Cfg.Select_TEACHER_ID, "00:00", "23:59");
                        ScheduleIdOrSearchConditionUtils.saveSearchType(((MainActivity) context), "1");
                        ((MainActivity) context).changeCourseSearchFragment(1, "");
                    }
                } else if (!response.isSuccessful()) {
                    // For 400, 401 and 403 the error body goes to ExceptionUtils with the first
                    // flag true. Every other failing code gets no body and a different trailing
                    // argument.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ExceptionUtils(context, mCallback, false, false, null, 1);
                    }
                }
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                mButton.setTag(R.id.tag_click, null);
                // A socket timeout is passed to ExceptionUtils with its own trailing argument; any
                // other failure uses the same one as non-auth HTTP errors.
                if (t instanceof SocketTimeoutException) {
                    new ExceptionUtils(context, mCallback, false, false, null, 2);
                } else {
                    new ExceptionUtils(context, mCallback, false, false, null, 1);
                }
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    private void setListener() {
        // Blend the cancel icon from white toward the base color and fade in the title as the bar collapses
        mAppBarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Skips the first three characters of the base color string and reads the next six
                // as hex red, green and blue pairs.
                String ColorStr = Cfg.baseBackgroundColor.substring(3);
                int sourceR = Integer.parseInt(ColorStr.substring(0, 2), 16);
                int sourceG = Integer.parseInt(ColorStr.substring(2, 4), 16);
                int sourceB = Integer.parseInt(ColorStr.substring(4, 6), 16);

                // Blends each channel linearly from 255 (white) at full expansion to the base
                // color when fully collapsed. For example, with red 0x33 = 51, scroll range 400
                // and offset -200: 255 - 204*200/400 = 153.
                int tempR = 255 - (255 - (sourceR)) * Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                int tempG = 255 - (255 - (sourceG)) * Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                int tempB = 255 - (255 - (sourceB)) * Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                mImageCancel.setColorFilter(Color.argb(255, tempR, tempG, tempB));

                // Title alpha grows with collapse. In the same example, 200*255/400 = 127, and at
                // offset -400 it reaches 255, fully opaque.
                int tmep = Math.abs(verticalOffset) * 255 / appBarLayout.getTotalScrollRange();
                mTitle.setTextColor(Color.argb(tmep, 0, 0, 0));
            }
        });

        mImageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the close event, then leaves through the activity's back handling rather
                // than removing the fragment directly.
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SingleInstructor_Close", null);
                getActivity().onBackPressed();
            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored with no network. The click tag guards against duplicate
                // searches: it is set before API_search and cleared only in that call's callbacks,
                // so taps in between do nothing.
                if (NetworkUtils.hasNetwork(context, 1)) {
                    if (mButton.getTag(R.id.tag_click) == null) {
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SingleInstructor_SearchBtn", null);
                        mButton.setTag(R.id.tag_click, true);
                        API_search();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in onCreateView so the DataChange singleton stops holding
        // and notifying this fragment.
        DataChange.getInstance().deleteObserver(watcher);
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public void doCancel() {

    }

    /**
     * Receives the dialog and the tapped button from ExceptionUtils dialogs; the button's two tags
     * are passed on to APIDialogUtils with the dialog.
     */
    @Override
    public void returnValue(Object object, Object selectedBtn) {
        CustomDialog myDialog = ((CustomDialog) object);
        new APIDialogUtils(context, myDialog, ((TextView) selectedBtn).getTag(R.id.tag_first), ((TextView) selectedBtn).getTag(R.id.tag_second));
    }
}
