/*
 * Hosts the app's single activity: a four-tab pager (course, my, about, settings) plus a stack of
 * full-screen fragments that the change methods swap into main_root and push onto the back stack
 * under their class names. Static fields here and in Cfg carry shared state between this activity
 * and its fragments, such as session values, the schedule date list, the last tab shown and
 * pending push-notification data. Start-up runs onCreate for views, the logo screen and the
 * notification channel, then initial() builds the tabs and listeners and reads any push bundle;
 * closeLogoFragment later pops the logo and routes that push. onBackPressed decides, by the
 * fragment on top, whether to pop, signal that fragment's handler or unwind related entries, while
 * logout and backToHome reset session and navigation.
 */
package com.galdetia.doraemon;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.adapter.FragmentAdapterMainViewPager;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.data.SearchResponse;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.fragment.about.FragmentAbout;
import com.galdetia.doraemon.fragment.about.FragmentAboutCourseInfo;
import com.galdetia.doraemon.fragment.about.FragmentAboutStoreInfo;
import com.galdetia.doraemon.fragment.about.FragmentAboutTeacherInfo;
import com.galdetia.doraemon.fragment.course.CourseCancelFragment;
import com.galdetia.doraemon.fragment.course.CourseInfoFragment;
import com.galdetia.doraemon.fragment.course.CoursePayFragment;
import com.galdetia.doraemon.fragment.course.FragmentCourse;
import com.galdetia.doraemon.fragment.course.FragmentCourseAll;
import com.galdetia.doraemon.fragment.course.FragmentCourseHome;
import com.galdetia.doraemon.fragment.course.MessageCenterFragment;
import com.galdetia.doraemon.fragment.course.NewGiftListFragment;
import com.galdetia.doraemon.fragment.course.SearchCourseFragment;
import com.galdetia.doraemon.fragment.login.ForgetFragment;
import com.galdetia.doraemon.fragment.login.ForgetPasswdFragment;
import com.galdetia.doraemon.fragment.login.FragmentLogin;
import com.galdetia.doraemon.fragment.login.RegisterFragment;
import com.galdetia.doraemon.fragment.login.RegisterPasswdFragment;
import com.galdetia.doraemon.fragment.login.VerifyFragment;
import com.galdetia.doraemon.fragment.login.VerifyPasswdFragment;
import com.galdetia.doraemon.fragment.logo.FragmentLogo;
import com.galdetia.doraemon.fragment.my.EditMemberInfoFragment;
import com.galdetia.doraemon.fragment.my.EditMemberPasswdFragment;
import com.galdetia.doraemon.fragment.my.FragmentMy;
import com.galdetia.doraemon.fragment.my.FragmentMyAccountInfo;
import com.galdetia.doraemon.fragment.my.FragmentMyAppointmentRecord;
import com.galdetia.doraemon.fragment.my.OverallBalanceFragment;
import com.galdetia.doraemon.fragment.my.TicketInvalidFragment;
import com.galdetia.doraemon.fragment.my.TicketRecordDecreaseFragment;
import com.galdetia.doraemon.fragment.my.TicketRecordDetailFragment;
import com.galdetia.doraemon.fragment.my.TicketRecordFragment;
import com.galdetia.doraemon.fragment.my.TicketRecordIncreaseFragment;
import com.galdetia.doraemon.fragment.setting.FragmentOpenSource;
import com.galdetia.doraemon.fragment.setting.FragmentPrivacy;
import com.galdetia.doraemon.fragment.setting.FragmentSetting;
import com.galdetia.doraemon.models.DataChange;
import com.galdetia.doraemon.models.DataWatcher;
import com.galdetia.doraemon.utils.ColorStateListUtils;
import com.galdetia.doraemon.utils.FileUtils;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.PermissionUtils;
import com.galdetia.doraemon.utils.ScheduleIdOrSearchConditionUtils;
import com.galdetia.doraemon.utils.SharedPreference;
import com.galdetia.doraemon.utils.TintUtils;
import com.galdetia.doraemon.utils.myLog;

import io.fabric.sdk.android.Fabric;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

/**
 * Extends FragmentActivity so that getSupportFragmentManager drives both the tab pager's adapter
 * and the main_root stack. Many members are static so fragments and utilities can reach them
 * without an instance, which also means their values outlive a recreated activity as long as the
 * process lives.
 */
