/*
 * Shows the detail page for one scheduled course and drives the actions offered on it. init loads
 * the course by schedule id, or when offline reads the copy cached under "everyWeekCourseInfo"
 * plus that id, and Set_everyWeekCourseInfo fills the header, tags, booking rows, HTML description
 * and bottom button. The bottom button's target-view tag picks what a tap does: set or cancel a
 * free-seat notification, or go to payment. Each booking row can cancel its booking, and the
 * teacher row runs a search for that teacher. The R.id.tag_click tag on the button and on the
 * teacher row blocks repeat taps until the call answers, and each successful change reloads the
 * page through init.
 */
package com.galdetia.doraemon.fragment.course;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.graphics.ColorUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.SearchResponse;
import com.galdetia.doraemon.data.request.CancelReservationCourseData;
import com.galdetia.doraemon.data.response.course.CancelFreeSeatNotificationResponse;
import com.galdetia.doraemon.data.response.course.CancelReservationCourseResponse;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseInfoResponse;
import com.galdetia.doraemon.data.response.course.SetFreeSeatNotificationResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.fragment.my.FragmentMyAppointmentRecord;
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
import com.galdetia.doraemon.view.CourseInfoAppointmentItem;
import com.galdetia.doraemon.view.CustomActionMenuDialog;
import com.galdetia.doraemon.view.CustomDialog;
import com.galdetia.doraemon.view.TagLayout;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment
 * 課程詳細介紹
 */
public class CourseInfoFragment extends FitnessFragment implements DialogCallback {
    private static final String TAG = CourseInfoFragment.class.getSimpleName();

    /**
     * The hosting activity, set in onAttach. Most calls cast it to MainActivity, so this fragment
     * only works inside that activity.
     */
    private Context context;
    /**
     * Always this fragment, set in onAttach. It is passed to every ExceptionUtils and dialog so
     * that their choices come back through returnValue.
     */
    private DialogCallback mCallback;
    private View viewRoot;
    /**
     * Brand colour parsed from Cfg.baseBackgroundColor in findView. It tints the teacher icon, the
     * teacher name, the info tags and the enabled bottom button.
     */
    int mColor;
    private ImageView mImageCancel;
    private AppBarLayout mAppBarlayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private RelativeLayout mImageLayout, mStoreLayout, mButton, mFragmentLayout;
    private SimpleDraweeView mCourseInfoImage;
    private TagLayout mPayData, mInfoTagListData;
    private TextView mTitle, mSubtitle, mName, mAppointment, mOpenTime, mStore, mClassroom, mFreeSeat;
    private LinearLayout mAppointmentLayout, mAppointmentData;
    private WebView mCourseInfoDescription;
    private RelativeLayout mRl_teacher;
    private ImageView mImageTeacher;
    private TextView mTeacherName, mScheduleDate, mScheduleTime, mButtonText;
    /**
     * Held per instance. The constructor, setData and the reload in API_everyWeekCourseInfo
     * write it, and the cache file name and every schedule-based call of this page read it.
     */
    private String mScheduleId; //課程enc之ID
    /**
     * Order id of the booking row whose cancel dialog was confirmed. It is set just before
     * API_cancelReservationCourse, which reads it as the order to cancel.
     */
    private String mBookingOrderId;


    /**
     * When the system recreates the fragment it uses the no-argument constructor, so the id given
     * here comes back through onSaveInstanceState and onCreate.
     */
    @SuppressLint("ValidFragment")
    public CourseInfoFragment(String scheduleId){
        this.mScheduleId = scheduleId;
    }

    public CourseInfoFragment(){

    }

