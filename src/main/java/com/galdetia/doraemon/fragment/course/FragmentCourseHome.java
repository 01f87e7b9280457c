/*
 * Runs the course home screen: a rotating promotional banner, a gift badge and popup, a store
 * selector, and a search form in course, teacher or time mode. Each onResume calls init, which
 * fires the multi-store, banner, search-filter and gift-list requests through FitnessAPI and
 * Retrofit. Offline, init instead rebuilds the pickers from the cached searchFilter file. The
 * chosen store, course, teacher and time range live in static Cfg fields that the picker OK
 * handlers read back and API_search sends. Other classes reach the screen through the static
 * mCourseHomeHandler message codes and the DataChange observer, and onAttach must set context
 * before onCreateView builds the views.
 */
package com.galdetia.doraemon.fragment.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.adapter.ListAdapter_Banner;
import com.galdetia.doraemon.adapter.ListAdapter_PopupGiftList;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.SearchResponse;
import com.galdetia.doraemon.data.UserInfoPnIdResponse;
import com.galdetia.doraemon.data.request.UserInfoPnIdData;
import com.galdetia.doraemon.data.response.BannerPictureResponse;
import com.galdetia.doraemon.data.response.SearchFilterResponse;
import com.galdetia.doraemon.data.response.course.IsMultiStoreResponse;
import com.galdetia.doraemon.data.response.gift.GiftListResponse;
import com.galdetia.doraemon.data.response.gift.GiftPopupReadResponse;
import com.galdetia.doraemon.data.response.gift.GiftPopupResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.models.DataChange;
import com.galdetia.doraemon.models.DataWatcher;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.service.FCM_FirebaseInstanceIdService;
import com.galdetia.doraemon.utils.APIDialogUtils;
import com.galdetia.doraemon.utils.CustomSnapHelper;
import com.galdetia.doraemon.utils.DialogCallback;
import com.galdetia.doraemon.utils.ExceptionUtils;
import com.galdetia.doraemon.utils.FileUtils;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.ScheduleIdOrSearchConditionUtils;
import com.galdetia.doraemon.utils.SharedPreference;
import com.galdetia.doraemon.utils.myLog;
import com.galdetia.doraemon.view.CustomDialog;
import com.galdetia.doraemon.view.CustomDialogPicker;
import com.galdetia.doraemon.view.CustomDialogStorePicker;
import com.galdetia.doraemon.view.CustomDialogTimePicker;
import com.youth.banner.listener.OnBannerListener;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for every tappable view wired in findView and as the banner click
 * target. It is also the DialogCallback whose returnValue forwards error-dialog button choices to
 * APIDialogUtils.
 */