public class MainActivity extends FragmentActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Set by onTabSelected for tabs 0, 2 and 3, and for tab 1 only when a session is stored;
     * checkTabIconType and backToHome read it to reselect a tab.
     */
    public static int mTabIconType = 0;//0:coursemain 1:my 2:about 3:setting

    /**
     * Today's date parts, filled by checkdateList; the month is one-based because that method adds
     * 1 to Calendar.MONTH.
     */
    public static int current_year = 0;
    public static int current_month = 0;
    public static int current_day = 0;
    public static int current_weekday = 0;
    /**
     * current_date is today's yyyy-MM-dd text, compared with checkSysDate so dateList is rebuilt
     * at most once per day; dateList holds Cfg.appScheduleDisplayDays consecutive yyyy-MM-dd
     * strings starting today.
     */
    public static String current_date;
    public static List<String> dateList;

    /**
     * Set to this activity in onCreate; methods here and elsewhere cast it back to MainActivity,
     * so it is only usable after onCreate has run.
     */
    public static Context context;

    /**
     * Created in onCreate; it expects msg.obj to be a comma-separated String whose first field is
     * an integer code.
     */
    public static Handler messageHandler;

    /**
     * Result of the last checkChangeLanguage call; it keeps its earlier value while Cfg.mLanguage
     * is still null.
     */
    public static boolean mLanguageChange = false;

    /**
     * Fetched at the end of onCreate; the tab listener and the change methods pass it when
     * logging, so they depend on onCreate having finished.
     */
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Built in setupViewPager; positions 0 to 3 hold FragmentCourse, FragmentMy, FragmentAbout and
     * FragmentSetting, and the tab listener and backToHome cast getItem results by those
     * positions.
     */
    FragmentAdapterMainViewPager adapter;
    /**
     * Cached screens: each change method creates its fragment on first use and reuses it
     * afterwards, passing new arguments through setData where the screen takes a type or position;
     * only the login screen is created anew on every call.
     */
    private FragmentLogo mFragmentLogo;
    private NewGiftListFragment mNewGiftFragment;
    private FragmentCourse mFragmentcourse;
    private FragmentCourseAll mCourseAllFragment;
    private CourseInfoFragment mCourseInfoFragment;
    private SearchCourseFragment mSearchCourseFragment;
    private MessageCenterFragment mMessageCenterFragment;
    private FragmentLogin mFragmentlogin;
    private RegisterFragment mRegisterFragment;
    private ForgetFragment mForgetFragment;
    private VerifyFragment mVerifyFragment;
    private CoursePayFragment mCoursePayFragment;
    private CourseCancelFragment mCourseCancelFragment;
    private EditMemberInfoFragment mEditMemberInfoFragment;
    private EditMemberPasswdFragment mEditMemberPasswdFragment;
    private FragmentPrivacy fragmentprivacy;
    private FragmentOpenSource fragmentopensource;
    private FragmentAboutTeacherInfo mFragmentAboutTeacherInfo;
    private FragmentAboutCourseInfo mFragmentAboutCourseInfo;
    private FragmentAboutStoreInfo mFragmentAboutStoreInfo;
    private OverallBalanceFragment mOverallBalanceFragment;
    private TicketInvalidFragment mTicketInvalidFragment;
    private TicketRecordFragment mTicketRecordFragment;
    private TicketRecordDetailFragment mTicketRecordDetailFragment;
    private FragmentMyAccountInfo mFragmentMyAccountInfo;
    private FragmentMyAppointmentRecord mFragmentMyAppointmentRecord;

    /**
     * Static, so setTabId and getTabId share one value across every instance even though they go
     * through this.
     */
    private static int tabId = 1;

    /**
     * Rotation created at the end of init(); showLoadingProgress uses it without a null check, so
     * that method must not run before initial().
     */
    Animation am;

    /**
     * Screen width in pixels, read by checkScreenWidth during init().
     */
    private static int screenWidth;

    /**
     * The pager widget holding the pages of the main tabs.
     **/
    ViewPager mViewPager;
    /**
     * Bottom tab strip bound to mViewPager in init(); its tabs exist only after setupWithViewPager
     * has run.
     */
    TabLayout mTablayout;


    /**
     * The Loading View.
     **/
    RelativeLayout mProgressLayout;

    /**
     * The ImageView, the image is The loading image.
     **/
    ImageView mLoadingImage;

    /**
     * The No NetWork View and its 'Cancel' ImageView.
     **/
    public ImageView mNoNetWorkCancel;
    RelativeLayout mNoNetWorkLayout;
    /**
     * Pending push fields keyed toPage, scheduleId and bookingOrderId; filled by initial(), read
     * by GcmToPageFunction and cleared by closeLogoFragment after routing.
     */
    public static HashMap<String, String> pushdata;

    /**
     * Tab that was showing when the My tab was chosen (0, 2 or 3); checkTabIconType returns to it
     * when the user backs out of login.
     */
    public static int mWhoChangeTab = 0;

    /**
     * Observer for DataChange notifications; it logs every code it receives, and code 501 is
     * matched with no action.
     */
    private DataWatcher watcher = new DataWatcher() {

        /**代表被监听的对象有通知过来时，出发此更新动作*/
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);

            // The cast assumes every notification carries a Data object; any other argument type
            // throws ClassCastException.
            Data mData = (Data) arg;
            Log.i(TAG, "MainActivityObserver:" + mData.getDataChange());
            switch (mData.getDataChange()) {
                case 501:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread, so dialogs posted here from other threads appear on the UI thread.
        messageHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Example: obj "1,Title,Body" gives code 1, title "Title" and message "Body". Only
                // the first three fields are used, so a comma inside the title cuts it short and
                // shifts the rest, and fewer than three fields throw
                // ArrayIndexOutOfBoundsException.
                String[] MessageSplit = ((String) msg.obj).split(",");

                // A first field that is not an integer makes parseInt throw NumberFormatException
                // on the main thread.
                int Notify_success = Integer.parseInt(MessageSplit[0]);

                String Notify_title = MessageSplit[1].toString();

                String Notify_message = MessageSplit[2].toString();

                // The parsed code overwrites msg.what, so the switch dispatches on the text's
                // first field, not on the value the sender put in what.
                msg.what = Notify_success;

                switch (msg.what) {
                    // Only code 1 shows a dialog; it cannot be dismissed by back or outside taps,
                    // and its single confirm button just closes it. Other codes are ignored.
                    case 1:
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle(Notify_title)
                                .setMessage(Notify_message)
                                .setCancelable(false)
                                .setPositiveButton(getApplicationContext().getResources().getString(R.string.custom_dialog_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).show();
                        break;
                }
            }
        };

        // Crash reporting and the Fresco image pipeline are started before setContentView, because
        // Fresco's Drawee views in an inflated layout need Fresco initialized first.
        Fabric.with(this, new Crashlytics());
        Fresco.initialize(this);
        setContentView(R.layout.activity_main);
        context = MainActivity.this;
        // The current system language is stored under LANGUAGE every time the activity is created.
        SharedPreference.SharedPerferenceSetter(context, "LANGUAGE", Locale.getDefault().getLanguage(), "string");

        //刪除stack中所有fragment
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        // Pops every entry left on the back stack, such as ones restored with the activity.
        // popBackStack is asynchronous, so each call queues one pop and the count read beforehand
        // stays the loop bound.
        if(backStackCount > 0) {
            for(int i=backStackCount-1; i>=0; i--) {
                getSupportFragmentManager().popBackStack();
            }
        }
        // Overlay views are looked up first, since showLoadingProgress and showNoNetWork use these
        // fields without null checks.
        findView();

        // 1.Logo
        if(!checkChangeLanguage()) {
            // The logo is pushed only when the language has not changed; after a change,
            // onResumeFragments relaunches the app instead.
            changeLogoFragment();
        }

        // Notification channels exist only from API 26, so older versions skip this block
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            //Notification Manager
            NotificationManager mNotificationManager =  (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            //Notification Channel
            //O版本以上才有channel属性，若要支援低版本就要加上if禁止呼叫初始版本不支援
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // Creating a channel whose id already exists does not reset its importance, lights or
            // vibration, because the platform leaves those to the user once the channel exists.
            NotificationChannel mChannel = new NotificationChannel("my_channel_01", "Simplified Coding Notification", importance);
            mChannel.setDescription("www.simplifiedcoding.net");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mChannel);

        }

        // Fetched last; event logging elsewhere in this class passes this field and relies on it
        // being set.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs each time fragments resume. If the system language differs from the one saved on the
     * previous resume, the launch activity is started with FLAG_ACTIVITY_CLEAR_TOP to rebuild the
     * screens in the new language. The current language is then saved, so the next check compares
     * against it; for example, saved "en" with a system now set to "zh" causes a relaunch and
     * Cfg.mLanguage becomes "zh".
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Log.d(TAG, "mLanguageChangeOnResume1: " + mLanguageChange);
        if(checkChangeLanguage()) {
            Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mStartActivity);
        }
        Cfg.mLanguage = Locale.getDefault().getLanguage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "Run onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    /**
     * Any restore from saved state starts the app's launch intent and kills the current process,
     * so restored fragments and static values are discarded instead of being reused.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "Run onRestoreInstanceState");
        Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mStartActivity);
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Binds the overlay views; it must run before initial() and before either show method.
     */
    private void findView() {
        //No Network
        mNoNetWorkLayout = (RelativeLayout) findViewById(R.id.no_network_layout);
        mNoNetWorkCancel = (ImageView) findViewById(R.id.img_no_network_cancel);

        //Loading
        mProgressLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        mLoadingImage = (ImageView) findViewById(R.id.loading_image);
    }

    /**
     * 初始化
     */
    public void initial() {

        // init() restores session and schedule settings from preferences, reads the screen width
        // and dates, builds the four tabs with tinted icons and titles, and creates the loading
        // rotation. initListener must follow it because it uses mTablayout and mViewPager set
        // there.
        init();

        initListener();

        // The push bundle is removed from the intent once read, so calling initial() again with
        // the same intent does not route the same notification twice.
        Bundle notification = getIntent().getBundleExtra("push");
        if (notification != null) {

            Bundle cleanBudle = null;
            getIntent().putExtra("push", cleanBudle);

            // pushdata is reused across calls; the new values replace any earlier contents rather
            // than merging with them.
            if (pushdata == null) {
                pushdata = new HashMap<String, String>();
            } else {
                pushdata.clear();
            }

            // A missing key stores null; GcmToPageFunction does nothing when toPage is null.
            HashMap<String, String> item = new HashMap<String, String>();

            item.put("toPage", notification.getString("toPage"));
            item.put("scheduleId", notification.getString("obfuscatedScheduleId"));
            item.put("bookingOrderId", notification.getString("obfuscatedBookingOrderId"));

            pushdata.clear();
            pushdata.putAll(item);

            myLog.i("bear", "收到Push");
            myLog.i("bear", "toPage : " + pushdata.get("toPage"));
            myLog.i("bear", "scheduleId : " + pushdata.get("scheduleId"));
            myLog.i("bear", "bookingOrderId : " + pushdata.get("bookingOrderId"));

        }
    }

    /**
     * 初始化相关資料
     */
    private void init() {

        //先查看有沒有登入過 有再加進去
        if(SharedPreference.SharedPerferenceGetter(context, "sessionId", "string") != null) {
            // A stored sessionId marks an earlier login, and its session and user id are copied
            // into Cfg.
            Cfg.SESSIONID = SharedPreference.SharedPerferenceGetter(context, "sessionId", "string");
            Cfg.USER_ID = SharedPreference.SharedPerferenceGetter(context, "userId", "string");
            // A user id made only of digits, dots and pipe characters, such as "12345", triggers
            // logout, which clears preferences; any other id restores the stored account, password
            // and logged-in status.
            if (Cfg.USER_ID.matches("[0-9|\\.]*")) {
                logout();
            } else {
                Cfg.phoneNumber = SharedPreference.SharedPerferenceGetter(context, "member_account", "string");
                Cfg.passwdNumber = SharedPreference.SharedPerferenceGetter(context, "member_password", "string");
                Cfg.loginStatus = true;
            }
        }

        //決定課表顯示幾天，沒有存過時預設21天
        if(SharedPreference.SharedPerferenceGetter(context, "appScheduleDisplayDays", "string") != null) {
            // Must be set before checkdateList runs, since that loop builds exactly this many
            // dates; a stored value that is not a number makes Integer.valueOf throw
            // NumberFormatException.
            Cfg.appScheduleDisplayDays = Integer.valueOf(SharedPreference.SharedPerferenceGetter(context, "appScheduleDisplayDays", "string"));
        } else {
            Cfg.appScheduleDisplayDays = 21;
        }

        //螢幕寬度
        checkScreenWidth();

        //課表日期
        checkdateList();

        //Icon Tint方法實做
        Drawable icon1UnTinted = ContextCompat.getDrawable(this, R.drawable.ic_main_icon_01);
        Drawable icon2UnTinted = ContextCompat.getDrawable(this, R.drawable.ic_main_icon_02);
        Drawable icon3UnTinted = ContextCompat.getDrawable(this, R.drawable.ic_main_icon_03);
        Drawable icon4UnTinted = ContextCompat.getDrawable(this, R.drawable.ic_main_icon_04);

        //Tint glyphColor顏色塗上色盤給Icon
        int glyphColor = Color.parseColor(Cfg.baseBackgroundColor);

        // Cfg.baseBackgroundColor, parsed just above, must be a string Color.parseColor accepts,
        // such as "#RRGGBB", or it throws IllegalArgumentException.
        int iconColor2 = ContextCompat.getColor(this, R.color.fitness_gray);

        //取得Icon的狀態 Selected or Normal
        int[] colors = new int[]{
                glyphColor,
                iconColor2 //fitness_gray
        };

        // Colors pair by index with these states: glyphColor for selected, fitness_gray otherwise.
        // The selected state comes first because a state list takes the first matching entry and
        // the empty state matches everything; in the other order every icon would stay gray.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };

        //將上面取得的色盤與狀態丟給這個方法，他來實作顏色塗上色盤
        Drawable icon1Tinted = TintUtils.getStateDrawable(icon1UnTinted, colors, states);
        // Each of the four icons gets the same color and state arrays, so all tabs share one
        // selected and one unselected color.
        Drawable icon2Tinted = TintUtils.getStateDrawable(icon2UnTinted, colors, states);
        Drawable icon3Tinted = TintUtils.getStateDrawable(icon3UnTinted, colors, states);
        Drawable icon4Tinted = TintUtils.getStateDrawable(icon4UnTinted, colors, states);

        //Icon Res Setter
        Cfg.setMainListOfIntegers.clear();
        // The Cfg lists are static, so they are cleared before refilling; without that they would
        // grow by a full set on every init() call.
        Cfg.setMainListOfStrings.clear();

        // Icon ids and titles are paired by index, so fragment_main_title needs at least
        // Cfg.Main_icons.length entries, and the tab loop below needs at least four of each; the
        // title array is fetched again on every pass.
        for(int i=0; i<Cfg.Main_icons.length; i++) {
            Cfg.setMainListOfIntegers.add(Integer.valueOf(Cfg.Main_icons[i]));
            Cfg.setMainListOfStrings.add(getResources().getStringArray(R.array.fragment_main_title)[i]);
        }

        // Index 0 holds the icon ids and index 1 the titles; the tab loop reads them by position.
        Cfg.setMainListOfMixedTypes.clear();
        Cfg.setMainListOfMixedTypes.add(Cfg.setMainListOfIntegers);
        Cfg.setMainListOfMixedTypes.add(Cfg.setMainListOfStrings);

        // 取得所有子 Fragment
        mTablayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.main_tab_content);
        // With four pages, a limit of 3 keeps every tab page alive, so switching tabs does not
        // recreate their fragments.
        mViewPager.setOffscreenPageLimit(3);
        // The adapter must be set before setupWithViewPager, which creates one tab per page;
        // getTabAt in the loop below relies on those tabs.
        setupViewPager(mViewPager);
        mTablayout.setupWithViewPager(mViewPager);

        // Set tabs text and icon
        LayoutInflater mLayoutInflater = getLayoutInflater();

        // COUNT is 4, matching the four pages added in setupViewPager and the four cases of the
        // switch.
        for(int i=0; i<COUNT; i++) {

            // Set custom Tabs
            View mCustomIconAndText = mLayoutInflater.inflate(R.layout.tabs_main_item, null);
            ImageView mTabsIcon = (ImageView) mCustomIconAndText.findViewById(R.id.tabs_icon);
            TextView mTabsText = (TextView) mCustomIconAndText.findViewById(R.id.tabs_text);
            //  1.change the color of the selected tabs item
            mTabsText.setTextColor(ColorStateListUtils.createColorStateList(glyphColor, glyphColor, glyphColor, iconColor2));

            // The tab text uses the same two colors as the icon tint: glyphColor three times and
            // fitness_gray once.
            switch (i) {
                case 0 :
                    // The plain icon resource is set first and then replaced by the tinted
                    // drawable, so the tinted one is what appears.
                    mTabsIcon.setImageResource((Integer) Cfg.setMainListOfMixedTypes.get(0).get(0));
                    mTabsIcon.setImageDrawable(icon1Tinted);
                    mTabsText.setText((String) Cfg.setMainListOfMixedTypes.get(1).get(0));
                    break;
                case 1 :
                    mTabsIcon.setImageResource((Integer) Cfg.setMainListOfMixedTypes.get(0).get(1));
                    mTabsIcon.setImageDrawable(icon2Tinted);
                    mTabsText.setText((String) Cfg.setMainListOfMixedTypes.get(1).get(1));
                    break;
                case 2 :
                    mTabsIcon.setImageResource((Integer) Cfg.setMainListOfMixedTypes.get(0).get(2));
                    mTabsIcon.setImageDrawable(icon3Tinted);
                    mTabsText.setText((String) Cfg.setMainListOfMixedTypes.get(1).get(2));
                    break;
                case 3 :
                    mTabsIcon.setImageResource((Integer) Cfg.setMainListOfMixedTypes.get(0).get(3));
                    mTabsIcon.setImageDrawable(icon4Tinted);
                    mTabsText.setText((String) Cfg.setMainListOfMixedTypes.get(1).get(3));
                    break;
            }
            // The custom view replaces the tab's default look; the listener still identifies tabs
            // only by position.
            mTablayout.getTabAt(i).setCustomView(mCustomIconAndText);
        }
        // Select the first tab
        if(mTablayout.getSelectedTabPosition() != 0) {
            // The listener is attached later in initListener, so this selection logs nothing and
            // switches no fragment.
            mTablayout.getTabAt(0).select();
        }
        mTablayout.setTabMode(TabLayout.MODE_FIXED);

        // Spins a full turn around the image's center; duration and repetition are set in
        // showLoadingProgress.
        am = new RotateAnimation( 0f, 360f,
                Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);

    }

    /**
     * ProgressLayout顯示或隱藏，action解決方法
     * @param  show 如果為 true 就 mProgressLayout.setVisibility(View.VISIBLE)，false 就 mProgressLayout.setVisibility(View.GONE);
     */
    public void showLoadingProgress(boolean show) {
        // Each branch is guarded by the current visibility: showing an already visible overlay, or
        // hiding a gone one, returns without touching the animation or Cfg.isTooFastClick.
        if(show) {
            if(mProgressLayout.getVisibility() != View.VISIBLE) {
                mProgressLayout.setVisibility(View.VISIBLE);

                // One turn per second, repeating until the overlay is hidden.
                am.setDuration(1000);
                am.setRepeatCount(Animation.INFINITE);

                mLoadingImage.setAnimation(am);
                am.startNow();

                //阻擋可以點選其他元件權限
                Cfg.isTooFastClick = true;
            } else {
                return;
            }
        } else {
            if(mProgressLayout.getVisibility() != View.GONE) {
                // The layout is set to GONE before its one-second fade starts; the rotation is
                // then cancelled and Cfg.isTooFastClick cleared so other widgets accept clicks
                // again.
                mProgressLayout.setVisibility(View.GONE);

                AnimationSet as = new AnimationSet(true);
                AlphaAnimation alpha = new AlphaAnimation(1,0);
                alpha.setDuration(1000);
                as.addAnimation(alpha);
                mProgressLayout.startAnimation(as);
                am.cancel();

                //解除限制
                Cfg.isTooFastClick = false;
            } else {
                return;
            }
        }
    }

    /**
     * NetWorkLayout顯示或隱藏 action解決方法
     * @param  show 如果為 true 就 mNoNetWorkLayout.setVisibility(View.VISIBLE)，false 就 mNoNetWorkLayout.setVisibility(View.GONE);
     */
    public void showNoNetWork(boolean show, String msg) {
        // The same visibility guard as showLoadingProgress applies, so a repeated call while
        // already shown or hidden does nothing.
        if(show) {
            if(mNoNetWorkLayout.getVisibility() != View.VISIBLE) {
                Animation am = AnimationUtils.loadAnimation(context, R.anim.no_network_slide_up);
                am.setAnimationListener(new Animation.AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Made visible at animation start so the slide-up is drawn from its first
                        // frame.
                        mNoNetWorkLayout.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mNoNetWorkLayout.startAnimation(am);
            }
        } else {
            if(mNoNetWorkLayout.getVisibility() != View.GONE) {
                Animation am = AnimationUtils.loadAnimation(context, R.anim.no_network_slide_down);
                am.setAnimationListener(new Animation.AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hidden only at animation end so the slide-down plays before the layout
                        // disappears.
                        mNoNetWorkLayout.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mNoNetWorkLayout.startAnimation(am);
            }
        }
    }

    /**
     * 發送重新連線Observer給外部的Fragment Observer
     */
    public void sendNoNetWrokRefreshObserver() {
        // Logs the reload tap, then broadcasts a Data with code 500 through the DataChange
        // singleton so observing fragments can reload.
        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "NoInternetConnection_ReloadBtn", null);
        Data mData = new Data();
        mData.setDataChange(500);
        DataChange.getInstance().notifyDataChange(mData);
    }

    /**
     * 設置Viewpage Adapter相關資料
     * @param   viewPager
     */
    private void setupViewPager(ViewPager viewPager) {
        // Page order fixes the tab positions: 0 course, 1 my, 2 about, 3 settings.
        adapter = new FragmentAdapterMainViewPager(getSupportFragmentManager());
        adapter.insertNewFragment(new FragmentCourse());
        adapter.insertNewFragment(new FragmentMy());
        adapter.insertNewFragment(new FragmentAbout());
        adapter.insertNewFragment(new FragmentSetting());
        viewPager.setAdapter(adapter);
    }

    /**
     * Number of tabs set up in init(); it must equal the number of pages added in setupViewPager.
     */
    private int COUNT = 4;

    /**
     * 初始化TabLayout Listener行為
     */
    private void initListener() {
        // On each tab change: log analytics for the tab and its current inner tab, send code 99 to
        // the course home handler, move the pager, then update mTabIconType and related fields.
        mTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "TabBar_Course", null);
                        Message msg = new Message();
                        msg.what = 99;
                        FragmentCourseHome.mCourseHomeHandler.sendMessage(msg);
                        // Casting by adapter position relies on setupViewPager's order; the inner
                        // tab position picks the screen name that is logged.
                        switch (((FragmentCourse) adapter.getItem(0)).getTabLayout().getSelectedTabPosition()) {
                            case 0:
                                FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "CourseMain", null);
                                break;
                            case 1:
                                FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "CourseList", null);
                                break;
                        }
                        break;
                    case 1:
                        FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "TabBar_My", null);
                        msg = new Message();
                        msg.what = 99;
                        FragmentCourseHome.mCourseHomeHandler.sendMessage(msg);
                        // Without a stored session the My tab logs a login view instead of an
                        // inner screen name.
                        if(SharedPreference.SharedPerferenceGetter(MainActivity.this, "sessionId", "string") == null) {
                            FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "TabBar_My_Login", null);
                        } else {
                            switch (((FragmentMy) adapter.getItem(1)).getTabLayout().getSelectedTabPosition()){
                                case 0:
                                    FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "AccountDetail", null);
                                    break;
                                case 1:
                                    FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "MyBooking", null);
                                    break;
                            }
                        }
                        break;
                    case 2:
                        FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "TabBar_About", null);
                        msg = new Message();
                        msg.what = 99;
                        FragmentCourseHome.mCourseHomeHandler.sendMessage(msg);
                        switch (((FragmentAbout) adapter.getItem(2)).getTabLayout().getSelectedTabPosition()){
                            case 0:
                                // The store event depends on the store mode: multiple-store mode
                                // with more than one store logs a list, with exactly one logs a
                                // single store, and otherwise a plain store info view is logged.
                                if(Cfg.isMultiStore && Cfg.currentStoreNumber > 1) {
                                    FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "StoreLists", null);
                                } else if(Cfg.isMultiStore && Cfg.currentStoreNumber == 1) {
                                    FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "SingleStoreInfo", null);
                                } else {
                                    FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "StoreInfo", null);
                                }
                                break;
                            case 1:
                                FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "CourseInfo", null);
                                break;
                            case 2:
                                FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "TrainerInfo", null);
                                break;
                        }
                        break;
                    case 3:
                        FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "TabBar_Settings", null);
                        msg = new Message();
                        msg.what = 99;
                        FragmentCourseHome.mCourseHomeHandler.sendMessage(msg);
                        FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "Settings", null);
                        break;
                }
                //然後下面還是有一段邏輯判斷是從什麼地方切換過來的Tab到當前Fragment
                mViewPager.setCurrentItem(tab.getPosition());
                // The pager was moved just above; the block below then records which tab is now
                // current.
                switch (tab.getPosition()) {
                    case 0:
                        mTabIconType = 0;
                        // Requests garbage collection when the course tab is chosen; the runtime
                        // may ignore it.
                        System.gc();
                        break;
                    case 1:
                        // Records the tab the user came from so leaving login can return there;
                        // coming from a value of 1 leaves mWhoChangeTab unchanged.
                        switch (mTabIconType) {
                            case 0:
                                mWhoChangeTab = 0;
                                break;
                            case 2:
                                mWhoChangeTab = 2;
                                break;
                            case 3:
                                mWhoChangeTab = 3;
                                break;
                        }
                            // Marks login as opened from the My tab (code 1). With a session,
                            // mTabIconType becomes 1; without one, the login screen is pushed and
                            // mTabIconType keeps the previous tab, which checkTabIconType
                            // reselects when the user backs out.
                            Cfg.mWhoUseLoginFragment = 1;
                            if (SharedPreference.SharedPerferenceGetter(MainActivity.this, "sessionId", "string") != null) {
                                mTabIconType = 1;
                            } else if (SharedPreference.SharedPerferenceGetter(MainActivity.this, "sessionId", "string") == null) {
                                changeLoginFragment();
                        }
                        break;
                    case 2:
                        mTabIconType = 2;
                        break;
                    case 3:
                        mTabIconType = 3;
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab only logs an unchanged-tab event; the pager and fragments stay
                // as they are.
                switch (tab.getPosition()) {
                    case 0:
                        FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "TabBar_Course_NoChange", null);
                        break;
                    case 1:
                        FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "TabBar_My_NoChange", null);
                        break;
                    case 2:
                        FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "TabBar_About_NoChange", null);
                        break;
                    case 3:
                        FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "TabBar_Settings_NoChange", null);
                        break;
                }
            }
        });

        // ViewPager listener
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTablayout));

        // No netWork Cancel Listener
        mNoNetWorkCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }

        });
    }



    /**此為點擊手機回上頁按鈕的監聽事件，直接建議在這個事件去做Back stack的回上頁*/
    @Override
    public void onBackPressed() {

        // super is never called, so back does not finish this activity; with an empty back stack
        // the press only hides the loading overlay and clears the click flag. These resets come
        // first so a back press always unblocks clicks, even if nothing is popped.
        Cfg.isTooFastClick = false;

        //解除IsLoading的Loading圓圈轉轉樣式
        if(mProgressLayout.getVisibility() == View.VISIBLE){
            mProgressLayout.setVisibility(View.GONE);
        }

        // At most one branch runs for the fragment in main_root and then breaks, so the loop acts
        // as a single check; when no branch matches, the same checks repeat backStackCount times
        // with no effect.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();

        for(int i=0; i<backStackCount; i++) {

            // Registration: a finished registration resets its flag and pops; with neither a leave
            // nor an error dialog answered, code 99 goes to the fragment's handler so it can
            // respond; after a confirmed leave the flag resets and it pops; after an error dialog
            // back press it pops. The error flag is cleared in every case.
            if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof RegisterFragment) {
                if(RegisterPasswdFragment.mFinishRegister) {
                    RegisterPasswdFragment.mFinishRegister = false;
                    getSupportFragmentManager().popBackStack();
                } else if(!RegisterPasswdFragment.mFinishRegister && !Cfg.mLeaveDialogClickLeave && !Cfg.mExceptionDialogBackPress) {
                    Message msg = new Message();
                    msg.what = 99;
                    RegisterFragment.mRegisterCallBackHandler.sendMessage(msg);
                } else if(!RegisterPasswdFragment.mFinishRegister && Cfg.mLeaveDialogClickLeave && !Cfg.mExceptionDialogBackPress) {
                    Cfg.mLeaveDialogClickLeave = false;
                    getSupportFragmentManager().popBackStack();
                } else if(!RegisterPasswdFragment.mFinishRegister && Cfg.mExceptionDialogBackPress) {
                    getSupportFragmentManager().popBackStack();
                }
                Cfg.mExceptionDialogBackPress = false;
                break;
            } else if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof FragmentLogin) {
                // Returns the tab strip to the tab recorded before login opened, then pops login
                // and sends code 99 to the course home handler.
                checkTabIconType();
                getSupportFragmentManager().popBackStack();
                Message msg = new Message();
                msg.what = 99;
                FragmentCourseHome.mCourseHomeHandler.sendMessage(msg);
                break;
            } else if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof SearchCourseFragment) {
                // Leaving search pops one level of saved title, condition, condition text and
                // type, drops the cached first search data and filter values, and sends code 99 to
                // the all-course list only while that list is visible.
                getSupportFragmentManager().popBackStack();
                ScheduleIdOrSearchConditionUtils.popRemoveTitle(context);
                ScheduleIdOrSearchConditionUtils.popRemoveSearchCondition(context);
                ScheduleIdOrSearchConditionUtils.popRemoveSearchConditionString(context);
                ScheduleIdOrSearchConditionUtils.popRemoveType(context);
                FitnessFragment.mIsRestoredFromBackstack = false;
                Cfg.firstTimeCourseSearchData = null;
                Cfg.filterDialogCacheDataHashMap = null;
                if (FragmentCourseAll.mFragmentCourseAllVisible) {
                    Message msg = new Message();
                    msg.what = 99;
                    FragmentCourseAll.mFragmentCourseAllHandler.sendMessage(msg);
                }
                break;
            } else if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof MessageCenterFragment) {
                getSupportFragmentManager().popBackStack();
                // The message center instance is dropped so the next open creates a new one.
                mMessageCenterFragment = null;
                Message msg = new Message();
                msg.what = 99;
                FragmentCourseHome.mCourseHomeHandler.sendMessage(msg);
                break;
            } else if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof CourseInfoFragment) {
                getSupportFragmentManager().popBackStack();
                // Pops the last saved schedule id, then restores typeCourseOrTeacherOrTime from
                // the last remaining search type, if any; a list ending in "2" sets the type to 2.
                ScheduleIdOrSearchConditionUtils.popRemoveScheduleIdList(context);
                if(Cfg.mSearchTypeList.size() != 0) {
                    int mListLastIndex = Cfg.mSearchTypeList.size() - 1;
                    Cfg.typeCourseOrTeacherOrTime = Integer.valueOf(Cfg.mSearchTypeList.get(mListLastIndex));
                }
                break;
            } else if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof CoursePayFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof CourseCancelFragment) {
                getSupportFragmentManager().popBackStack();
                // Also unwinds pay and info screens directly beneath. Pops are asynchronous, so
                // the indexes still describe the stack as it was. Example with entries Search,
                // Info, Pay, Cancel (count 4): Cancel pops, j=2 Pay pops, j=1 Info pops and drops
                // one schedule id, j=0 Search ends the loop, leaving Search on top.
                for(int j=backStackCount-2; j>=0; j--) {
                    if(getSupportFragmentManager().getBackStackEntryAt(j).getName().equals("CoursePayFragment") || getSupportFragmentManager().getBackStackEntryAt(j).getName().equals("CourseInfoFragment")) {
                        getSupportFragmentManager().popBackStack();
                        if(getSupportFragmentManager().getBackStackEntryAt(j).getName().equals("CourseInfoFragment")) {
                            FitnessFragment.mIsRestoredFromBackstack = true;
                            ScheduleIdOrSearchConditionUtils.popRemoveScheduleIdList(context);
                        } else if(getSupportFragmentManager().getBackStackEntryAt(j).getName().equals("CoursePayFragment")) {
                            FitnessFragment.mIsRestoredFromBackstack = true;
                        }
                    } else {
                        break;
                    }
                }
                break;
            } else if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof EditMemberInfoFragment) {
                // Editing profile: after a successful save it pops; otherwise code 99 goes to the
                // fragment's handler, unless leave was confirmed, in which case the leave flag
                // resets and it pops.
                if(Cfg.mSaveMemberInfoSuccess) {
                    getSupportFragmentManager().popBackStack();
                } else if(!Cfg.mSaveMemberInfoSuccess && !Cfg.mLeaveDialogClickLeave) {
                    Message msg = new Message();
                    msg.what = 99;
                    EditMemberInfoFragment.mMemberInfoCallBackHandler.sendMessage(msg);
                } else if(!Cfg.mSaveMemberInfoSuccess && Cfg.mLeaveDialogClickLeave) {
                    Cfg.mLeaveDialogClickLeave = false;
                    getSupportFragmentManager().popBackStack();
                }
                break;
            } else if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof EditMemberPasswdFragment) {
                // Changing password follows the same three cases as profile editing, keyed on
                // Cfg.mChangePasswordSuccess.
                if(Cfg.mChangePasswordSuccess) {
                    getSupportFragmentManager().popBackStack();
                } else if(!Cfg.mChangePasswordSuccess && !Cfg.mLeaveDialogClickLeave) {
                    Message msg = new Message();
                    msg.what = 99;
                    EditMemberPasswdFragment.mMemberPasswdCallBackHandler.sendMessage(msg);
                } else if(!Cfg.mChangePasswordSuccess && Cfg.mLeaveDialogClickLeave) {
                    Cfg.mLeaveDialogClickLeave = false;
                    getSupportFragmentManager().popBackStack();
                } break;
            } else if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof FragmentOpenSource) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof FragmentPrivacy) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof FragmentSetting) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof FragmentAboutTeacherInfo) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof FragmentAboutCourseInfo) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof FragmentAboutStoreInfo) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof ForgetFragment) {
                // Forgotten password follows the same four cases as registration, keyed on
                // ForgetPasswdFragment's finish flag, and always clears the error flag.
                if(ForgetPasswdFragment.mFinishForget) {
                    ForgetPasswdFragment.mFinishForget = false;
                    getSupportFragmentManager().popBackStack();
                } else if(!ForgetPasswdFragment.mFinishForget && !Cfg.mLeaveDialogClickLeave && !Cfg.mExceptionDialogBackPress) {
                    Message msg = new Message();
                    msg.what = 99;
                    ForgetFragment.mForgetCallBackHandler.sendMessage(msg);
                } else if(!ForgetPasswdFragment.mFinishForget && Cfg.mLeaveDialogClickLeave && !Cfg.mExceptionDialogBackPress) {
                    Cfg.mLeaveDialogClickLeave = false;
                    getSupportFragmentManager().popBackStack();
                } else if(!ForgetPasswdFragment.mFinishForget && Cfg.mExceptionDialogBackPress) {
                    getSupportFragmentManager().popBackStack();
                }
                Cfg.mExceptionDialogBackPress = false;
                break;
            } else if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof VerifyFragment) {
                // Verification follows the same four cases as registration, keyed on
                // VerifyPasswdFragment's finish flag, and always clears the error flag.
                if(VerifyPasswdFragment.mFinishVerify) {
                    VerifyPasswdFragment.mFinishVerify = false;
                    getSupportFragmentManager().popBackStack();
                } else if(!VerifyPasswdFragment.mFinishVerify && !Cfg.mLeaveDialogClickLeave && !Cfg.mExceptionDialogBackPress) {
                    Message msg = new Message();
                    msg.what = 99;
                    VerifyFragment.mVerifyCallBackHandler.sendMessage(msg);
                } else if(!VerifyPasswdFragment.mFinishVerify && Cfg.mLeaveDialogClickLeave && !Cfg.mExceptionDialogBackPress) {
                    Cfg.mLeaveDialogClickLeave = false;
                    getSupportFragmentManager().popBackStack();
                } else if(!VerifyPasswdFragment.mFinishVerify && Cfg.mExceptionDialogBackPress) {
                    getSupportFragmentManager().popBackStack();
                }
                Cfg.mExceptionDialogBackPress = false;
                break;
            }  else if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof OverallBalanceFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }  else if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof TicketInvalidFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }  else if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof TicketRecordFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }  else if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof TicketRecordDetailFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }  else if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof NewGiftListFragment) {
                // Restores the earlier tab, pops the gift list, then asks the course home page to
                // run its gift popup call; the instance is dropped so the next open is new.
                checkTabIconType();
                getSupportFragmentManager().popBackStack();
                if ((FragmentCourseHome) ((FragmentCourse) adapter.getItem(0)).getAdapter().getItem(0) != null ) {
                    ((FragmentCourseHome) ((FragmentCourse) adapter.getItem(0)).getAdapter().getItem(0)).call_API_giftPopup();
                }
                mNewGiftFragment = null;
                break;
            }
        }


    }


    /**
     * Clears the phone, password and user id held in Cfg; the session id and stored preferences
     * are left untouched.
     */
    public void clearRegisterTemp() {
        Cfg.phoneNumber = null;
        Cfg.passwdNumber = null;
        Cfg.USER_ID = null;
    }

    /**
     * Pops the logo only when it is on top of a non-empty stack, then routes any pending push with
     * GcmToPageFunction and clears pushdata so it is handled once.
     */
    public void closeLogoFragment(){

        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();

        if (backStackCount > 0 &&
                getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof FragmentLogo) {
            getSupportFragmentManager().popBackStack();
            if(pushdata != null) {
                ((MainActivity)context).GcmToPageFunction(pushdata.get("toPage"));
                pushdata.clear();
            }
        }
    }

    /**
     * The logo enters with no animation; fade_in and fade_out are pop animations, so they play
     * when closeLogoFragment removes it.
     */
    public void changeLogoFragment() {
        if(mFragmentLogo == null){
            mFragmentLogo = new FragmentLogo();
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(0, 0, android.R.anim.fade_in, android.R.anim.fade_out);
        trans.replace(R.id.main_root, mFragmentLogo);
        trans.addToBackStack("FragmentLogo");
        trans.commitAllowingStateLoss();
    }
    /**
     * Every change method follows this pattern: replace main_root, push under a name and commit
     * allowing state loss, which lets the commit succeed after state is saved but can lose it on
     * restore. Names such as CourseInfoFragment and CoursePayFragment are matched as strings in
     * onBackPressed and backToHome.
     */
    public void changeCourseFragment() {
        if(mFragmentcourse == null){
            mFragmentcourse = new FragmentCourse();
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.main_root, mFragmentcourse);
        trans.addToBackStack("FragmentCourse");
        trans.commitAllowingStateLoss();
    }

    public void changeCourseInfoFragment(String type) {
        // Reusing the instance clears FitnessFragment.mIsRestoredFromBackstack before the new type
        // is applied; a first creation leaves that flag as it is.
        FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "CourseReserve", null);
        if(mCourseInfoFragment == null){
            mCourseInfoFragment = new CourseInfoFragment(type);
        }else{
            FitnessFragment.mIsRestoredFromBackstack = false;
            mCourseInfoFragment.setData(type);
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.main_root, mCourseInfoFragment);
        trans.addToBackStack("CourseInfoFragment");
        trans.commitAllowingStateLoss();
    }

    public void changeCourseSearchFragment(int position ,String type) {
        // Logs by search kind: 0 class, 1 trainer, 2 time; any other position logs nothing but
        // still opens the screen.
        switch (position){
            case 0:
                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "SearchResultClass", null);
                break;
            case 1:
                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "SearchResultTrainer", null);
                break;
            case 2:
                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "SearchResultTime", null);
                break;
        }
        if(mSearchCourseFragment == null){
            mSearchCourseFragment = new SearchCourseFragment(position , type);
        }else{
            mSearchCourseFragment.setData(position, type);
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.main_root, mSearchCourseFragment);
        trans.addToBackStack("SearchCourseFragment");
        trans.commitAllowingStateLoss();
    }


    public void changeMessageCenterFragment() {
        // Sets the login caller code to 3 before the session check, so a login screen pushed from
        // here knows where it came from.
        Cfg.mWhoUseLoginFragment = 3;
        if(SharedPreference.SharedPerferenceGetter(this, "sessionId", "string") == null) {
            changeLoginFragment();
        } else {
            if(mMessageCenterFragment == null){
                mMessageCenterFragment = new MessageCenterFragment();
            }
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.replace(R.id.main_root, mMessageCenterFragment);
            trans.addToBackStack("MessageCenterFragment");
            trans.commitAllowingStateLoss();
        }
    }

    public void changeCoursePayFragment(String type) {
        FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "Checkout", null);
        if(mCoursePayFragment == null){
            mCoursePayFragment = new CoursePayFragment(type);
        }else{
            mCoursePayFragment.setData(type);
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.main_root, mCoursePayFragment);
        trans.addToBackStack("CoursePayFragment");
        trans.commitAllowingStateLoss();
    }

    public void changeCourseCancelFragment(String type) {
        FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "BookingRecord", null);
        if(mCourseCancelFragment == null){
            mCourseCancelFragment = new CourseCancelFragment(type);
        }else{
            mCourseCancelFragment.setData(type);
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.main_root, mCourseCancelFragment);
        trans.addToBackStack("CourseCancelFragment");
        trans.commitAllowingStateLoss();

    }

    public void changeLoginFragment(){
        FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "Login", null);
        // Unlike the other screens, login is created anew so it always receives the current
        // Cfg.mWhoUseLoginFragment value.
        mFragmentlogin = new FragmentLogin();
        mFragmentlogin.mWhoUseLogin(Cfg.mWhoUseLoginFragment);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.main_root, mFragmentlogin);
        trans.addToBackStack("FragmentLogin");
        trans.commitAllowingStateLoss();
    }

    public void changeRegisterFragment(){
        if(mRegisterFragment == null){
            mRegisterFragment = new RegisterFragment();
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.main_root, mRegisterFragment);
        trans.addToBackStack("RegisterFragment");
        trans.commitAllowingStateLoss();
    }

    public void changeForgetFragment(){
        if(mForgetFragment == null){
            mForgetFragment = new ForgetFragment();
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.main_root, mForgetFragment);
        trans.addToBackStack("ForgetFragment");
        trans.commitAllowingStateLoss();
    }

    public void changeVerifyFragment(){
        if(mVerifyFragment == null){
            mVerifyFragment = new VerifyFragment();
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.main_root, mVerifyFragment);
        trans.addToBackStack("VerifyFragment");
        trans.commitAllowingStateLoss();
    }

    public void changeEditMemberInfoFragment(){
        FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "UserProfile", null);
        if(mEditMemberInfoFragment == null){
            mEditMemberInfoFragment = new EditMemberInfoFragment();
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.main_root, mEditMemberInfoFragment);
        trans.addToBackStack("EditMemberInfoFragment");
        trans.commitAllowingStateLoss();
    }

    public void changeEditMemberPasswdFragment(){
        FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "ChangePassword", null);
        if(mEditMemberPasswdFragment == null){
            mEditMemberPasswdFragment = new EditMemberPasswdFragment();
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.main_root, mEditMemberPasswdFragment);
        trans.addToBackStack("EditMemberPasswdFragment");
        trans.commitAllowingStateLoss();
    }

    public void changePrivacyFragment() {
        FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "PrivacyPolicy", null);
        if (fragmentprivacy == null) {
            fragmentprivacy = new FragmentPrivacy();
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.main_root, fragmentprivacy);
        trans.addToBackStack("FragmentPrivacy");
        trans.commitAllowingStateLoss();
    }

    public void changeOpenSourceFragment(){
        FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "OpenSourceLibaries", null);
        if (fragmentopensource== null) {
            fragmentopensource = new FragmentOpenSource();
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.main_root, fragmentopensource);
        trans.addToBackStack("FragmentOpenSource");
        trans.commitAllowingStateLoss();
    }

    public void changeAboutTeacherInfoFragment(){
		FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "SingleInstructor", null);
        if(mFragmentAboutTeacherInfo == null){
            mFragmentAboutTeacherInfo = new FragmentAboutTeacherInfo();
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.main_root, mFragmentAboutTeacherInfo);
        trans.addToBackStack("FragmentAboutTeacherInfo");
        trans.commitAllowingStateLoss();
    }

    public void changeAboutCourseInfoFragment(){
		FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "SingleCourseInfo", null);
        if(mFragmentAboutCourseInfo == null){
            mFragmentAboutCourseInfo = new FragmentAboutCourseInfo();
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.main_root, mFragmentAboutCourseInfo);
        trans.addToBackStack("FragmentAboutCourseInfo");
        trans.commitAllowingStateLoss();
    }

    public void changeAboutStoreInfoFragment() {
        if(mFragmentAboutStoreInfo == null){
            mFragmentAboutStoreInfo = new FragmentAboutStoreInfo();
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.main_root, mFragmentAboutStoreInfo);
        trans.addToBackStack("FragmentAboutStoreInfo");
        trans.commitAllowingStateLoss();
    }

    public void changeOverallBalanceFragment(String type) {
        if(mOverallBalanceFragment == null){
            mOverallBalanceFragment = new OverallBalanceFragment(type);
        }else{
            mOverallBalanceFragment.setData(type);
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.main_root, mOverallBalanceFragment);
        trans.addToBackStack("OverallBalanceFragment");
        trans.commitAllowingStateLoss();
    }

    public void changeTicketInvalidFragment(){
        FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "VoidedTicket", null);
        if(mTicketInvalidFragment == null){
            mTicketInvalidFragment = new TicketInvalidFragment();
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.main_root, mTicketInvalidFragment);
        trans.addToBackStack("TicketInvalidFragment");
        trans.commitAllowingStateLoss();
    }

    public void changeTicketRecordFragment() {
        FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "ActivityLog", null);
        if(mTicketRecordFragment == null){
            mTicketRecordFragment = new TicketRecordFragment();
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.main_root, mTicketRecordFragment);
        trans.addToBackStack("TicketRecordFragment");
        trans.commitAllowingStateLoss();
    }

    public void changeTicketRecordDetailFragment(int position, String name, String beginDate, String endDate) {
        switch (position) {
            case 0:
                FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "ActivityLogIncrease_List", null);
                FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "IncreaseDetails", null);
                break;
            case 1:
                FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "ActivityLogDecrease_List", null);
                FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "DecreaseDetails", null);
                break;
        }
        if(mTicketRecordDetailFragment == null){
            mTicketRecordDetailFragment = new TicketRecordDetailFragment(position, name, beginDate, endDate);
        }else{
            mTicketRecordDetailFragment.setData(position, name, beginDate, endDate);
        }
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.main_root, mTicketRecordDetailFragment);
        trans.addToBackStack("TicketRecordDetailFragment");
        trans.commitAllowingStateLoss();
    }

    public void changeNewGiftFragment() {
        // Login caller code 0; the gift event is logged only when a session exists.
        Cfg.mWhoUseLoginFragment = 0;
        if(SharedPreference.SharedPerferenceGetter(this, "sessionId", "string") == null) {
            changeLoginFragment();
        } else {
            FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "GiftBox", null);
            if(mNewGiftFragment == null){
                mNewGiftFragment = new NewGiftListFragment();
            }
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.replace(R.id.main_root, mNewGiftFragment);
            trans.addToBackStack("NewGiftFragment");
            trans.commitAllowingStateLoss();
        }
    }

    /**
     * Selects the tab stored in mTabIconType. For 1 it selects My and then at once the origin tab
     * from mWhoChangeTab, so the final tab is the origin; mTabIconType 1 with mWhoChangeTab 2 ends
     * on About. Each selection fires onTabSelected, which logs and updates these fields again.
     */
    public void checkTabIconType() {

        switch(mTabIconType) {
            case 0 :
                mTablayout.getTabAt(0).select();
                break;
            case 1 :
                mTablayout.getTabAt(1).select();
                switch (mWhoChangeTab) {
                    case 0 :
                        mTablayout.getTabAt(0).select();
                        break;
                    case 2 :
                        mTablayout.getTabAt(2).select();
                        break;
                    case 3 :
                        mTablayout.getTabAt(3).select();
                        break;

                }
                break;
            case 2 :
                mTablayout.getTabAt(2).select();
                break;
            case 3 :
                mTablayout.getTabAt(3).select();
                break;
        }
    }

    /**
     * Formats the current time as yyyy-MM-dd in the default time zone; checkdateList compares it
     * with current_date.
     */
    public String checkSysDate() {
        //取得今天日期
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date curDate = new java.sql.Date(System.currentTimeMillis());// 获得当前日期
        String str = formatter.format(curDate);
        return str;
    }

    public void checkdateList() {
        // Rebuilds only when the day has changed since the last build, or on the first call while
        // current_date is still null.
        if(!checkSysDate().equals(current_date)) {

            //取得今天日期
            Calendar cl = Calendar.getInstance();
            current_year = cl.get(Calendar.YEAR);
            current_month = cl.get(Calendar.MONTH) + 1;
            current_day = cl.get(Calendar.DAY_OF_MONTH);
            current_weekday = cl.get(Calendar.DAY_OF_WEEK); //1=Sunday 2=Monday ...
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Round-trips the date parts through the formatter to get zero-padded text, so
                // month 3 and day 7 become "03" and "07"; a parse failure leaves current_date
                // unchanged.
                java.util.Date date_date = sdf.parse(String.valueOf(current_year) + "-" + String.valueOf(current_month) + "-" + String.valueOf(current_day));
                current_date = sdf.format(date_date);
            } catch (Exception e) {

            }

            //存放日期陣列
            dateList = new ArrayList<>();
            // Builds appScheduleDisplayDays entries from today onward: with 21, entry 0 is today
            // and entry 20 is twenty days later. The calendar moves one day per pass and rolls
            // month and year over by itself.
            for (int i = 0; i < Cfg.appScheduleDisplayDays; i++) {
                try {
                    dateList.add(sdf.format(cl.getTime()));
                } catch (Exception e) {

                }
                cl.add(Calendar.DATE, 1);
            }
        }
    }

    public void setTabId(int paramTabId) {
        this.tabId = paramTabId;
    }

    public int getTabId() {
        return this.tabId;
    }

    /**
     * Reads the default display's width in pixels into the static screenWidth; getScreenWidth
     * returns the last value read.
     */
    public void checkScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Asks for phone-state and call permissions; dialing happens in onRequestPermissionsResult
     * once they are granted.
     */
    public void call() {
        PermissionUtils.checkPermissionArray(this, new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE});

    }

    /**
     * Pops every entry and, for each CourseInfoFragment entry, one saved schedule id, then selects
     * the course tab and its first inner tab. Pops are queued, so each name read belongs to the
     * stack as it stood before any pop.
     */
    public void backToHome() {
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = backStackCount - 1; i >= 0; i--) {
            if(getSupportFragmentManager().getBackStackEntryAt(i).getName().equals("CourseInfoFragment")) {
                ScheduleIdOrSearchConditionUtils.popRemoveScheduleIdList(context);
            }
            getSupportFragmentManager().popBackStack();
        }
        mTabIconType = 0;
        checkTabIconType();
        ((FragmentCourse) adapter.getItem(0)).setCourseTablayout(0);
    }

    /**
     * With nothing in main_root it just returns to the course tab; with one of the listed account
     * or payment screens on top it unwinds everything through backToHome; any other screen stays.
     * Logout follows in every case.
     */
    public void dismissOrBackToHome() {
        if (getSupportFragmentManager().findFragmentById(R.id.main_root) == null) {
            mTabIconType = 0;
            checkTabIconType();
            ((FragmentCourse) adapter.getItem(0)).setCourseTablayout(0);
        } else if(getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof CoursePayFragment ||
                getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof NewGiftListFragment ||
                getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof TicketInvalidFragment ||
                getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof TicketRecordFragment ||
                getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof TicketRecordIncreaseFragment ||
                getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof TicketRecordDecreaseFragment ||
                getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof TicketRecordDetailFragment ||
                getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof CourseCancelFragment ||
                getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof EditMemberInfoFragment ||
                getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof EditMemberPasswdFragment) {
            backToHome();
        }
        logout();
    }

    public void logout() {

        // Clears login fields in Cfg and then shared preferences through SharedPerferenceClear,
        // before signalling the timetable.
        Cfg.loginStatus = false;
        Cfg.phoneNumber = null;
        Cfg.passwdNumber = null;
        Cfg.SESSIONID =null;
        Cfg.authStatus=0;
        Cfg.hasFullUserInfo =false;
        SharedPreference.SharedPerferenceClear(context);

        Message msg = new Message();
        // A timetable not built yet, as at a start that logs out, has no handler and is built
        // logged out.
        msg.what = 100;
        // Code 100 reaches the all-course list only when its handler exists.
        if (FragmentCourseAll.mFragmentCourseAllHandler != null) {
            FragmentCourseAll.mFragmentCourseAllHandler.sendMessage(msg);
        }
    }

    public void savePreviousSearchInfo(String courseId, String teacherId, String startTime, String EndTime) {
        Cfg.PreviousSearchCourseId = courseId;
        Cfg.PreviousSearchTeacherId = teacherId;
        Cfg.PreviousSearchStartTime = startTime;
        Cfg.PreviousSearchEndTime = EndTime;
    }


    //================================ UpDate START ================================

    public void setFreeSeatNotification(){
        // mCourseInfoFragment exists only after changeCourseInfoFragment has run once; calling
        // this earlier throws NullPointerException.
        mCourseInfoFragment.API_setFreeSeatNotification();
    }

    //================================ UpDate END ================================

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 dials only when PermissionUtils.verifyPermissions accepts the results and the
        // first requested permission is READ_PHONE_STATE, the order used in call(); other codes
        // get the default handling.
        switch (requestCode) {
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (permissions[0].equals(Manifest.permission.READ_PHONE_STATE)) {
                        callPhone();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Reads the cached infoStore file, parses it with Gson into the store info and dials its phone
     * number. CALL_PHONE is checked again because starting ACTION_CALL without it throws
     * SecurityException.
     */
    private void callPhone() {
        Gson gson = new Gson();
        InfoStoreResponse infoStore = gson.fromJson(FileUtils.readFromFile(getApplicationContext(), "infoStore"), new TypeToken<InfoStoreResponse>() {}.getType());
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + infoStore.getPhone().getText()));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(callIntent);
        }
    }

    /**
     * Routes a push only while a session is stored: bookingOrder opens My, its second inner tab
     * and the booking detail; schedule switches the course inner tab to 1 and opens course info;
     * invalidWallet opens My, its first inner tab and the voided ticket list; other values do
     * nothing. Ids come from pushdata, so this must run before it is cleared.
     */
    public void GcmToPageFunction(String toPage) {
        if(toPage != null) {
            if (SharedPreference.SharedPerferenceGetter(context, "sessionId", "string") != null) {
                if (toPage.equals("bookingOrder")) {
                    FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "Notification_BookingRecord", null);
                    mTablayout.getTabAt(1).select();
                    FragmentMy.mTablayout.getTabAt(1).select();
                    changeCourseCancelFragment(pushdata.get("bookingOrderId"));
                } else if (toPage.equals("schedule")) {
                    FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "Notification_CourseRsv", null);
                    FragmentCourse.mCourseTablayout.getTabAt(1).select();
                    changeCourseInfoFragment(pushdata.get("scheduleId"));
                } else if (toPage.equals("invalidWallet")) {
                    FirebaseAnalyticsUtils.logEvent(mFirebaseAnalytics, "Notification_VoidedTicket", null);
                    mTablayout.getTabAt(1).select();
                    FragmentMy.mTablayout.getTabAt(0).select();
                    changeTicketInvalidFragment();
                }
            }
        }
    }

    /**
     * Parses the cached courseSearch file into Cfg.firstTimeCourseSearchData; leaving the search
     * screen sets it back to null.
     */
    public void saveFirstTimeCourseSearchData() {
        Gson gson = new Gson();
        SearchResponse courseSearch = gson.fromJson(FileUtils.readFromFile(context, "courseSearch"), new TypeToken<SearchResponse>() {}.getType());
        Cfg.firstTimeCourseSearchData = courseSearch;
    }

    /**
     * Stores each filter value as text in a shared map created on first use; numbers go through
     * String.valueOf and the date list becomes its toString form, such as "[a, b]", or "null" for
     * a null list. Leaving the search screen discards the map.
     */
    public void keepFilterDialogData(int typeDialogUI ,String startTime, String endTime, ArrayList<String> calenderData, String courseName, String courseId, String teacherName, String teacherId, int groupPosition, String count) {
        if(Cfg.filterDialogCacheDataHashMap == null) {
            Cfg.filterDialogCacheDataHashMap = new HashMap<>();
        }
        Cfg.filterDialogCacheDataHashMap.put("typeDialogUI", String.valueOf(typeDialogUI));
        Cfg.filterDialogCacheDataHashMap.put("startTime", startTime);
        Cfg.filterDialogCacheDataHashMap.put("endTime", endTime);
        Cfg.filterDialogCacheDataHashMap.put("calenderData", String.valueOf(calenderData));
        Cfg.filterDialogCacheDataHashMap.put("courseName", courseName);
        Cfg.filterDialogCacheDataHashMap.put("courseId", courseId);
        Cfg.filterDialogCacheDataHashMap.put("teacherName", teacherName);
        Cfg.filterDialogCacheDataHashMap.put("teacherId", teacherId);
        Cfg.filterDialogCacheDataHashMap.put("groupPosition", String.valueOf(groupPosition));
        Cfg.filterDialogCacheDataHashMap.put("count", count);
    }

    /**
     * 語系變更:判斷當前的語系與上次的語系是否相同
     */
    public static boolean checkChangeLanguage() {
        // Compares the system language with Cfg.mLanguage, which onResumeFragments saves. Before
        // the first save Cfg.mLanguage is null, and the earlier mLanguageChange value, false at
        // start, is returned.
        if(Cfg.mLanguage != null) {
            if(!Locale.getDefault().getLanguage().equals(Cfg.mLanguage)) {
                Log.d(TAG, "onResume1: " + Cfg.mLanguage);
                Log.d(TAG, "onResume2: " + Locale.getDefault().getLanguage());
                mLanguageChange = true;
            } else {
                mLanguageChange = false;
            }
        }
        return mLanguageChange;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A font scale other than 1 triggers getResources, which resets it, before the new
        // configuration is handled.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        // Every resource lookup resets a font scale other than 1 by replacing the configuration
        // with Configuration defaults, whose fontScale is 1, so the system text-size setting does
        // not resize this activity's text.
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

}