    /**
     * Sets the schedule to show on a fragment built with the no-argument constructor. It must be
     * called before onResume runs init.
     */
    public void setData(String scheduleId){
        this.mScheduleId = scheduleId;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        mCallback = this;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the id only when nothing set it already, so an id given by the constructor or
        // setData is kept.
        if(savedInstanceState != null && mScheduleId == null){
            mScheduleId = savedInstanceState.getString("scheduleId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("scheduleId", mScheduleId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_course_info, container, false);
        // java.util.Observable ignores an observer that is already registered, so building the
        // view again does not register the watcher twice. onDestroy removes it.
        DataChange.getInstance().addObserver(watcher);

        findView();

        // setListener touches context-dependent views and MainActivity, so it runs only while the
        // fragment is attached.
        if(isAdded()) {
            setListener();
        }
        return viewRoot;
    }

    public void findView(){

        // Color.parseColor throws IllegalArgumentException on a malformed string, so
        // Cfg.baseBackgroundColor must hold a valid colour by the time the view is built.
        mColor = Color.parseColor(Cfg.baseBackgroundColor);
        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Returning true consumes every touch on the root layout. Taps on blank areas therefore
        // stop here and do not reach views stacked below this page.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mAppBarlayout = (AppBarLayout) viewRoot.findViewById(R.id.bar_layout);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) viewRoot.findViewById(R.id.collapsing_toolbar);

        mImageLayout = (RelativeLayout) viewRoot.findViewById(R.id.img_layout);
        mCourseInfoImage = (SimpleDraweeView) viewRoot.findViewById(R.id.course_details_img);
        mImageCancel = (ImageView) viewRoot.findViewById(R.id.img_cancel);
        mPayData = (TagLayout) viewRoot.findViewById(R.id.pay_data);

        mInfoTagListData = (TagLayout) viewRoot.findViewById(R.id.info_Tag_List_data);

        mTitle = (TextView) viewRoot.findViewById(R.id.textview_fragment_title);
        mSubtitle = (TextView) viewRoot.findViewById(R.id.textview_fragment_subtitle);
        mName = (TextView) viewRoot.findViewById(R.id.textview_fragment_course_info_name);

        mAppointment = (TextView) viewRoot.findViewById(R.id.textview_fragment_course_info_appointment);
        mOpenTime = (TextView) viewRoot.findViewById(R.id.textview_fragment_course_info_opentime);
        mStoreLayout = (RelativeLayout) viewRoot.findViewById(R.id.store_layout);
        mStore = (TextView) viewRoot.findViewById(R.id.textView_store);
        mClassroom = (TextView) viewRoot.findViewById(R.id.textview_classroom);
        mFreeSeat = (TextView) viewRoot.findViewById(R.id.textview_free_seat);
        mAppointmentLayout = (LinearLayout) viewRoot.findViewById(R.id.appointmemt_layout);
        mAppointmentData = (LinearLayout) viewRoot.findViewById(R.id.appointmemt_data);
        mCourseInfoDescription = (WebView) viewRoot.findViewById(R.id.webview_fragment_course_info_description);

        mRl_teacher = (RelativeLayout) viewRoot.findViewById(R.id.rl_teacher);
        mImageTeacher = (ImageView) viewRoot.findViewById(R.id.ic_teacher);
        mImageTeacher.setColorFilter(mColor);
        mTeacherName = (TextView) viewRoot.findViewById(R.id.teacher_name);
        mTeacherName.setTextColor(mColor);
        mScheduleDate = (TextView) viewRoot.findViewById(R.id.schedule_date);
        mScheduleTime = (TextView) viewRoot.findViewById(R.id.schedule_time);
        mButton = (RelativeLayout) viewRoot.findViewById(R.id.rl_bottom);
        mButtonText = (TextView) viewRoot.findViewById(R.id.textview_bottom);

        // The header container, the image and the app bar are all sized to 16:9 for the activity's
        // screen, so the collapsing range matches the photo.
        ViewResizeUtils.setViewGroupTo16_9(mImageLayout,getActivity());
        ViewResizeUtils.setSimpleDraweeViewTo16_9(mCourseInfoImage, getActivity());
        ViewResizeUtils.setAppBarLayoutTo16_9(mAppBarlayout, getActivity());

        mCollapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        mCollapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);

    }

    public void init(){
        ((MainActivity)context).mNoNetWorkCancel.setOnClickListener(onRefresh);
        if(NetworkUtils.hasNetwork(context, 0)){
            API_everyWeekCourseInfo();
        }else {
            // Offline path: parses the JSON last cached for this schedule id. A result of null
            // still goes through Set_everyWeekCourseInfo, which then only hides the booking
            // section and the loading indicator.
            EveryWeekCourseInfoResponse everyWeekCourseInfo = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "everyWeekCourseInfo"+ mScheduleId), new TypeToken<EveryWeekCourseInfoResponse>() {}.getType());
            Set_everyWeekCourseInfo(everyWeekCourseInfo);
        }
    }

    /** 設定資料 */
    @SuppressLint("Range")
    private void Set_everyWeekCourseInfo(EveryWeekCourseInfoResponse everyWeekCourseInfo){

        // Both tag rows are cleared first because init can run again on the same view, after a
        // cancel, a notification change or a DataChange 500. Without this the tags would pile up.
        mPayData.removeAllViews();
        mInfoTagListData.removeAllViews();

        if(everyWeekCourseInfo != null){
            // Only the first photo is shown. With an empty list the image view keeps whatever it
            // showed before.
            if(everyWeekCourseInfo.getPhotoList().size() > 0){
                new ImageUtils(everyWeekCourseInfo.getPhotoList().get(0).getUrl(), mCourseInfoImage, everyWeekCourseInfo.getPhotoList().get(0).getFilename());
            }

            mTitle.setText(everyWeekCourseInfo.getTitle());
            // openTime must have at least two entries. Entry 0 is shown under the appointment
            // label and entry 1 as the open time, and the subtitle joins both with a space.
            mSubtitle.setText(everyWeekCourseInfo.getOpenTime().get(0) + " " + everyWeekCourseInfo.getOpenTime().get(1));
            mName.setText(everyWeekCourseInfo.getTitle());
            mAppointment.setText(everyWeekCourseInfo.getOpenTime().get(0));
            mOpenTime.setText(everyWeekCourseInfo.getOpenTime().get(1));

            for (int i = 0; i < everyWeekCourseInfo.getPaymentTagList().size(); i++){
                View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tag_layout, null);
                ((TextView) v.findViewById(R.id.tagTextView)).setText(everyWeekCourseInfo.getPaymentTagList().get(i).toString());
                mPayData.addView(v);
            }


            if(everyWeekCourseInfo.getInfoTagList() != null) {
                for (int i = 0; i < everyWeekCourseInfo.getInfoTagList().size(); i++) {
                    View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tag_info_tag_list, null);
                    ((TextView) v.findViewById(R.id.infoTagListTextView)).setText(everyWeekCourseInfo.getInfoTagList().get(i).toString());
                    //依品牌主色設定標籤配色
                    GradientDrawable gd = (GradientDrawable) ((TextView) v.findViewById(R.id.infoTagListTextView)).getBackground().getCurrent();
                    // An alpha of 15 out of 255 (about 6 percent) gives each info tag a faint fill
                    // of the brand colour behind text drawn in the full colour. The drawable is
                    // the tag's own background, so each inflated tag is tinted separately.
                    gd.setColor(ColorUtils.setAlphaComponent(mColor, 15));
                    ((TextView) v.findViewById(R.id.infoTagListTextView)).setTextColor(mColor);
                    mInfoTagListData.addView(v);
                }
            }

            mStore.setText(everyWeekCourseInfo.getStoreName());

            //取出判斷是否顯示多店資料
            if(SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string") != null) {
                // The flag is stored as a string. Boolean.valueOf returns true only for "true" in
                // any case, so any other stored text, or a missing key, hides the store row.
                Cfg.isMultiStore = Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string"));
            }else {
                Cfg.isMultiStore = false;
            }
            if(Cfg.isMultiStore){
                mStoreLayout.setVisibility(View.VISIBLE);
            }else {
                mStoreLayout.setVisibility(View.GONE);
            }
            mClassroom.setText(everyWeekCourseInfo.getClassroom());
            mFreeSeat.setText(everyWeekCourseInfo.getFreeSeat());

            // The booking section shows only when there is at least one booking. The rows are
            // rebuilt from scratch on every load.
            mAppointmentLayout.setVisibility(everyWeekCourseInfo.getBookingList().size() > 0 ? View.VISIBLE : View.GONE);
            mAppointmentData.removeAllViews();
            for (int i = 0; i < everyWeekCourseInfo.getBookingList().size(); i++){
                CourseInfoAppointmentItem item = new CourseInfoAppointmentItem(context);
                item.getTextView1().setText(everyWeekCourseInfo.getBookingList().get(i).getLeft());
                item.getTextView2().setText(everyWeekCourseInfo.getBookingList().get(i).getRight());
                item.getTextView3().setText(context.getResources().getString(R.string.fragment_courseinfo_appointment_booking_time, everyWeekCourseInfo.getBookingList().get(i).getBookingTime()));
                // Each cancel button carries its row's data for onCancelClick: tag_first is the
                // booking order id, tag_second the booking count and tag_three the maximum number
                // that can be cancelled.
                item.getButton().setTag(R.id.tag_first, everyWeekCourseInfo.getBookingList().get(i).getBookingOrderId());
                item.getButton().setTag(R.id.tag_second, everyWeekCourseInfo.getBookingList().get(i).getBookingCount());
                item.getButton().setTag(R.id.tag_three, everyWeekCourseInfo.getBookingList().get(i).getMaxCancel());
                item.getButton().setOnClickListener(onCancelClick);
                mAppointmentData.addView(item);
            }


            // The description is HTML from the response, loaded with no base URL and decoded as
            // UTF-8.
            mCourseInfoDescription.loadDataWithBaseURL(null, everyWeekCourseInfo.getDescription(), "text/html", "utf-8", null);
            mTeacherName.setText(everyWeekCourseInfo.getTeacherName());
            mScheduleDate.setText(everyWeekCourseInfo.getScheduleDate());
            mScheduleTime.setText(everyWeekCourseInfo.getScheduleTime());
            mButtonText.setText(everyWeekCourseInfo.getPageButton().getTitle());
            // The server decides whether the button is usable. Only an enabled button gets a
            // rounded background in the brand colour; a disabled one keeps its layout background.
            mButton.setEnabled(everyWeekCourseInfo.getPageButton().isIsEnabled());
            if(everyWeekCourseInfo.getPageButton().isIsEnabled()){
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(mColor);
                mButton.setBackground(gd);
            }
            // The server's target view decides the bottom button's action, for example
            // "cancelFreeSeatNotification" or "FreeSeatNotificationAlertView"; any other value
            // leads to payment.
            mButton.setTag(R.id.tag_first, everyWeekCourseInfo.getPageButton().getTargetView());

            // Stored globally so that API_search, started from the teacher row, searches this
            // course's teacher.
            Cfg.Select_TEACHER_ID = everyWeekCourseInfo.getTeacherId();
        }else {
            mAppointmentLayout.setVisibility(View.GONE);
        }

        // setListener marks the bottom button busy. Clearing the flag here, after every load
        // including a failed one, is what first lets the button respond, so taps made before the
        // data arrives are ignored.
        mButton.setTag(R.id.tag_click, null);
        ((MainActivity)context).showLoadingProgress(false);
    }

    /** API_課程詳細介紹 */
    private void API_everyWeekCourseInfo(){
        // Fills in the shared request headers before the service is built. Every API call in this
        // page does the same first.
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        // When Cfg.mScheduleIdList has entries, its last entry replaces mScheduleId, and the cache
        // file below is keyed by that replaced id.
        if(Cfg.mScheduleIdList.size() != 0){
            mScheduleId = Cfg.mScheduleIdList.get(Cfg.mScheduleIdList.size() - 1);
        }
        Call<EveryWeekCourseInfoResponse> EveryWeekCourseInfoAPI = service.EveryWeekCourseInfo(Cfg.BRAND_ID, mScheduleId);
        EveryWeekCourseInfoAPI.enqueue(new Callback<EveryWeekCourseInfoResponse>() {
            @Override
            public void onResponse(Call<EveryWeekCourseInfoResponse> call, Response<EveryWeekCourseInfoResponse> response) {
                if(response.isSuccessful()){
                    if(response.errorBody() != null){
                        myLog.d(TAG, response.body().toString());
                    }else if(response.errorBody() == null){
                        // A good response is cached as JSON under the schedule id before it is
                        // shown, so a later offline visit or failed call can show the same data.
                        FileUtils.writeToFile(MainActivity.context, "everyWeekCourseInfo"+ mScheduleId, new Gson().toJson(response.body()));
                        Set_everyWeekCourseInfo(response.body());
                    }
                }else if(!response.isSuccessful()){
                    // On an HTTP error the page falls back to the cached copy and then reports the
                    // error. The codes 400, 401 and 403 pass the error body on to ExceptionUtils;
                    // other codes pass none.
                    EveryWeekCourseInfoResponse everyWeekCourseInfo = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "everyWeekCourseInfo"+ mScheduleId), new TypeToken<EveryWeekCourseInfoResponse>() {}.getType());
                    Set_everyWeekCourseInfo(everyWeekCourseInfo);
                    if(response.code() == 400 || response.code() == 401|| response.code() == 403){
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    }else {
                        new ExceptionUtils(context, mCallback, false, false, null, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<EveryWeekCourseInfoResponse> call, Throwable t) {
                // A transport failure also shows the cached copy, so the page still fills and the
                // loading indicator is cleared.
                EveryWeekCourseInfoResponse everyWeekCourseInfo = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "everyWeekCourseInfo"+ mScheduleId), new TypeToken<EveryWeekCourseInfoResponse>() {}.getType());
                Set_everyWeekCourseInfo(everyWeekCourseInfo);
                new ExceptionUtils(context, mCallback, false, false, null, 0);
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    private void setListener(){
        mAppBarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset: 頁面收下來與位移垂直的長度
                // appBarLayout.getTotalScrollRange(): 滑動摺疊時移動總長度
                String ColorStr = Cfg.baseBackgroundColor.substring(3);
                int sourceR = Integer.parseInt(ColorStr.substring(0, 2), 16);
                int sourceG = Integer.parseInt(ColorStr.substring(2, 4), 16);
                int sourceB = Integer.parseInt(ColorStr.substring(4, 6), 16);

                // Blends each channel from white at full expansion toward the brand colour when
                // fully collapsed. For example, with R = 0x33 (51), a range of 200 and an offset
                // of -100: 255 - (204 * 100 / 200) = 255 - 102 = 153.
                int tempR = 255 - ((255 - sourceR) * Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange());
                int tempG = 255 - ((255 - sourceG) * Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange());
                int tempB = 255 - ((255 - sourceB) * Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange());
                mImageCancel.setColorFilter(Color.argb(255, tempR, tempG, tempB));
                //設定標題與副標題透明度
                String ColorStr_subtitle = context.getResources().getString(R.color.fitness_gray).substring(3);
                int sourceR_1 = Integer.parseInt(ColorStr_subtitle.substring(0, 2), 16);
                int sourceG_1 = Integer.parseInt(ColorStr_subtitle.substring(2, 4), 16);
                int sourceB_1 = Integer.parseInt(ColorStr_subtitle.substring(4, 6), 16);
                // Title and subtitle fade in as the bar collapses. The alpha goes from 0 at offset
                // 0 to 255 at the full range; for example, 100 of 200 gives 100 * 255 / 200 = 127.
                int tmep = Math.abs(verticalOffset) * 255 / appBarLayout.getTotalScrollRange();
                mTitle.setTextColor(Color.argb(tmep, 0, 0, 0));
                mSubtitle.setTextColor(Color.argb(tmep, sourceR_1, sourceG_1, sourceB_1));
            }
        });

        //點選教練搜尋該教練的課程
        mRl_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag_click tag works as an in-flight flag: it is set here and cleared by
                // API_search's callbacks, so a second tap during a search does nothing.
                if(NetworkUtils.hasNetwork(context, 1) && mRl_teacher.getTag(R.id.tag_click) == null){
                    mRl_teacher.setTag(R.id.tag_click, true);
                    FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "CourseRsv_Trainer", null);
                    API_search();
                }
            }
        });

        //ImageCancel 關閉此頁面
        mImageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "CourseRsv_Close", null);
                getActivity().onBackPressed();
            }
        });

        //底部Button
        mButton.setTag(R.id.tag_click, true);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(NetworkUtils.hasNetwork(context, 1)){
                    // Both values are set before the login check, so they are in place whether the
                    // user goes to login or continues with a booking action.
                    Cfg.mWhoUseLoginFragment = 2;
                    Cfg.mBookingScheduleId = mScheduleId;
                    //判斷是否登入
                    if(SharedPreference.SharedPerferenceGetter(context, "sessionId", "string") == null){
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "CourseRsv_BookBtn", null);
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "CourseRsv_BookBtn_Login", null);
                        ((MainActivity)context).changeLoginFragment();
                    }else {
                        // The busy flag is set before any branch. It is cleared by the API
                        // callbacks, or by the dialog's cancel button when the user backs out of
                        // the notification prompt.
                        if(mButton.getTag(R.id.tag_click) == null){
                            mButton.setTag(R.id.tag_click, true);
                            if (view.getTag(R.id.tag_first) != null && view.getTag(R.id.tag_first).toString().equals("cancelFreeSeatNotification")) {
                                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "CourseRsv_CancelNotificationBtn", null);
                                API_cancelFreeSeatNotification();
                            } else if (view.getTag(R.id.tag_first) != null && view.getTag(R.id.tag_first).toString().equals("FreeSeatNotificationAlertView")) {
                                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "CourseRsv_NotificationBtn", null);
                                String title = context.getResources().getString(R.string.courseInfo_freeSeat_notification_title);
                                String msg = context.getResources().getString(R.string.courseInfo_freeSeat_notification_context);
                                List<String> btn = new ArrayList<>();
                                btn.clear();
                                btn.add(context.getResources().getString(R.string.courseInfo_freeSeat_notification_cancel));
                                btn.add(context.getResources().getString(R.string.courseInfo_freeSeat_notification_ok));
                                final CustomDialog myDialog = new CustomDialog();
                                myDialog.showDialog(((Activity)context), mCallback, title, msg, btn);
                                myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Backing out of the prompt releases the busy flag,
                                        // because no API callback will run to clear it.
                                        mButton.setTag(R.id.tag_click, null);
                                        myDialog.onDismiss();
                                    }
                                });
                                myDialog.txtButton2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Confirming does not clear the flag;
                                        // API_setFreeSeatNotification's callbacks do that.
                                        myDialog.onDismiss();
                                        API_setFreeSeatNotification();
                                    }
                                });
                            } else {//前往選擇付款方式
                                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "CourseRsv_BookBtn", null);
                                if(NetworkUtils.hasNetwork(context, 1)){
                                    API_choosePayMethod();
                                }

                            }
                        }
                    }
                }
            }
        });
    }

    /** API_搜尋 */
    private void API_search(){
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        // Searches the chosen store over the whole day, 00:00 to 23:59, with an empty course field
        // and the teacher stored by Set_everyWeekCourseInfo.
        Call<SearchResponse> SearchAPI = service.Search(Cfg.BRAND_ID, Cfg.chooseStoreId, "", Cfg.Select_TEACHER_ID, "00:00", "23:59");
        SearchAPI.enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                // The teacher row's busy flag is cleared on every answer, whatever the result, so
                // the row can be tapped again.
                mRl_teacher.setTag(R.id.tag_click, null);
                if(response.isSuccessful()){
                    if(response.errorBody() != null){
                        myLog.d(TAG, response.body().toString());
                        Toast.makeText(context, "List:" + response.body().getDateList().size(), Toast.LENGTH_SHORT).show();
                    }else if(response.errorBody() == null){
                        myLog.d(TAG, response.body().toString());
                        // The results are cached under "courseSearch", and the same conditions are
                        // saved through MainActivity and ScheduleIdOrSearchConditionUtils, all
                        // before the search page opens so that page can read them. Type 1 marks a
                        // search by teacher.
                        FileUtils.writeToFile(MainActivity.context, "courseSearch", new Gson().toJson(response.body()));
                        ((MainActivity)context).savePreviousSearchInfo("", Cfg.Select_TEACHER_ID, "00:00", "23:59");
                        // The teacher's name as currently shown becomes the title of the search
                        // page.
                        Cfg.chooseSearchTitle = mTeacherName.getText().toString();
                        ((MainActivity)context).saveFirstTimeCourseSearchData();
                        Cfg.typeCourseOrTeacherOrTime = 1;
                        ScheduleIdOrSearchConditionUtils.saveSearchTitle(((MainActivity)context), mTeacherName.getText().toString());
                        ScheduleIdOrSearchConditionUtils.saveSearchCondition(((MainActivity)context), response.body());
                        ScheduleIdOrSearchConditionUtils.saveSearchConditionString(((MainActivity)context), "", Cfg.Select_TEACHER_ID, "00:00", "23:59");
                        ScheduleIdOrSearchConditionUtils.saveSearchType(((MainActivity)context), "1");
                        ((MainActivity)context).changeCourseSearchFragment(1, Cfg.chooseStoreId);
                    }
                }else if(!response.isSuccessful()){
                    if(response.code() == 400 || response.code() == 401|| response.code() == 403){
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    }else {
                        // The last ExceptionUtils argument separates cases: 0 goes with the
                        // 400/401/403 path, 2 with a socket timeout, and 1 with other failures.
                        new ExceptionUtils(context, mCallback, false, false, null, 1);
                    }
                }
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                mRl_teacher.setTag(R.id.tag_click, null);
                if(t instanceof SocketTimeoutException) {
                    new ExceptionUtils(context, mCallback, false, false, null, 2);
                }else {
                    new ExceptionUtils(context, mCallback, false, false, null, 1);
                }
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    /** API_選擇付款方式 */
    private void API_choosePayMethod(){
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        // Asks the server about payment for this schedule. Only a success moves on to the payment
        // page, with the same schedule id.
        Call<ChoosePayMethodResponse> ChoosePayMethodAPI = service.ChoosePayMethod(Cfg.BRAND_ID, mScheduleId, "1", "1");
        ChoosePayMethodAPI.enqueue(new Callback<ChoosePayMethodResponse>() {
            @Override
            public void onResponse(Call<ChoosePayMethodResponse> call, Response<ChoosePayMethodResponse> response) {
                // Cleared before the branches so that any answer, success or error, frees the
                // bottom button.
                mButton.setTag(R.id.tag_click, null);
                if(response.isSuccessful()){
                    if(response.errorBody() != null){
                        myLog.d(TAG, response.body().toString());
                    }else if(response.errorBody() == null){
                        ((MainActivity)context).changeCoursePayFragment(mScheduleId);
                    }
                }else if(!response.isSuccessful()){
                    if(response.code() == 400 || response.code() == 401|| response.code() == 403){
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    }else {
                        new ExceptionUtils(context, mCallback, false, false, null, 1);
                    }
                }
            }

            @Override
            public void onFailure(Call<ChoosePayMethodResponse> call, Throwable t) {
                mButton.setTag(R.id.tag_click, null);
                if(t instanceof SocketTimeoutException) {
                    new ExceptionUtils(context, mCallback, false, false, null, 2);
                }else {
                    new ExceptionUtils(context, mCallback, false, false, null, 1);
                }
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    /** API_取消指定預約課程 */
    private void API_cancelReservationCourse(int paynow){
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        // The order comes from mBookingOrderId, set by the cancel dialog. The paynow value chosen
        // in the dialog is sent in the request body.
        Call<CancelReservationCourseResponse> CancelReservationCourseAPI = service.CancelReservationCourse(Cfg.BRAND_ID, mBookingOrderId, new CancelReservationCourseData(paynow));
        CancelReservationCourseAPI.enqueue(new Callback<CancelReservationCourseResponse>() {
            @Override
            public void onResponse(Call<CancelReservationCourseResponse> call, Response<CancelReservationCourseResponse> response) {
                if(response.isSuccessful()){
                    if(response.errorBody() != null){
                        myLog.d(TAG, response.body().toString());
                    }else if(response.errorBody() == null){
                        //取消預約成功
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "CourseRsv_CancelBookingBtn_Yes", null);
                        Toast.makeText(context, response.body().getMessage().getTitle(), Toast.LENGTH_SHORT).show();
                        //通知課程列表頁面重新取得API
                        Message msg = new Message();
                        msg.what = 100;
                        FragmentCourseAll.mFragmentCourseAllHandler.sendMessage(msg);
                        if(SearchCourseFragment.mSearchCourseFragmentIsAlive) {
                            Message msg_1 = new Message();
                            msg_1.what = 100;
                            SearchCourseFragment.mSearchCourseHandler.sendMessage(msg_1);
                        }
                        //呼叫我的預約記錄頁面重新取得API
                        Message msg_2 = new Message();
                        msg_2.what = 100;
                        FragmentMyAppointmentRecord.mMyAppointmentRecordHandler.sendMessage(msg_2);
                        init();
                    }
                }else if(!response.isSuccessful()){
                    if(response.code() == 400 || response.code() == 401|| response.code() == 403){
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    }else {
                        new ExceptionUtils(context, mCallback, false, false, null, 1);
                    }
                }
            }

            @Override
            public void onFailure(Call<CancelReservationCourseResponse> call, Throwable t) {
                if(t instanceof SocketTimeoutException) {
                    new ExceptionUtils(context, mCallback, false, false, null, 2);
                }else {
                    new ExceptionUtils(context, mCallback, false, false, null, 1);
                }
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
        // The watcher is removed here, not in onDestroyView, so it stays registered while only the
        // view is destroyed and rebuilt.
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
        // Reloads only when the fragment was not restored from the back stack. The loading
        // indicator shown here is cleared at the end of Set_everyWeekCourseInfo.
        super.onResume();
        //課程詳細介紹
        if(!mIsRestoredFromBackstack){
            ((MainActivity)context).showLoadingProgress(true);
            // init casts context to MainActivity and calls the API, so it runs only while the
            // fragment is attached.
            if(isAdded()){
                init();
            }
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
     * Listens on the shared DataChange observable. A data-change code of 500 reloads the page and
     * every other code is ignored.
     */
    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            // The argument must be a Data object, or the cast throws ClassCastException.
            Data mData = (Data) arg;
            Log.i(TAG, "mData---->>" + mData.getDataChange());
            switch (mData.getDataChange()){
                case 500:
                    CourseInfoFragment.this.init();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Used by the no-network overlay's cancel button, set in init. It asks MainActivity to notify
     * its observers to refresh.
     */
    private View.OnClickListener onRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((MainActivity)context).sendNoNetWrokRefreshObserver();
        }
    };

    @Override
    public void returnValue(Object object, Object selectedBtn) {
        final CustomDialog myDialog = (CustomDialog) object;
        new APIDialogUtils(context, myDialog, ((TextView)selectedBtn).getTag(R.id.tag_first), ((TextView)selectedBtn).getTag(R.id.tag_second));
    }

    @Override
    public void doCancel() {

    }

    //取消預約
    private View.OnClickListener onCancelClick = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {

            FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "CourseRsv_CancelBookingBtn", null);
            String title = context.getResources().getString(R.string.fragment_courseinfo_appointment_cancel_dialog_title);
            String contextmsg = mName.getText().toString() + "\n" +
                                mScheduleDate.getText().toString() + " " +
                                mScheduleTime.getText().toString();
            // The booking count in tag_second chooses the dialog. A count of 1 gives a plain
            // confirm; any other count, for example 3, switches to the multiple title, puts the
            // hint first and turns on selection limited by tag_three.
            if((Integer)view.getTag(R.id.tag_second) != 1){//判斷是否可多選
                title = context.getResources().getString(R.string.fragment_courseinfo_appointment_cancel_dialog_title_multiple);
                contextmsg = context.getResources().getString(R.string.fragment_courseinfo_appointment_cancel_dialog_context_hint) + "\n" + contextmsg;
            }
            ArrayList<String> btn = new ArrayList<>();
            btn.add(context.getResources().getString(R.string.custom_dialog_confirm));
            final CustomActionMenuDialog myDialog = new CustomActionMenuDialog();
            myDialog.initDialog(getActivity(), mCallback, title, contextmsg, btn);
            myDialog.isShowSelect(((Integer)view.getTag(R.id.tag_second) == 1) ? false : true, (Integer)view.getTag(R.id.tag_three));
            myDialog.showDialog();
            myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(NetworkUtils.hasNetwork(context, 1)){
                        // The order id is read only when the user confirms, so closing the dialog
                        // leaves mBookingOrderId unchanged. Without a network the dialog stays
                        // open.
                        mBookingOrderId = view.getTag(R.id.tag_first).toString();
                        API_cancelReservationCourse(Integer.valueOf(myDialog.getPayNow()));
                        myDialog.onDismiss();
                    }
                }
            });

            myDialog.txtButtonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Backing out only logs the event and closes the dialog; no request is sent.
                    FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "CourseRsv_CancelBookingBtn_No", null);
                    myDialog.onDismiss();
                }
            });
        }
    };

    /** API_課程開放候補通知 */
    public void API_setFreeSeatNotification(){
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        // Signs the user up for a free-seat notification on this schedule. On success the server's
        // message title is shown as a toast and the page reloads, so the bottom button picks up
        // its new target view.
        Call<SetFreeSeatNotificationResponse> SetFreeSeatNotificationAPI = service.SetFreeSeatNotification(Cfg.BRAND_ID, mScheduleId);
        SetFreeSeatNotificationAPI.enqueue(new Callback<SetFreeSeatNotificationResponse>() {
            @Override
            public void onResponse(Call<SetFreeSeatNotificationResponse> call, Response<SetFreeSeatNotificationResponse> response) {
                // Frees the bottom button on any answer, after it was marked busy in the click
                // handler.
                mButton.setTag(R.id.tag_click, null);
                if(response.isSuccessful()){
                    if(response.errorBody() != null){
                        myLog.d(TAG, response.body().toString());
                    }else if(response.errorBody() == null){
                        Toast.makeText(context, response.body().getMessage().getTitle(), Toast.LENGTH_SHORT).show();
                        init();
                    }
                }else if(!response.isSuccessful()){
                    if(response.code() == 400 || response.code() == 401|| response.code() == 403){
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    }else {
                        new ExceptionUtils(context, mCallback, false, false, null, 1);
                    }
                }
            }

            @Override
            public void onFailure(Call<SetFreeSeatNotificationResponse> call, Throwable t) {
                mButton.setTag(R.id.tag_click, null);
                if(t instanceof SocketTimeoutException) {
                    new ExceptionUtils(context, mCallback, false, false, null, 2);
                }else {
                    new ExceptionUtils(context, mCallback, false, false, null, 1);
                }
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    /** API_取消課程開放候補通知 */
    public void API_cancelFreeSeatNotification(){
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        // The opposite of API_setFreeSeatNotification, with the same handling: the flag is cleared
        // on every answer, a toast and reload follow success, and errors go to ExceptionUtils.
        Call<CancelFreeSeatNotificationResponse> CancelFreeSeatNotificationAPI = service.cancelFreeSeatNotification(Cfg.BRAND_ID, mScheduleId);
        CancelFreeSeatNotificationAPI.enqueue(new Callback<CancelFreeSeatNotificationResponse>() {
            @Override
            public void onResponse(Call<CancelFreeSeatNotificationResponse> call, Response<CancelFreeSeatNotificationResponse> response) {
                mButton.setTag(R.id.tag_click, null);
                if(response.isSuccessful()){
                    if(response.errorBody() != null){
                        myLog.d(TAG, response.body().toString());
                    }else if(response.errorBody() == null){
                        Toast.makeText(context, response.body().getMessage().getTitle(), Toast.LENGTH_SHORT).show();
                        init();
                    }
                }else if(!response.isSuccessful()){
                    if(response.code() == 400 || response.code() == 401|| response.code() == 403){
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    }else {
                        new ExceptionUtils(context, mCallback, false, false, null, 1);
                    }
                }
            }

            @Override
            public void onFailure(Call<CancelFreeSeatNotificationResponse> call, Throwable t) {
                // A failure also frees the button. Timeouts pass 2 to ExceptionUtils and other
                // errors pass 1.
                mButton.setTag(R.id.tag_click, null);
                if(t instanceof SocketTimeoutException) {
                    new ExceptionUtils(context, mCallback, false, false, null, 2);
                }else {
                    new ExceptionUtils(context, mCallback, false, false, null, 1);
                }
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }

}