public class FragmentCourseHome extends FitnessFragment implements View.OnClickListener, OnBannerListener, DialogCallback {
    private static final String TAG = FragmentCourseHome.class.getSimpleName();
    /**
     * Message code that mCourseHomeHandler treats as "reset the search form"; its other codes, 100
     * to 202, are written as literals in handleMessage.
     */
    private static final int INIT = 99;
    /**
     * Static, so other classes can post messages without holding a reference to the fragment. It
     * is reassigned on every onCreate, so messages reach only the newest instance.
     */
    public static Handler mCourseHomeHandler;
    private View viewRoot;
    private Context context;
    /**
     * Brand color parsed from Cfg.baseBackgroundColor in findView. It tints the store, course-list
     * and gift icons, the three tab underlines, the pill backgrounds and the enabled search
     * button.
     */
    private int mColor;
    /**
     * Sizes of the store, teacher and course lists in the last filter applied; zero when a list or
     * the whole response is null.
     */
    private int countStore, countTeacher, countCourse;
    private ImageView mImageViewMessageCenter, mImageViewNewGift, mImageViewStore, mImageViewCourseList, mImageViewGift;
    private RadioGroup mRadioGroup;
    private Button mSearch;
    private TextView mChooseItem, mChooseTime;
    RelativeLayout mSelectStore, mBannerRL, ll_gift_layout, rl_course_list, rl_multi_layout;
    /**
     * Built in findView. The pill shapes use radius 100 and the search pair radius 20. Search
     * carries the brand color for the enabled button, SearchLock the gray shown while it is
     * disabled.
     */
    private GradientDrawable mGradientDrawable_CheckAllCourse, mGradientDrawable_Search, mGradientDrawable_SearchLock, mGradientDrawable_multi, mRadioSelect,mRadioUnSelect;
    LinearLayout mLinearLayoutNewActive;
    /**
     * True from onCreateView until the next init, so only the first init after the views are built
     * passes checkType 0 to NetworkUtils.hasNetwork; later calls pass -1.
     */
    private boolean is_onCreate;
    /**
     * Handed to ExceptionUtils with every error report from the request callbacks.
     */
    private DialogCallback mCallback;
    private TextView bannertext,mHasgift ;
    private RecyclerView mRecyclerView;
    private LinearSnapHelper mLinearSnapHelper;
    /**
     * Static; API_bannerPicture replaces it with a new empty list on each non-empty banner load.
     */
    public static List<?> images;
    /**
     * Parallel arrays with one slot per slideshow entry: image URL, link target and file name.
     * Missing links and file names are stored as empty strings, so OnBannerClick can test them
     * with equals.
     */
    private String[] bannersUrl, bannersLink, bannersFileName;
    /**
     * Next adapter position the rotation scrolls to. It keeps growing without wrapping, and the
     * counter text maps it back with modulo. It is -1 until banners load or onResume sets it to 0.
     */
    private int mBannerPosition = -1;
    /**
     * mBannerRotation pauses auto-rotation while the user drags the banner or the fragment is
     * paused. popupGiftListAutoScroll records that the gift popup has already issued its snap
     * scroll, so the idle state after that snap does not snap again.
     */
    private boolean mBannerRotation = true,popupGiftListAutoScroll;
    /**
     * Runs the banner rotation runnable on the main thread; onPause clears everything queued on
     * it.
     */
    private Handler mHandler = new Handler();
    private ListAdapter_Banner mListAdapter_banner;
    private RadioButton mRadioButtonCourse, mRadioButtonTeacher, mRadioButtonTime;
    TextView mAllStore;
    private View mRadioLineCourse,mRadioLineTeacher,mRadioLineTime;
    /**
     * Registers the DataChange observer and builds the static message handler. The handler touches
     * views from findView and context from onAttach, so messages must not arrive before
     * onCreateView has run. Codes: 99 resets the form, 100 checks for new gifts, 101 shows the
     * chosen store name, 102 reloads the filter for Cfg.chooseStoreId, 200 and 201 switch the
     * message-center icon between plain and new, and 202 opens the message center.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy, so a destroyed fragment stops receiving
        // updates.
        DataChange.getInstance().addObserver(watcher);
        mCourseHomeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case INIT:
                        // Reset the search controls for the current search type from the cached filter
                        SearchFilterResponse searchFilter = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "searchFilter"), new TypeToken<SearchFilterResponse>() {
                        }.getType());
                        // Course and teacher modes lock the search button and clear their own id.
                        // Time mode enables search only when the time field is showing and
                        // restores the full 00:00 to 23:00 range.
                        switch (Cfg.typeCourseOrTeacherOrTime) {
                            case 0:
                                mSearch.setEnabled(false);
                                mSearch.setBackground(mGradientDrawable_SearchLock);
                                // Rebuilds the picker lists from the cache file. A missing or
                                // unreadable cache leaves each list holding only its placeholder
                                // entry.
                                Set_searchFilter(searchFilter);
                                mChooseItem.setText(context.getResources().getString(R.string.fragment_course_choose_course));
                                Cfg.chooseCourseId = "";
                                changeRadioButtonColor();
                                break;
                            case 1:
                                mSearch.setEnabled(false);
                                mSearch.setBackground(mGradientDrawable_SearchLock);
                                Set_searchFilter(searchFilter);
                                mChooseItem.setText(context.getResources().getString(R.string.fragment_course_choose_teacher));
                                Cfg.chooseTeacherId = "";
                                changeRadioButtonColor();
                                break;
                            case 2:
                                // The time field is visible only while the time tab is selected,
                                // so search is re-enabled only in that case.
                                if (mChooseTime.getVisibility() == View.VISIBLE) {
                                    mSearch.setEnabled(true);
                                    mSearch.setBackground(mGradientDrawable_Search);
                                }
                                Cfg.typeCourseOrTeacherOrTime = 2;
                                Cfg.chooseCourseId = "";
                                Cfg.chooseTeacherId = "";
                                Cfg.chooseTimeStart = "00:00";
                                Cfg.chooseTimeEnd = "23:00";
                                mChooseTime.setText(Cfg.chooseTimeStart + " - " + Cfg.chooseTimeEnd);
                                changeRadioButtonColor();
                                break;
                        }
                        break;
                    case 100:
                        API_giftPopup();
                        break;
                    case 101:
                        mAllStore.setText(Cfg.chooseStoreName);
                        break;
                    case 102:
                        // Code 102 reloads the filter for whatever store Cfg currently holds;
                        // API_searchFilter treats "" and "-1" as all stores.
                        API_searchFilter(Cfg.chooseStoreId);
                        break;
                    case 200:
                        mImageViewMessageCenter.setImageResource(R.mipmap.icon_alert);
                        break;
                    case 201:
                        mImageViewMessageCenter.setImageResource(R.mipmap.icon_alert_new);
                        break;
                    case 202:
                        ((MainActivity) context).changeMessageCenterFragment();
                        break;
                }
            }
        };
    }

    /**
     * Observer of app-wide DataChange notifications. A Data payload with change code 500 reloads
     * everything through init; any other code is only logged.
     */
    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            // The cast requires every notification to carry a Data payload.
            Data mData = (Data) data;
            Log.i(TAG, "mData---->>" + mData.getDataChange());
            switch (mData.getDataChange()) {
                case 500:
                    init();
                    break;
            }
        }
    };

    /**
     * Adds nothing to the base behavior; the views are built in onCreateView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Inflates the layout, wires all views through findView and sets is_onCreate, so the next init
     * treats this as the first load. The data requests themselves come from onResume, not from
     * here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_course_home, container, false);
        findView();
        is_onCreate = true;
        setListener();
        return viewRoot;
    }

    /**
     * Keeps the hosting Activity as context. findView, the request callbacks and the message
     * handler cast it to MainActivity or Activity, so the host must be a MainActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    /**
     * Builds drawables from the brand color, finds every view, attaches the click, touch and
     * scroll listeners and sizes the banner. When a session exists, it also uploads the push
     * token. It needs viewRoot already inflated and context already set.
     */
    public void findView() {
        mColor = Color.parseColor(Cfg.baseBackgroundColor);
        mRadioSelect = new GradientDrawable();
        mRadioUnSelect = new GradientDrawable();

        mGradientDrawable_multi = new GradientDrawable();
        // GradientDrawable clamps the radius to half the shorter side, so 100 px gives fully
        // rounded ends on views up to 200 px tall.
        mGradientDrawable_multi.setCornerRadius(100);
        mGradientDrawable_multi.setColor(mColor);
        mGradientDrawable_CheckAllCourse = new GradientDrawable();
        mGradientDrawable_CheckAllCourse.setCornerRadius(100);
        mGradientDrawable_CheckAllCourse.setColor(mColor);

        mGradientDrawable_Search = new GradientDrawable();
        mGradientDrawable_Search.setCornerRadius(20);
        mGradientDrawable_Search.setColor(mColor);
        mGradientDrawable_SearchLock = new GradientDrawable();
        mGradientDrawable_SearchLock.setCornerRadius(20);
        mGradientDrawable_SearchLock.setColor(context.getResources().getColor(R.color.fitness_gray));
        mImageViewNewGift = (ImageView) viewRoot.findViewById(R.id.img_New_gift);
        mImageViewNewGift.setOnClickListener(this);
        mImageViewMessageCenter = (ImageView) viewRoot.findViewById(R.id.img_message_center);
        mImageViewMessageCenter.setOnClickListener(this);
        // The stored flag is a string. "true" shows the new-message icon, any other value the
        // plain icon, and a missing key leaves the layout's own image.
        if (SharedPreference.SharedPerferenceGetter(context, "new_Message", "boolean") != null) {
            Boolean getReadStatus = Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "new_Message", "boolean"));
            if (getReadStatus) {
                mImageViewMessageCenter.setImageResource(R.mipmap.icon_alert_new);
            } else {
                mImageViewMessageCenter.setImageResource(R.mipmap.icon_alert);
            }
        }
        mImageViewStore = (ImageView) viewRoot.findViewById(R.id.fragment_course_ic_store);
        mImageViewStore.setColorFilter(mColor);
        mRadioGroup = (RadioGroup) viewRoot.findViewById(R.id.radioGroup);
        mRadioGroup.setOnCheckedChangeListener(RadioCheck);
        mRadioButtonCourse = (RadioButton) viewRoot.findViewById(R.id.radioCourse);
        mRadioButtonTeacher = (RadioButton) viewRoot.findViewById(R.id.radioTeacher);
        mRadioButtonTime = (RadioButton) viewRoot.findViewById(R.id.radioTime);
        mRadioLineCourse = (View) viewRoot.findViewById(R.id.fragment_radioGroupLine_01);
        mRadioLineTeacher= (View) viewRoot.findViewById(R.id.fragment_radioGroupLine_02);
        mRadioLineTime = (View) viewRoot.findViewById(R.id.fragment_radioGroupLine_03);
        mRadioLineCourse.setBackgroundColor(mColor);
        mRadioLineTeacher.setBackgroundColor(mColor);
        mRadioLineTime.setBackgroundColor(mColor);

        mSearch = (Button) viewRoot.findViewById(R.id.course_btn_search);
        mSearch.setOnClickListener(this);
        mSearch.setBackground(mGradientDrawable_Search);
        mChooseItem = (TextView) viewRoot.findViewById(R.id.course_choose_item);
        mChooseItem.setOnClickListener(this);
        mChooseTime = (TextView) viewRoot.findViewById(R.id.course_choose_time);
        mChooseTime.setOnClickListener(this);
        rl_multi_layout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_course_all_rl);
        rl_multi_layout.setBackground(mGradientDrawable_multi);
        rl_course_list = (RelativeLayout) viewRoot.findViewById(R.id.rl_course_list);
        rl_course_list.setOnClickListener(this);
        mImageViewCourseList = (ImageView) viewRoot.findViewById(R.id.check_course_image);
        mImageViewCourseList.setColorFilter(mColor);
        ll_gift_layout = (RelativeLayout) viewRoot.findViewById(R.id.new_gift_layout);
        ll_gift_layout.setOnClickListener(this);
        mImageViewGift = (ImageView) viewRoot.findViewById(R.id.img_gift);
        mImageViewGift.setColorFilter(mColor);

        mSelectStore = (RelativeLayout) viewRoot.findViewById(R.id.fragment_course_is_multi_store_RL);
        mSelectStore.setOnClickListener(this);
        mAllStore = (TextView) viewRoot.findViewById(R.id.fragment_course_all_store);
        mHasgift= (TextView) viewRoot.findViewById(R.id.textview_have_gift);

        mLinearLayoutNewActive = (LinearLayout) viewRoot.findViewById(R.id.fragment_course_ll_new_active);
        mBannerRL = (RelativeLayout) viewRoot.findViewById(R.id.recycler_banner_RL);
        bannertext = (TextView) viewRoot.findViewById(R.id.recycler_banner_text);
        mRecyclerView = (RecyclerView) viewRoot.findViewById(R.id.recycler_banner);
        // Lifting the finger re-enables rotation. Returning false lets the RecyclerView still
        // handle the touch, so drags and flings keep working.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mBannerRotation = true;
                }
                return false;
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging pauses rotation. When scrolling stops, the last visible item becomes
                // the next rotation position and the counter is updated.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mBannerRotation = false;

                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    mBannerPosition = layoutManager.findLastVisibleItemPosition();
                    // Maps the unbounded adapter position onto the banner count: position 7 with 3
                    // banners gives 7 % 3 + 1 = 2, shown as "2/3". Relies on bannersUrl having
                    // been filled by API_bannerPicture.
                    bannertext.setText(((mBannerPosition % bannersUrl.length)+1) + "/" + bannersUrl.length);
                }
            }
        });
        // Banner fills the screen width with a 16:7 aspect ratio
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        params.width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        // The integer division happens before the multiply. A 1080 px wide screen gives 1080 / 16
        // = 67, times 7 = 469 px, a 16:7 frame rounded down.
        params.height = (params.width / 16) * 7;
        mRecyclerView.setLayoutParams(params);
        new CustomSnapHelper().attachToRecyclerView(mRecyclerView);

        // Only a user with a stored sessionId uploads the current push token, and nothing waits
        // for the reply.
        if (SharedPreference.SharedPerferenceGetter(context, "sessionId", "string") != null) {
            API_updateUserInfPnId(FCM_FirebaseInstanceIdService.getToken());
            Log.d(TAG, "FCM_Token updated");
        }

    }
    /**
     * Schedules a self-reposting runnable every Cfg.bannerCycleTime ms. Each tick, if rotation is
     * on, it scrolls to mBannerPosition, shows the counter and advances. While paused, a tick does
     * nothing but still reposts, so rotation resumes without another call. The first scroll
     * happens one full cycle after the call.
     */
    private void bannerRotation() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBannerRotation) {
                    mRecyclerView.smoothScrollToPosition(mBannerPosition);
                    // With 4 banners, mBannerPosition 9 shows 9 % 4 + 1 = 2 as "2/4", then the
                    // position moves to 10.
                    bannertext.setText(((mBannerPosition % bannersUrl.length)+1) + "/" + bannersUrl.length);
                    mBannerPosition++;
                    // Before the counter can overflow, clears the queue, restarts at 0 and reloads
                    // the banners; the reload's success path calls bannerRotation again.
                    if (mBannerPosition == Integer.MAX_VALUE - 1) {
                        mHandler.removeCallbacksAndMessages(null);
                        mBannerPosition = 0;
                        API_bannerPicture();
                    }
                }
                mHandler.postDelayed(this, Cfg.bannerCycleTime);
            }
        }, Cfg.bannerCycleTime);
    }
    /**
     * Loads the screen's data; it runs on every onResume and on DataChange code 500. It first
     * hooks MainActivity's no-network button to onRefresh. With a network, it fires four
     * independent requests whose callbacks may land in any order. Without one, only the pickers
     * are rebuilt from the cached searchFilter file, and the banner and store selector stay as
     * they were.
     */
    public void init() {
        ((MainActivity) context).mNoNetWorkCancel.setOnClickListener(onRefresh);
        // checkType is 0 only for the first init after onCreateView and -1 afterwards; it is
        // passed straight to NetworkUtils.hasNetwork.
        int checkType = -1;
        if(is_onCreate){
            checkType =0;
        }
        is_onCreate=false;
        if (NetworkUtils.hasNetwork(context,checkType)) {
            API_IsMultiStore();
            API_bannerPicture();
            // An empty or "-1" store id is sent as null, so the first load fetches the filter for
            // all stores.
            API_searchFilter(Cfg.chooseStoreId);
            API_giftList();
        } else {
            SearchFilterResponse searchFilter = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "searchFilter"), new TypeToken<SearchFilterResponse>() {}.getType());
            Set_searchFilter(searchFilter);
        }
    }
    /**
     * Empty; every listener is attached in findView.
     */
    public void setListener() {

    }
    // Picker entries are stored as "name,,,+id"; the leading "-1" entry means "all"
    private void Set_searchFilter(SearchFilterResponse searchFilter) {
        // Rebuilds the three static picker lists from a filter response and resets any course or
        // teacher choice to its placeholder. A null response or null sublist counts as empty
        // through the catch blocks, which leaves only the placeholder. Example: stores A (id 7)
        // and B (id 9) give three entries: all stores with -1, then A with 7, then B with 9. Time
        // mode re-enables search because it needs no pick.
        Cfg.chooseCourseName = context.getResources().getString(R.string.fragment_course_choose_course);
        Cfg.chooseCourseId = "";
        Cfg.chooseTeacherName = context.getResources().getString(R.string.fragment_course_choose_teacher);
        Cfg.chooseTeacherId = "";
        switch (Cfg.typeCourseOrTeacherOrTime) {
            case 0:
                mChooseItem.setText(Cfg.chooseCourseName);
                break;
            case 1:
                mChooseItem.setText(Cfg.chooseTeacherName);
                break;
            case 2:
                mSearch.setEnabled(true);
                mSearch.setBackground(mGradientDrawable_Search);
                break;
        }
        // Any exception, including the null response from a missing cache file, counts as zero
        // items.
        try {
            countStore = searchFilter.getStoreFilter().size();
        } catch (Exception e) {
            countStore = 0;
        }
        try {
            countTeacher = searchFilter.getTeacherFilter().size();
        } catch (Exception e) {
            countTeacher = 0;
        }
        try {
            countCourse = searchFilter.getCourseFilter().size();
        } catch (Exception e) {
            countCourse = 0;
        }
        // Cleared before refilling, so repeated calls do not pile up entries.
        Cfg.spnStore_Item_NameAndId.clear();
        Cfg.spnTeacher_Item_NameAndId.clear();
        Cfg.spnCourse_Item_NameAndId.clear();
        if (countStore != 0) {
            for (int i = 0; i < countStore; i++) {
                // The placeholder is added on the first pass, so it sits at index 0 ahead of the
                // real entries.
                if (i == 0) {
                    Cfg.spnStore_Item_NameAndId.add(context.getResources().getString(R.string.fragment_all_store) + ",,,+-1");
                }
                Cfg.spnStore_Item_NameAndId.add(searchFilter.getStoreFilter().get(i).getName() + ",,,+" + searchFilter.getStoreFilter().get(i).getStoreID());
            }

        } else if (countStore == 0) {
            Cfg.spnStore_Item_NameAndId.add(context.getResources().getString(R.string.fragment_all_store) + ",,,+-1");
        }
        if (countTeacher != 0) {
            for (int i = 0; i < countTeacher; i++) {
                if (i == 0) {
                    Cfg.spnTeacher_Item_NameAndId.add(context.getResources().getString(R.string.fragment_course_choose_teacher) + ",,,+-1");
                }
                Cfg.spnTeacher_Item_NameAndId.add(searchFilter.getTeacherFilter().get(i).getName() + ",,,+" + searchFilter.getTeacherFilter().get(i).getTeacherId());
            }
        } else if (countTeacher == 0) {
            Cfg.spnTeacher_Item_NameAndId.add(context.getResources().getString(R.string.fragment_course_choose_teacher) + ",,,+-1");
        }
        if (countCourse != 0) {
            for (int i = 0; i < countCourse; i++) {
                if (i == 0) {
                    Cfg.spnCourse_Item_NameAndId.add(context.getResources().getString(R.string.fragment_course_choose_course) + ",,,+-1");
                }
                Cfg.spnCourse_Item_NameAndId.add(searchFilter.getCourseFilter().get(i).getName() + ",,,+" + searchFilter.getCourseFilter().get(i).getCourseId());
            }
        } else if (countCourse == 0) {
            Cfg.spnCourse_Item_NameAndId.add(context.getResources().getString(R.string.fragment_course_choose_course) + ",,,+-1");
        }
    }

    /**
     * Loads the slideshow for Cfg.BRAND_ID. On success it sets the rotation interval, fills the
     * three parallel arrays, attaches or refreshes the adapter and restarts rotation from position
     * 0. An empty slideshow hides the whole banner area and stops rotation. Non-success codes and
     * failures leave the screen unchanged.
     */
    private void API_bannerPicture() {
        FitnessAPI.HeadData();
        API_command service =
                FitnessAPI.retrofit.create(API_command.class);
        Call<BannerPictureResponse> BannerPictureAPI = service.BannerPicture(Cfg.BRAND_ID);
        BannerPictureAPI.enqueue(new retrofit2.Callback<BannerPictureResponse>() {
            @Override
            public void onResponse(Call<BannerPictureResponse> call, Response<BannerPictureResponse> response) {
                if (response.isSuccessful()) {
                    // A successful response that still has an error body is only logged; the
                    // screen changes only when errorBody is null.
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        // The server gives the cycle time in seconds: 5 becomes 5000 ms for
                        // postDelayed.
                        Cfg.bannerCycleTime = response.body().getCycleTime()*1000;
                        int bannerCount = response.body().getSlideshow().size();
                        if (bannerCount != 0) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mBannerRL.setVisibility(View.VISIBLE);
                            mLinearLayoutNewActive.setVisibility(View.VISIBLE);
                            images = new ArrayList<>();
                            bannersUrl = new String[bannerCount];
                            bannersLink = new String[bannerCount];
                            bannersFileName = new String[bannerCount];
                            for (int i = 0; i < bannerCount; i++) {
                                bannersUrl[i] = response.body().getSlideshow().get(i).getPhoto().getUrl();
                                // A null link or file name becomes "", so OnBannerClick and the
                                // adapter never get null for those fields.
                                if (response.body().getSlideshow().get(i).getLinkURL() == null) {
                                    bannersLink[i] = "";
                                } else {
                                    bannersLink[i] = response.body().getSlideshow().get(i).getLinkURL();
                                }
                                if (response.body().getSlideshow().get(i).getPhoto().getFilename() == null) {
                                    bannersFileName[i] = "";
                                } else {
                                    bannersFileName[i] = response.body().getSlideshow().get(i).getPhoto().getFilename();
                                }
                            }
                            // A fresh horizontal layout manager is set on each load. The adapter
                            // is reused when it already exists and is handed the new arrays.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                            mRecyclerView.setLayoutManager(layoutManager);
                            if (mListAdapter_banner == null) {
                                mListAdapter_banner = new ListAdapter_Banner(context, bannersUrl, bannersFileName, bannersLink);
                                mRecyclerView.setAdapter(mListAdapter_banner);
                            } else{
                                mListAdapter_banner.setData(bannersUrl, bannersFileName, bannersLink);
                                mListAdapter_banner.notifyDataSetChanged();
                            }
                            // Always true in this branch, since bannerCount is not zero; rotation
                            // restarts at the first banner.
                            if (bannersUrl.length > 0) {
                                mBannerPosition = 0;
                                mBannerRotation=true;
                            }
                            bannerRotation();
                        } else if(bannerCount == 0) {
                            mLinearLayoutNewActive.setVisibility(View.GONE);
                            mBannerRL.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.GONE);
                            // Turns off scrolling in rotation ticks; a runnable already queued
                            // keeps reposting but does nothing.
                            mBannerRotation = false;
                        }
                    }
                } else if (!response.isSuccessful()) {

                }
            }

            @Override
            public void onFailure(Call<BannerPictureResponse> call, Throwable t) {
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }
    /**
     * Sends the current Cfg store, course, teacher and time range. Every outcome clears the click
     * tag set in onClick, which re-arms the search button. On success the result is cached in the
     * courseSearch file, the conditions are saved through MainActivity and
     * ScheduleIdOrSearchConditionUtils, and MainActivity switches to the results. Codes 400, 401
     * and 403 pass the error body to ExceptionUtils; other codes and failures pass fixed codes,
     * with 2 for a socket timeout.
     */
    private void API_search() {
        FitnessAPI.HeadData();
        API_command service =
                FitnessAPI.retrofit.create(API_command.class);
        Call<SearchResponse> SearchAPI = service.Search(Cfg.BRAND_ID, Cfg.chooseStoreId, Cfg.chooseCourseId, Cfg.chooseTeacherId, Cfg.chooseTimeStart, Cfg.chooseTimeEnd);
        SearchAPI.enqueue(new retrofit2.Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                if (response.isSuccessful()) {
                    mSearch.setTag(R.id.tag_click, null);
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                        Toast.makeText(context, "List:" + response.body().getDateList().size(), Toast.LENGTH_SHORT).show();
                    } else if (response.errorBody() == null) {
                        myLog.d(TAG, response.body().toString());
                        // Written before switching fragments, so the offline path in onClick finds
                        // the newest result.
                        FileUtils.writeToFile(MainActivity.context, "courseSearch", new Gson().toJson(response.body()));
                        ((MainActivity) context).savePreviousSearchInfo(Cfg.chooseCourseId,Cfg.chooseTeacherId,Cfg.chooseTimeStart,Cfg.chooseTimeEnd);
                        ((MainActivity) context).saveFirstTimeCourseSearchData();
                        ScheduleIdOrSearchConditionUtils.saveSearchTitle((MainActivity) context, Cfg.chooseSearchTitle);
                        ScheduleIdOrSearchConditionUtils.saveSearchCondition((MainActivity) context, response.body());
                        ScheduleIdOrSearchConditionUtils.saveSearchConditionString((MainActivity) context, Cfg.chooseCourseId, Cfg.chooseTeacherId, Cfg.chooseTimeStart, Cfg.chooseTimeEnd);
                        ScheduleIdOrSearchConditionUtils.saveSearchType((MainActivity) context, String.valueOf(Cfg.typeCourseOrTeacherOrTime));
                        ((MainActivity) context).changeCourseSearchFragment(Cfg.typeCourseOrTeacherOrTime, Cfg.chooseStoreId);
                    }
                } else if (!response.isSuccessful()) {
                    mSearch.setTag(R.id.tag_click, null);
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ExceptionUtils(context,mCallback,true,response.isSuccessful(),response.errorBody(),0);
                    } else {
                        new ExceptionUtils(context,mCallback,false,false,null,1);
                    }
                }
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                mSearch.setTag(R.id.tag_click, null);
                if(t instanceof SocketTimeoutException){
                    new ExceptionUtils(context,mCallback,false,false,null,2);
                }else {
                    new ExceptionUtils(context,mCallback,false,false,null,1);
                }
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }
    /**
     * Fetches the gift list and caches it in the giftList file; this class only writes that file.
     * Non-success codes are ignored, and network failures go to ExceptionUtils.
     */
    private void API_giftList() {
        FitnessAPI.HeadData();
        API_command service =
                FitnessAPI.retrofit.create(API_command.class);
        Call<GiftListResponse> GiftAPI = service.GiftList(Cfg.BRAND_ID);
        GiftAPI.enqueue(new retrofit2.Callback<GiftListResponse>() {
            @Override
            public void onResponse(Call<GiftListResponse> call, Response<GiftListResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else {
                        FileUtils.writeToFile(MainActivity.context, "giftList", new Gson().toJson(response.body()));
                    }
                } else if (!response.isSuccessful()) {

                }
            }
            @Override
            public void onFailure(Call<GiftListResponse> call, Throwable t) {
                new ExceptionUtils(context,mCallback,false,false,null,0);
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }
    /**
     * Public entry that lets classes holding this fragment trigger the new-gift check; handler
     * code 100 does the same.
     */
    public void call_API_giftPopup(){
        API_giftPopup();
    }
    /**
     * Checks for unseen gifts. The popup appears only when hasNew is set and the list is
     * non-empty, and the read-mark request follows at once. The gift icon shows the new badge
     * whenever hasNew is set, even with an empty list.
     */
    private void API_giftPopup(){
        FitnessAPI.HeadData();
        API_command service =
                FitnessAPI.retrofit.create(API_command.class);
        Call<GiftPopupResponse> GiftAPI = service.GiftPopup(Cfg.BRAND_ID);
        GiftAPI.enqueue(new retrofit2.Callback<GiftPopupResponse>() {
            @Override
            public void onResponse(Call<GiftPopupResponse> call, Response<GiftPopupResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else {
                        if(response.body().isHasNew() && response.body().getGiftList().size()>0) {
                            showGiftPopup(response.body());
                            API_giftPopupRead();
                        }
                        if(response.body().isHasNew()){
                            mImageViewNewGift.setImageResource(R.mipmap.ic_gift_new);
                        }else {
                            mImageViewNewGift.setImageResource(R.mipmap.ic_gift);
                        }
                    }
                } else if (!response.isSuccessful()) {

                }
            }
            @Override
            public void onFailure(Call<GiftPopupResponse> call, Throwable t) {
                new ExceptionUtils(context,mCallback,false,false,null,0);
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }
    /**
     * Reports the popup gifts as seen; the reply is only logged and failures go to ExceptionUtils.
     */
    private void API_giftPopupRead(){
        FitnessAPI.HeadData();
        API_command service =
                FitnessAPI.retrofit.create(API_command.class);
        Call<GiftPopupReadResponse> GiftAPI = service.GiftPopupRead(Cfg.BRAND_ID);
        GiftAPI.enqueue(new retrofit2.Callback<GiftPopupReadResponse>() {
            @Override
            public void onResponse(Call<GiftPopupReadResponse> call, Response<GiftPopupReadResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    }
                } else if (!response.isSuccessful()) {

                }
            }
            @Override
            public void onFailure(Call<GiftPopupReadResponse> call, Throwable t) {
                new ExceptionUtils(context,mCallback,false,false,null,0);
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }
    /**
     * Loads the course, teacher and store choices for one store. On success the response is cached
     * in searchFilter and applied. On any non-success code or failure the cached copy is applied
     * instead, so the pickers reflect the last filter known to work.
     */
    private void API_searchFilter(String storeId) {
        FitnessAPI.HeadData();
        API_command service =
                FitnessAPI.retrofit.create(API_command.class);
        // An empty or "-1" store id means all stores
        if(storeId.equals("-1") || storeId.equals("")){
            storeId = null;
        }
        // Search stays locked until Set_searchFilter runs from a callback. That method unlocks it
        // only in time mode; the other modes wait for a pick.
        mSearch.setEnabled(false);
        mSearch.setBackground(mGradientDrawable_SearchLock);
        Call<SearchFilterResponse> SearchFilterAPI = service.SearchFilter(Cfg.BRAND_ID,storeId);
        SearchFilterAPI.enqueue(new retrofit2.Callback<SearchFilterResponse>() {
            @Override
            public void onResponse(Call<SearchFilterResponse> call, Response<SearchFilterResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        FileUtils.writeToFile(MainActivity.context, "searchFilter", new Gson().toJson(response.body()));
                        Set_searchFilter(response.body());
                        myLog.d(TAG, response.body().toString());
                    }
                } else if (!response.isSuccessful()) {
                    // Applies the cached filter before reporting the error, so the pickers stay
                    // usable while the dialog is shown.
                    SearchFilterResponse searchFilter = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "searchFilter"), new TypeToken<SearchFilterResponse>() {}.getType());
                    Set_searchFilter(searchFilter);
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ExceptionUtils(context,mCallback,true,response.isSuccessful(),response.errorBody(),1);
                    } else {
                        new ExceptionUtils(context,mCallback,false,false,null,0);
                    }
                }
            }

            @Override
            public void onFailure(Call<SearchFilterResponse> call, Throwable t) {
                SearchFilterResponse searchFilter = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "searchFilter"), new TypeToken<SearchFilterResponse>() {}.getType());
                Set_searchFilter(searchFilter);
                new ExceptionUtils(context,mCallback,false,false,null,0);
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }
    /**
     * Asks whether the brand has several stores and stores the answer and the current store number
     * in Cfg and in shared preferences. The store selector is visible only for multi-store brands.
     * On failure the last saved answer is used, and a brand with no saved answer is treated as
     * single-store.
     */
    private void API_IsMultiStore() {
        FitnessAPI.HeadData();
        API_command service =
                FitnessAPI.retrofit.create(API_command.class);
        Call<IsMultiStoreResponse> IsMultiStoreAPI = service.IsMultiStore(Cfg.BRAND_ID);
        IsMultiStoreAPI.enqueue(new retrofit2.Callback<IsMultiStoreResponse>() {
            @Override
            public void onResponse(Call<IsMultiStoreResponse> call, Response<IsMultiStoreResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        Cfg.isMultiStore = response.body().isIsMultiStore();
                        Cfg.currentStoreNumber = response.body().getCurrentStoreNumber();
                        SharedPreference.SharedPerferenceSetter(context, "isMultiStore", String.valueOf(Cfg.isMultiStore), "string");
                        SharedPreference.SharedPerferenceSetter(context, "currentStoreNumber", String.valueOf(Cfg.currentStoreNumber), "string");
                        // Reads back the string just written, so Cfg.isMultiStore ends up as the
                        // parsed stored value.
                        if (SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string") != null) {
                            Cfg.isMultiStore = Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string"));
                        } else {
                            Cfg.isMultiStore = false;
                        }
                        if (Cfg.isMultiStore) {
                            mSelectStore.setVisibility(View.VISIBLE);
                        } else {
                            mSelectStore.setVisibility(View.GONE);
                        }
                    }
                } else if (!response.isSuccessful()) {

                }
            }
            @Override
            public void onFailure(Call<IsMultiStoreResponse> call, Throwable t) {
                if (SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string") != null) {
                    Cfg.isMultiStore = Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string"));
                } else {
                    Cfg.isMultiStore = false;
                }
                if (Cfg.isMultiStore) {
                    mSelectStore.setVisibility(View.VISIBLE);
                } else {
                    mSelectStore.setVisibility(View.GONE);
                }
                new ExceptionUtils(context,mCallback,false,false,null,0);
            }
        });
    }

    /**
     * Registers the device's push token with the user's account. Success is silent; failure goes
     * to ExceptionUtils.
     */
    private void API_updateUserInfPnId(String pnId) {
        FitnessAPI.HeadData();
        API_command service =
                FitnessAPI.retrofit.create(API_command.class);
        Call<UserInfoPnIdResponse> UserInfoPnIdAPI = service.UserInfoPnId(Cfg.BRAND_ID,new UserInfoPnIdData(pnId));
        UserInfoPnIdAPI.enqueue(new retrofit2.Callback<UserInfoPnIdResponse>() {
            @Override
            public void onResponse(Call<UserInfoPnIdResponse> call, Response<UserInfoPnIdResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    }
                } else if (!response.isSuccessful()) {

                }
            }
            @Override
            public void onFailure(Call<UserInfoPnIdResponse> call, Throwable t) {
                new ExceptionUtils(context,mCallback,false,false,null,0);
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Handles every click on the screen. The shared Cfg.isTooFastClick flag drops clicks until it
     * is cleared; in this class, the picker dialogs' OK handlers clear it. The search button also
     * has its own guard: a view tag set on the first press and cleared when the request ends, so a
     * second press during a request does nothing.
     */
    @Override
    public void onClick(View v) {
        if(Cfg.isTooFastClick){
            Log.d(TAG, "Click too fast!");
        } else {
            Cfg.isTooFastClick=true;
            switch (v.getId()) {
                case R.id.new_gift_layout:
                case R.id.img_New_gift:
                    FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"CourseMain_GiftBoxBtn",null);
                    ((MainActivity) context).changeNewGiftFragment();
                    break;
                case R.id.fragment_course_is_multi_store_RL:
                    // Shows the store list built by the last Set_searchFilter, all-stores entry
                    // included.
                    String[] storeStringArray = Cfg.spnStore_Item_NameAndId.toArray(new String[Cfg.spnStore_Item_NameAndId.size()]);
                    FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"CourseMain_SelectStore",null);
                    showStorePicker(storeStringArray);
                    break;
                case R.id.rl_course_list:
                    FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"CourseMain_ClassTimetableBtn",null);
                    // Posts code 100 to FragmentCourseAll's handler, then selects tab 1 of
                    // FragmentCourse's tab layout.
                    Message msg=new Message();
                    msg.what=100;
                    FragmentCourseAll.mFragmentCourseAllHandler.sendMessage(msg);
                    FragmentCourse.mCourseTablayout.getTabAt(1).select();
                    break;
                case R.id.course_choose_item:
                    // Time mode has no item picker, so a tap on this field in mode 2 does nothing.
                    if (Cfg.typeCourseOrTeacherOrTime == 0) {
                        String[] courseStringArray = Cfg.spnCourse_Item_NameAndId.toArray(new String[Cfg.spnCourse_Item_NameAndId.size()]);
                        showPicker(0, courseStringArray);
                    } else if (Cfg.typeCourseOrTeacherOrTime == 1) {
                        String[] teacherStringArray = Cfg.spnTeacher_Item_NameAndId.toArray(new String[Cfg.spnTeacher_Item_NameAndId.size()]);
                        showPicker(1, teacherStringArray);
                    }
                    break;
                case R.id.course_choose_time:
                    showTimePicker();
                    break;
                case R.id.img_message_center:
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "NotificationCenter_Btn", null);
                    ((MainActivity) context).changeMessageCenterFragment();
                    break;
                case R.id.course_btn_search:
                    if (v.getTag(R.id.tag_click) == null) {
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"CourseMain_SearchBtn",null);
                        v.setTag(R.id.tag_click, true);
                        switch (Cfg.typeCourseOrTeacherOrTime) {
                            case 0:
                                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"CourseMain_SearchBtnClass",null);
                                break;
                            case 1:
                                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"CourseMain_SearchBtnTrainer",null);
                                break;
                            case 2:
                                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"CourseMain_SearchBtnTime",null);
                                // Time searches are titled with the range, for example "08:00 -
                                // 12:00". Course and teacher titles are set by showPicker's OK
                                // handler.
                                Cfg.chooseSearchTitle=Cfg.chooseTimeStart + " - " + Cfg.chooseTimeEnd;
                                break;
                        }
                        // Check type 1. Offline, the tag is cleared at once and the last cached
                        // result is shown under the current conditions instead of sending a
                        // request.
                        if (!NetworkUtils.hasNetwork(context,1)){
                            // Offline: show the last cached search result
                            v.setTag(R.id.tag_click, null);
                            // The cached result may come from earlier conditions; it is shown as
                            // stored.
                            SearchResponse courseSearch = new Gson().fromJson(FileUtils.readFromFile(((MainActivity) context), "courseSearch"), new TypeToken<SearchResponse>() {}.getType());
                            ScheduleIdOrSearchConditionUtils.saveSearchTitle((MainActivity) context, Cfg.chooseSearchTitle);
                            ScheduleIdOrSearchConditionUtils.saveSearchCondition((MainActivity) context, courseSearch);
                            ScheduleIdOrSearchConditionUtils.saveSearchConditionString((MainActivity) context, Cfg.chooseCourseId, Cfg.chooseTeacherId, Cfg.chooseTimeStart, Cfg.chooseTimeEnd);
                            ScheduleIdOrSearchConditionUtils.saveSearchType((MainActivity) context, String.valueOf(Cfg.typeCourseOrTeacherOrTime));
                            ((MainActivity) context).changeCourseSearchFragment(Cfg.typeCourseOrTeacherOrTime,Cfg.chooseStoreId);
                        }else {
                            API_search();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Opens the slide's link with an ACTION_VIEW intent; slides stored with "" as their link do
     * nothing. position indexes bannersLink directly.
     */
    @Override
    public void OnBannerClick(int position) {
        if (!bannersLink[position].equals("")) {
            Intent ie = new Intent(Intent.ACTION_VIEW, Uri.parse(bannersLink[position]));
            startActivity(ie);
        }
    }

    /**
     * DialogCallback hook: the pressed dialog button carries two tags, and APIDialogUtils receives
     * them along with the dialog.
     */
    @Override
    public void returnValue(Object object, Object selectedBtn) {
        CustomDialog myDialog = (CustomDialog) object;
        new APIDialogUtils(context, myDialog, ((TextView) selectedBtn).getTag(R.id.tag_first), ((TextView) selectedBtn).getTag(R.id.tag_second));
    }

    /**
     * Cancelling an error dialog needs no action here.
     */
    @Override
    public void doCancel() {

    }

    /**
     * Before the dialog opens, switches to time mode, clears the course and teacher ids and
     * enables search. The OK handler copies Cfg.chooseTimeStart and chooseTimeEnd, as they stand
     * when OK is pressed, into the time field, then releases the click guard and closes the
     * dialog.
     */
    public void showTimePicker() {
        final ArrayList<String> btn = new ArrayList<>();
        final CustomDialogTimePicker myDialog = new CustomDialogTimePicker();
        mSearch.setEnabled(true);
        mSearch.setBackground(mGradientDrawable_Search);
        Cfg.typeCourseOrTeacherOrTime = 2;
        Cfg.chooseCourseId="";
        Cfg.chooseTeacherId="";
        String title = context.getResources().getString(R.string.fragment_course_dialog_picker_title);
        btn.add(context.getResources().getString(R.string.fragment_course_dialog_picker_ok));
        myDialog.showDialog(getActivity(), title, btn);
        myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChooseTime.setText(Cfg.chooseTimeStart + " - " + Cfg.chooseTimeEnd);
                mSearch.setEnabled(true);
                mSearch.setBackground(mGradientDrawable_Search);
                Cfg.isTooFastClick=false;
                myDialog.onDismiss();
            }
        });
    }

    /**
     * Shows the course picker (type 0) or teacher picker (type 1). Both selections are reset to
     * placeholders right after the dialog opens, so a choice counts only through the Cfg fields
     * that OK reads back.
     */
    public void showPicker(final int type, String[] ItemArray) {
        final ArrayList<String> btn = new ArrayList<>();
        final CustomDialogPicker myDialog = new CustomDialogPicker();
        String title = context.getResources().getString(R.string.fragment_course_dialog_picker_title);
        btn.add(context.getResources().getString(R.string.fragment_course_dialog_picker_ok));
        myDialog.showDialog(getActivity(), title, btn, type, ItemArray);
        Cfg.chooseCourseName = context.getResources().getString(R.string.fragment_course_choose_course);
        Cfg.chooseCourseId = "";
        Cfg.chooseTeacherName = context.getResources().getString(R.string.fragment_course_choose_teacher);
        Cfg.chooseTeacherId = "";
        myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 0:
                        mChooseItem.setText(Cfg.chooseCourseName);
                        Cfg.chooseSearchTitle=Cfg.chooseCourseName;
                        // Search is enabled only for a real id. "" or the placeholder's -1 keep it
                        // locked, so choosing the first row counts as no choice.
                        if (Cfg.chooseCourseId.equals("-1") || Cfg.chooseCourseId.equals("")) {
                            mSearch.setEnabled(false);
                            mSearch.setBackground(mGradientDrawable_SearchLock);
                        } else {
                            mSearch.setEnabled(true);
                            mSearch.setBackground(mGradientDrawable_Search);
                        }
                        break;
                    case 1:
                        mChooseItem.setText(Cfg.chooseTeacherName);
                        Cfg.chooseSearchTitle=Cfg.chooseTeacherName;
                        if (Cfg.chooseTeacherId.equals("-1") || Cfg.chooseTeacherId.equals("")) {
                            mSearch.setEnabled(false);
                            mSearch.setBackground(mGradientDrawable_SearchLock);
                        } else {
                            mSearch.setEnabled(true);
                            mSearch.setBackground(mGradientDrawable_Search);
                        }
                        break;
                }
                Cfg.isTooFastClick=false;
                myDialog.onDismiss();
            }
        });
    }

    /**
     * Shows the store list. OK displays the chosen store, maps the all-stores id -1 to "", posts
     * code 100 to FragmentCourseAll and reloads the search filter for that store; search stays
     * locked until the new filter is applied.
     */
    public void showStorePicker(final String[] ItemArray) {
        final ArrayList<String> btn = new ArrayList<>();
        final CustomDialogStorePicker myDialog = new CustomDialogStorePicker();
        String title = context.getResources().getString(R.string.fragment_course_dialog_picker_title);
        btn.add(context.getResources().getString(R.string.fragment_course_dialog_picker_ok));
        myDialog.showDialog(getActivity(), title, btn, ItemArray);
        myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAllStore.setText(Cfg.chooseStoreName);
                // Normalized to "", so the search request and API_searchFilter both treat it as
                // all stores.
                if (Cfg.chooseStoreId.equals("-1")) {
                    Cfg.chooseStoreId = "";
                }
                Message msg = new Message();
                msg.what = 100;
                FragmentCourseAll.mFragmentCourseAllHandler.sendMessage(msg);
                API_searchFilter(Cfg.chooseStoreId);
                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"CourseMain_SelectStore_OK",null);
                Cfg.isTooFastClick=false;
                myDialog.onDismiss();
            }
        });
    }

    /**
     * Shows new gifts in a full-screen popup over a translucent background. Outside touches do not
     * close it; a tap on popup_layout does, and the adapter also receives the popup. Once each
     * drag ends, the horizontal gift list snaps the nearest card to the screen center.
     */
    private void showGiftPopup(GiftPopupResponse response){
        // Screen size in pixels, so the popup covers the whole display.
        final int popupWidth = context.getResources().getDisplayMetrics().widthPixels;
        final int popupHeight = context.getResources().getDisplayMetrics().heightPixels;

        View view = LayoutInflater.from(context).inflate(R.layout.popup_show_gift, null);

        final PopupWindow popup = new PopupWindow(context);
        popup.setContentView(view);
        popup.setWidth(popupWidth);
        popup.setHeight(popupHeight);
        // A non-focusable PopupWindow gets no key events, so the back key goes to the activity
        // instead of closing the popup.
        popup.setFocusable(false);
        popup.setOutsideTouchable(false);
        popup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,R.color.fitness_popup_background)));

        // The adapter receives the popup as well as the response.
        ListAdapter_PopupGiftList mAdapter=new ListAdapter_PopupGiftList((Activity) context, popup, response);
        final RecyclerView giftList = (RecyclerView) view.findViewById(R.id.gift_list) ;
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        giftList.setLayoutManager(layoutManager);
        giftList.setAdapter(mAdapter);
        giftList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // A drag clears the flag, so the next idle state may snap again.
                    popupGiftListAutoScroll = false;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Snap the nearest gift card to the center of the screen
                    int childWidth = (int) context.getResources().getDimension(R.dimen.gift_card_width_with_margin);
                    // Measured per idle event, so the snap follows the current screen width.
                    int screeWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
                    // The first card is padded to sit centered. With a 1080 px screen and 300 px
                    // cards, firstChildWidth = (1080 - 300) / 2 = 390. Once scrolled past that
                    // padding, each step is one card width.
                    int firstChildWidth = (screeWidth - childWidth)/2;
                    if(giftList.computeHorizontalScrollOffset()>firstChildWidth) {
                        firstChildWidth = childWidth;
                    }
                    Log.d("bear","firstChildWidth : "+firstChildWidth);
                    // temp is how far the screen center lies into its card. Offset 500 gives
                    // firstChildWidth 300 and temp 500 + 540 - 300 = 740. The loop cuts that to
                    // 140 in two steps, making posiotn 3, and smoothScrollBy(150 - 140) moves 10
                    // px to center that card. At offset 0, temp is 150 and the scroll is 0.
                    int temp = (giftList.computeHorizontalScrollOffset() + (screeWidth/2) - firstChildWidth);
                    Log.d("bear","ScrollOffset : "+giftList.computeHorizontalScrollOffset());
                    int posiotn = 1;

                    while (temp > childWidth){
                        temp = temp - childWidth;
                        posiotn ++;
                    }

                    // The snap scroll ends in another idle state; with the flag already set, that
                    // state does not add a second snap on top of the first.
                    if(!popupGiftListAutoScroll) {
                        giftList.smoothScrollBy(((childWidth / 2) - temp), 0);
                        popupGiftListAutoScroll = true;
                    }
                }
            }
        });
        LinearLayout popupLayout = (LinearLayout) view.findViewById(R.id.popup_layout);
        // Tapping the popup's root layout logs the close event and dismisses the popup.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"CourseMain_GiftCard_Close",null);
                popup.dismiss();
            }
        });

        popup.showAtLocation(view, Gravity.CENTER,0,0);
    }

    /**
     * Bound to MainActivity's no-network button in init; tells MainActivity to notify its
     * no-network refresh observers.
     */
    private View.OnClickListener onRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity) context).sendNoNetWrokRefreshObserver();
        }
    };
    /**
     * Switching tabs resets the time range to the full 00:00 to 23:00 day and clears the ids that
     * belong to the other modes. The course and teacher tabs show the item field and lock search
     * until a pick is made. The time tab shows the time field and enables search at once, since
     * the full range is a complete query.
     */
    public RadioGroup.OnCheckedChangeListener RadioCheck = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.radioCourse:
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "CourseMain_CategoryClass",null);
                    mSearch.setEnabled(false);
                    mSearch.setBackground(mGradientDrawable_SearchLock);
                    mChooseItem.setVisibility(View.VISIBLE);
                    mChooseItem.setText(context.getResources().getString(R.string.fragment_course_choose_course));
                    mChooseTime.setVisibility(View.GONE);
                    Cfg.typeCourseOrTeacherOrTime = 0;
                    Cfg.chooseTeacherId = "";
                    Cfg.chooseTimeStart = "00:00";
                    Cfg.chooseTimeEnd = "23:00";
                    changeRadioButtonColor();
                    break;
                case R.id.radioTeacher:
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "CourseMain_CategoryTrainer",null);
                    mSearch.setEnabled(false);
                    mSearch.setBackground(mGradientDrawable_SearchLock);
                    mChooseItem.setVisibility(View.VISIBLE);
                    mChooseItem.setText(context.getResources().getString(R.string.fragment_course_choose_teacher));
                    mChooseTime.setVisibility(View.GONE);
                    Cfg.typeCourseOrTeacherOrTime = 1;
                    Cfg.chooseCourseId = "";
                    Cfg.chooseTimeStart = "00:00";
                    Cfg.chooseTimeEnd = "23:00";
                    changeRadioButtonColor();
                    break;
                case R.id.radioTime:
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "CourseMain_CategoryTime",null);
                    mSearch.setEnabled(true);
                    mSearch.setBackground(mGradientDrawable_Search);
                    mChooseItem.setVisibility(View.GONE);
                    mChooseTime.setVisibility(View.VISIBLE);
                    Cfg.typeCourseOrTeacherOrTime = 2;
                    Cfg.chooseCourseId = "";
                    Cfg.chooseTeacherId = "";
                    Cfg.chooseTimeStart = "00:00";
                    Cfg.chooseTimeEnd = "23:00";
                    mChooseTime.setText(Cfg.chooseTimeStart + " - " + Cfg.chooseTimeEnd);
                    changeRadioButtonColor();
                    break;
            }
        }
    };

    /**
     * Adds nothing to the base behavior.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Styles the three tabs from their checked state. The first pass styles each button on its
     * own, using a fresh white background for unchecked ones. The block for the checked tab then
     * restyles all three with text colors, using mRadioSelect and mRadioUnSelect, which have no
     * color set. With no tab checked, only the first pass applies.
     */
    public void changeRadioButtonColor() {
        GradientDrawable mUnSelect=new GradientDrawable();
        mUnSelect.setColor(context.getResources().getColor(R.color.fitness_white));
        if(!mRadioButtonCourse.isChecked()){
            mRadioButtonCourse.setBackground(mUnSelect);
            mRadioButtonCourse.setTypeface(null, Typeface.NORMAL);
            mRadioLineCourse.setVisibility(View.INVISIBLE);
        }else {
            mRadioButtonCourse.setBackground(mRadioSelect);
            mRadioButtonCourse.setTypeface(null, Typeface.BOLD);
            mRadioLineCourse.setVisibility(View.VISIBLE);
        }
        if(!mRadioButtonTeacher.isChecked()){
            mRadioButtonTeacher.setBackground(mUnSelect);
            mRadioButtonTeacher.setTypeface(null, Typeface.NORMAL);
            mRadioLineTeacher.setVisibility(View.INVISIBLE);
        }else {
            mRadioButtonTeacher.setBackground(mRadioSelect);
            mRadioButtonTeacher.setTypeface(null, Typeface.BOLD);
            mRadioLineTeacher.setVisibility(View.VISIBLE);
        }
        if(!mRadioButtonTime.isChecked()){
            mRadioButtonTime.setBackground(mUnSelect);
            mRadioButtonTime.setTypeface(null, Typeface.NORMAL);
            mRadioLineTime.setVisibility(View.INVISIBLE);
        }else {
            mRadioButtonTime.setBackground(mRadioSelect);
            mRadioButtonTime.setTypeface(null, Typeface.BOLD);
            mRadioLineTime.setVisibility(View.VISIBLE);
        }
        if (mRadioButtonCourse.isChecked()) {
            mRadioButtonCourse.setBackground(mRadioSelect);
            mRadioButtonTeacher.setBackground(mRadioUnSelect);
            mRadioButtonTime.setBackground(mRadioUnSelect);
            mRadioButtonCourse.setTextColor(context.getResources().getColor(R.color.fitness_black));
            mRadioButtonCourse.setTypeface(null, Typeface.BOLD);
            mRadioLineCourse.setVisibility(View.VISIBLE);
            mRadioButtonTeacher.setTextColor(context.getResources().getColor(R.color.fitness_gray));
            mRadioButtonTeacher.setTypeface(null, Typeface.NORMAL);
            mRadioLineTeacher.setVisibility(View.INVISIBLE);
            mRadioButtonTime.setTextColor(context.getResources().getColor(R.color.fitness_gray));
            mRadioButtonTime.setTypeface(null, Typeface.NORMAL);
            mRadioLineTime.setVisibility(View.INVISIBLE);
        }
        if (mRadioButtonTeacher.isChecked()) {
            mRadioButtonCourse.setBackground(mRadioUnSelect);
            mRadioButtonTeacher.setBackground(mRadioSelect);
            mRadioButtonTime.setBackground(mRadioUnSelect);
            mRadioButtonCourse.setTextColor(context.getResources().getColor(R.color.fitness_gray));
            mRadioButtonCourse.setTypeface(null, Typeface.NORMAL);
            mRadioLineCourse.setVisibility(View.INVISIBLE);
            mRadioButtonTeacher.setTextColor(context.getResources().getColor(R.color.fitness_black));
            mRadioButtonTeacher.setTypeface(null, Typeface.BOLD);
            mRadioLineTeacher.setVisibility(View.VISIBLE);
            mRadioButtonTime.setTextColor(context.getResources().getColor(R.color.fitness_gray));
            mRadioButtonTime.setTypeface(null, Typeface.NORMAL);
            mRadioLineTime.setVisibility(View.INVISIBLE);
        }
        if (mRadioButtonTime.isChecked()) {
            mRadioButtonCourse.setBackground(mRadioUnSelect);
            mRadioButtonTeacher.setBackground(mRadioUnSelect);
            mRadioButtonTime.setBackground(mRadioSelect);
            mRadioButtonCourse.setTextColor(context.getResources().getColor(R.color.fitness_gray));
            mRadioButtonCourse.setTypeface(null, Typeface.NORMAL);
            mRadioLineCourse.setVisibility(View.INVISIBLE);
            mRadioButtonTeacher.setTextColor(context.getResources().getColor(R.color.fitness_gray));
            mRadioButtonTeacher.setTypeface(null, Typeface.NORMAL);
            mRadioLineTeacher.setVisibility(View.INVISIBLE);
            mRadioButtonTime.setTextColor(context.getResources().getColor(R.color.fitness_black));
            mRadioButtonTime.setTypeface(null, Typeface.BOLD);
            mRadioLineTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unregisters the watcher added in onCreate, so DataChange code 500 no longer calls init on a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DataChange.getInstance().deleteObserver(watcher);
    }

    /**
     * Stops rotation and removes every runnable queued on mHandler, so no tick runs while the
     * fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        mBannerRotation = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Resets rotation to the first banner and reloads all data through init; the timed loop starts
     * again when the banner request succeeds. The tab styling is then reapplied for the checked
     * tab.
     */
    @Override
    public void onResume() {
        super.onResume();
        mBannerRotation = true;
        mBannerPosition = 0;
        init();
        changeRadioButtonColor();
    }
}
