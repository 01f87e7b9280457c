/*
 * Runs the filter dialog for the course search screen. showDialog builds the course and teacher
 * choice lists from a SearchResponse, then init builds the dialog and shows or hides sections
 * according to typeDialogUI (0 to 3). Time, date, course and teacher choices are written to shared
 * Cfg fields. After each change, checkSearchResultCount counts the matching rows of
 * Cfg.listAdapter_CourseSearchData. The confirm button makes addFilterData copy the matching rows
 * into Cfg.setCoursefilterData and notify listeners through DataChange; for type 3 the search
 * button calls the search API through Retrofit instead. On dismiss the choices are handed to
 * MainActivity, and the next init reads them back from Cfg.filterDialogCacheDataHashMap.
 */
package com.galdetia.doraemon.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.SearchResponse;
import com.galdetia.doraemon.fragment.course.SearchCourseFragment;
import com.galdetia.doraemon.models.DataChange;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.utils.APIDialogUtils;
import com.galdetia.doraemon.utils.CalendarAdapter;
import com.galdetia.doraemon.utils.DialogCallback;
import com.galdetia.doraemon.utils.ExceptionUtils;
import com.galdetia.doraemon.utils.FileUtils;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.ScheduleIdOrSearchConditionUtils;
import com.galdetia.doraemon.utils.myLog;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Listens for clicks on every button and panel in the dialog, receives DialogCallback results from
 * the ExceptionUtils error dialogs, and saves the current filter state whenever the dialog closes.
 */
public class CustomDialogFilter implements View.OnClickListener, DialogCallback, DialogInterface.OnDismissListener {

    /**
     * A new Dialog is created on every init call, and every view lookup goes through it. init
     * (through showDialog) must therefore run before any other method here touches a view.
     */
    protected Dialog dialog;
    public TextView filterSearchResult;
    /**
     * Public and static so other classes can post to it. Each init replaces it, so a posted
     * message reaches only the most recently opened dialog. Because it uses the no-argument
     * Handler constructor, it is bound to the looper of the thread that ran init.
     */
    public static Handler mDialogFilterHandler;

    /**
     * RL1_01 to RL1_06 are the top sections that typeDialogUI hides or shows. RL_calendar,
     * RL_timePicker, RL_itemPicker and RL_CourseOrTeacherPicker are panels that slide up. Each
     * *_Gone_click layout is a tap area that closes its panel.
     */
    public RelativeLayout RL1_01, RL1_02, RL1_03, RL1_04, RL1_05, RL1_06, RL_calendar, RL_calendar_Gone_click, RL_timePicker, RL_timePicker_Gone_click,
            RL_itemPicker, RL_item_Gone_click, RL_CourseOrTeacherPicker, RL_CourseOrTeacherPicker_Gone_click;
    private ImageView pre_month, next_month;
    public TextView calendarBtn_today, calendarBtn_clear, calendarBtn_okay, timePickerBtn_okay, itemPickerBtn_okay,CourseOrTeacherPickerBtn_okay;
    public TextView mFilterTitle, filterBtn_time, filterBtn_date, filterBtn_course, filterBtn_CourseOrTeacherOrTime;
    private Button mFilterButtonSearch;
    public TextView filterBtn_reset, filterBtn_okay;
    private Context context;
    public TextView filterBtn_CourseOrTeacher;
    RelativeLayout mProgressLayout;
    ImageView mLoadingImage;
    Animation am;
    private DialogCallback mCallback;
    private RadioGroup mRadioGroup, mRadioGroup2;
    private RadioButton mRadioBtnCourse01, mRadioBtnTeacher01, mRadioBtnCourse02, mRadioBtnTeacher02, mRadioBtnTime02;
    private GridView mGridView;
    private GradientDrawable gd, gdLock;
    /**
     * Holds a value from 0 to 3, passed to showDialog. It chooses the visible sections, which
     * picker list is loaded and which analytics event names are logged. It is also handed to
     * MainActivity on dismiss.
     */
    private int typeDialogUI;
    private TextView mFliterTime;
    private View mRadioLineCourse, mRadioLineTeacher, mRadioLineTime;

    /**
     * Parsed in init from Cfg.baseBackgroundColor. It tints the selected pill, the enabled button
     * background and the accent text, so every themed control follows that one setting.
     */
    private int mColor;
    private GradientDrawable mRadioSelect, mRadioUnSelect;
    GradientDrawable mRadioSelect02 = new GradientDrawable();
    GradientDrawable mRadioUnSelect02 = new GradientDrawable();
    /**
     * Records the chosen radio tab: 0 for course, 1 for teacher, 2 for time. onDismiss stores it,
     * and init reads it back as groupPosition to re-check the same tab.
     */
    private int mGroupPosition = 0;
    SearchResponse mFirstTimeCourseSearchData;


    /*自定義Dialog_item Picker設定*/
    NumberPicker mItemPicker, mCourseOrTeacherPicker;

    /*自定義Dialog_time Picker設定*/
    NumberPicker startTimePicker, endTimePicker;

    private int mCourseOrTeacherFlag = 0;
    /**
     * Set by RadioCheck2 to 0, 1 or 2. The course-or-teacher picker's OK button reads it to decide
     * which chosen name to write into filterBtn_CourseOrTeacherOrTime; value 2 writes nothing.
     */
    private int mCourseOrTeacherOrTime = 0;
    /**
     * "-1" means nothing is chosen and matches the id of the default first picker entry.
     * API_search and the type-3 path of addFilterData replace it with an empty string before the
     * value is sent or saved.
     */
    private String mFliterChooseCourseId = "-1";
    private String mFliterChooseTeacherId = "-1";

    private GestureDetector gestureDetector = null;

    private CalendarAdapter calV = null;
    private TextView CalendarTitle = null;
    /**
     * Static, so the month offset outlives the dialog instance, and a newly opened calendar starts
     * at the month last viewed. next_month and pre_month change jumpMonth, CalendarBackToday sets
     * both offsets back to 0, and jumpYear is passed along unchanged.
     */
    private static int jumpMonth = 0;
    private static int jumpYear = 0;
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    /**
     * Holds today's date as "yyyy-M-d", so months and days have no leading zero. It is filled by
     * initCalendarSelect and split on "-" again by CalendarBackToday, so CalendarBackToday relies
     * on initCalendarSelect having run.
     */
    private String currentDate = "";
    private Bundle bd = null;
    private String state = "";
    /**
     * Loaded from a resource array in init. addTextToTopTextView indexes it with month minus one,
     * so the array needs twelve entries in calendar order.
     */
    String[] month_str = new String[]{};
    String date_of_month_string;

    /**
     * The number of course and teacher options in the SearchResponse, set by Set_searchFilter. A
     * missing list counts as 0.
     */
    private int countCourse;
    private int countTeacher;

    /**
     * The index equals the hour, so a picker value n maps straight to "n:00". The array has 24
     * entries, giving a range of 0 to 23. There is no "23:59" entry, which is why a stored end of
     * 23:59 is always shown as 23:00.
     */
    String[] startTimeArray = {"00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00", "10:00", "11:00",
            "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00"
    };
    /**
     * Has the same entries as startTimeArray. initTimePicker starts the end picker at index 23, so
     * the default range covers the whole day.
     */
    String[] endTimeArray = {"00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00", "10:00", "11:00",
            "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00"
    };
    /**
     * Points to the same Dialog as dialog. onDismiss closes the window through it.
     */
    private Dialog temp;
    private String mFliterChooseSearchTitle;
    private String lidianTime, ruzhuTime;

    /**
     * One counter for each filter type: 1 for type 0, 2 for type 1 and 3 for type 2.
     * checkSearchResultCount only ever adds to them, so resetFilterCount must run before each
     * count or the shown number would keep growing with every change.
     */
    int filterResultCount1, filterResultCount2, filterResultCount3;


    /**
     * The order matters. context must be set before Set_searchFilter reads string resources. The
     * lists must be built before init, because init loads the type-2 picker from
     * Cfg.dialogCourse_Item_NameAndId. show comes last. activity must be a MainActivity, because
     * later code casts context to it.
     */
    public void showDialog(Activity activity, int typeDialogUI, SearchResponse FirstTimeCourseSearchData) {
        this.context = activity;
        this.typeDialogUI = typeDialogUI;
        this.mFirstTimeCourseSearchData = FirstTimeCourseSearchData;
        Set_searchFilter(mFirstTimeCourseSearchData);
        init(activity);
        dialog.show();
    }

    /**
     * Runs for every way the dialog closes: confirm, search, a tap outside or back. It hands the
     * current time range, dates, course and teacher names and ids, tab position and the result
     * label text to MainActivity. The next init reads matching keys back from
     * Cfg.filterDialogCacheDataHashMap.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        /*關閉Dialog時，保存目前的篩選資料*/

        ((MainActivity) context).keepFilterDialogData(typeDialogUI, Cfg.filterChooseTimeStart, Cfg.filterChooseTimeEnd, Cfg.CalendarSelectDate,
                Cfg.mFilterChooseCourseName, mFliterChooseCourseId, Cfg.mFilterChooseTeacherName, mFliterChooseTeacherId, mGroupPosition,
                filterSearchResult.getText().toString());

        // temp is the same Dialog object that is closing here.
        temp.dismiss();

    }

    protected void init(Activity activity) {
        // Color.parseColor throws IllegalArgumentException if Cfg.baseBackgroundColor is not a
        // colour string it can read, so init fails before any view exists.
        mColor = Color.parseColor(Cfg.baseBackgroundColor);

        /*設定選取狀態*/
        mRadioSelect = new GradientDrawable();
        // A radius of 100 is larger than half the height of a normal button, so the background
        // draws as a fully rounded pill.
        mRadioSelect.setCornerRadius(100);
        mRadioSelect.setColor(mColor);

        /*設定未選狀態*/
        mRadioUnSelect = new GradientDrawable();
        mRadioUnSelect.setCornerRadius(100);
        mRadioUnSelect.setStroke(2, context.getResources().getColor(R.color.fitness_gray));
        mRadioUnSelect.setColor(context.getResources().getColor(R.color.fitness_white));


        // gd is the enabled button background in the theme colour. gdLock below is the grey
        // background used together with setEnabled(false) on the search button.
        gd = new GradientDrawable();
        gd.setCornerRadius(20);
        gd.setColor(mColor);

        /*按鈕鎖定(反灰)狀態*/
        gdLock = new GradientDrawable();
        gdLock.setCornerRadius(20);
        gdLock.setColor(context.getResources().getColor(R.color.fitness_gray_line));

        // Rebuilt on every init, so it always updates the views of the current dialog instance.
        mDialogFilterHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 100 rebuilds the date label from Cfg.CalendarSelectDate and
                    // recounts. For selected dates A and B, the buffer becomes "A , B , " and the
                    // cut below gives "A , B ". With no selection the label becomes empty.
                    case 100:
                        StringBuffer Sb = new StringBuffer();
                        String Sb2 = "";
                        for (int i = 0; i < Cfg.CalendarSelectDate.size(); i++) {
                            Sb.append(Cfg.CalendarSelectDate.get(i) + " , ");
                            if (i == Cfg.CalendarSelectDate.size() - 1) {
                                // Runs only on the last pass, so it drops the trailing ", " once,
                                // after every date has been appended.
                                Sb2 = Sb.substring(0, Sb.length() - 2);
                            }

                        }

                        filterBtn_date.setText(Sb2);
                        // Zeroes the counters before counting so the new total does not add onto
                        // the last one.
                        resetFilterCount();
                        checkSearchResultCount();
                        break;
                }
            }
        };

        // Sets the course and teacher names back to their prompt strings first. The cache restore
        // below overwrites them only when earlier choices exist.
        Cfg.mFilterChooseCourseName = context.getResources().getString(R.string.fragment_course_choose_course);
        Cfg.mFilterChooseTeacherName = context.getResources().getString(R.string.fragment_course_choose_teacher);
        /*又開對話框，要接那時候的資料*/
        if (Cfg.filterDialogCacheDataHashMap != null) {
            // Only logs the cached values; the restore itself happens at the end of init, once
            // every view has been found.
            Log.d(TAG, "typeDialogUI: " + Cfg.filterDialogCacheDataHashMap.get("typeDialogUI"));
            Log.d(TAG, "startTime: " + Cfg.filterDialogCacheDataHashMap.get("startTime"));
            Log.d(TAG, "endTime: " + Cfg.filterDialogCacheDataHashMap.get("endTime"));
            Log.d(TAG, "calenderData: " + Cfg.filterDialogCacheDataHashMap.get("calenderData"));
            Log.d(TAG, "courseName: " + Cfg.filterDialogCacheDataHashMap.get("courseName"));
            Log.d(TAG, "courseId: " + Cfg.filterDialogCacheDataHashMap.get("courseId"));
            Log.d(TAG, "teacherName: " + Cfg.filterDialogCacheDataHashMap.get("teacherName"));
            Log.d(TAG, "teacherId: " + Cfg.filterDialogCacheDataHashMap.get("teacherId"));
            Log.d(TAG, "groupPosition: " + Cfg.filterDialogCacheDataHashMap.get("groupPosition"));
            Log.d(TAG, "count: " + Cfg.filterDialogCacheDataHashMap.get("count"));
        }
        // Empties the filtered output each time the dialog opens, so addFilterData always starts
        // from an empty list.
        Cfg.setCoursefilterData.clear();
        // ExceptionUtils receives this object as its DialogCallback, so error dialogs report back
        // through returnValue.
        mCallback = this;
        dialog = new Dialog(activity);
        // requestWindowFeature has to come before setContentView, otherwise Android throws. The
        // title is removed first for that reason.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去頂部標題
        // A ColorDrawable with value 0 is fully transparent, so only the layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));//背景透明
        dialog.getWindow().setGravity(Gravity.TOP);//上半部
        // The style passed here sets the window's enter and exit animations.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;//動畫
        dialog.setContentView(R.layout.custom_dialog_course_filter);
        // Registering this object means onDismiss saves the state however the dialog is closed.
        dialog.setOnDismissListener(this);//設定關閉動作
        temp = dialog;
        // Starts the counters at zero for this dialog instance.
        resetFilterCount();

        /*Calendar*/
        pre_month = (ImageView) dialog.findViewById(R.id.pre_month);
        // Both arrows are enabled or greyed out later by addTextToTopTextView and checkDate,
        // depending on the range of dates that has data.
        pre_month.setOnClickListener(this);
        next_month = (ImageView) dialog.findViewById(R.id.next_month);
        next_month.setOnClickListener(this);

        /*Title*/
        mFilterTitle = (TextView) dialog.findViewById(R.id.dialog_filter_title);

        /*RadioButton第一頁*/
        mRadioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);

        /*RadioButton第一頁設定點擊偵聽*/
        mRadioGroup.setOnCheckedChangeListener(RadioCheck);

        // RadioCheck is already attached when the cache restore calls setChecked, so that call
        // runs the listener. The listener rebuilds the picker and clears the other id before the
        // restore writes the stored values.
        mRadioBtnCourse01 = (RadioButton) dialog.findViewById(R.id.radioCourse);
        mRadioBtnTeacher01 = (RadioButton) dialog.findViewById(R.id.radioTeacher);


        /*RadioButton第二頁*/
        mRadioGroup2 = (RadioGroup) dialog.findViewById(R.id.radioGroup2);

        /*RadioButton第二頁設定點擊偵聽*/
        mRadioGroup2.setOnCheckedChangeListener(RadioCheck2);

        // The second radio group is the three-way course, teacher or time choice used by
        // typeDialogUI 3. RadioCheck2 handles its changes.
        mRadioBtnCourse02 = (RadioButton) dialog.findViewById(R.id.radioCourse2);
        mRadioBtnTeacher02 = (RadioButton) dialog.findViewById(R.id.radioTeacher2);
        mRadioBtnTime02 = (RadioButton) dialog.findViewById(R.id.radioTime2);

        mRadioLineCourse = dialog.findViewById(R.id.fragment_radioGroupLine_01);
        mRadioLineTeacher = dialog.findViewById(R.id.fragment_radioGroupLine_02);
        mRadioLineTime = dialog.findViewById(R.id.fragment_radioGroupLine_03);

        // The underline views under the three tabs use the theme colour. changeRadioButtonColor
        // decides which of them is visible.
        mRadioLineCourse.setBackgroundColor(mColor);
        mRadioLineTeacher.setBackgroundColor(mColor);
        mRadioLineTime.setBackgroundColor(mColor);

        mRadioSelect02.setColor(context.getResources().getColor(R.color.fitness_white));
        mRadioUnSelect02.setColor(context.getResources().getColor(R.color.fitness_white));


        // Sets each first-page pill from the checked state the layout starts with. RadioCheck
        // keeps them in step afterwards.
        if (!mRadioBtnCourse01.isChecked()) {
            mRadioBtnCourse01.setBackground(mRadioUnSelect);
        } else {
            mRadioBtnCourse01.setBackground(mRadioSelect);
        }

        if (!mRadioBtnTeacher01.isChecked()) {
            mRadioBtnTeacher01.setBackground(mRadioUnSelect);
        } else {
            mRadioBtnTeacher01.setBackground(mRadioSelect);
        }


        // Sets the look of the second-page tabs from the checked state the layout starts with.
        changeRadioButtonColor();


        /*time picker設定*/
        mFliterTime = (TextView) dialog.findViewById(R.id.filter_course_choose_time);
        // In the type-3 layout, tapping the time label opens the time picker panel.
        mFliterTime.setOnClickListener(this);

        mFilterButtonSearch = (Button) dialog.findViewById(R.id.dialog_filter_RL1_06_btn_search);
        // The search button sends the type-3 query. Whether it is enabled is decided by the picker
        // and the radio listeners.
        mFilterButtonSearch.setOnClickListener(this);

        /*Calendar設定*/
        CalendarTitle = (TextView) dialog.findViewById(R.id.Calendar_title);
        // Month names for the calendar title; addTextToTopTextView picks one by month number.
        month_str = context.getResources().getStringArray(R.array.calender_month_list);

        /*自定義Dialog_item Picker設定*/
        if (typeDialogUI == 2) {
            // Type 2 fills the course-or-teacher picker from the list Set_searchFilter built from
            // the SearchResponse given to showDialog. 0 means the course variant.
            String[] itemArray = Cfg.dialogCourse_Item_NameAndId.toArray(new String[Cfg.dialogCourse_Item_NameAndId.size()]);
            initCourseOrTeacherPicker(0, itemArray);
        }

        /*自定義Dialog_Course OR Teacher Picker設定*/
        if (typeDialogUI == 3) {
            /*預設-是選"課程"*/
            String[] itemArray = Cfg.spnCourse_Item_NameAndId.toArray(new String[Cfg.spnCourse_Item_NameAndId.size()]);
            // Type 3 uses Cfg.spnCourse_Item_NameAndId instead of the list built here, with course
            // as the default tab.
            initCourseOrTeacherPicker(0, itemArray);

            /*第一項是default，按鈕要反灰*/
            mFilterButtonSearch.setEnabled(false);
            // The picker starts on the "choose" entry, whose id is "-1", so the search button
            // stays locked until a real course or teacher is picked.
            mFilterButtonSearch.setBackground(gdLock);

        }

        /*自定義Dialog_Time設定*/
        initTimePicker();

        // Only the non-search types use the calendar grid and the plain course picker, so their
        // adapters and listeners are set up only for those types.
        if (typeDialogUI != 3) {
            /*自定義Dialog_calendar設定*/
            initCalendarSelect();

            /*課程Picker設定*/
            initItemPicker();

        }

        /*先抓上半部全部的RelativeLayout*/
        RL1_01 = (RelativeLayout) dialog.findViewById(R.id.dialog_filter_RL1_01);
        RL1_02 = (RelativeLayout) dialog.findViewById(R.id.dialog_filter_RL1_02);
        RL1_03 = (RelativeLayout) dialog.findViewById(R.id.dialog_filter_RL1_03);
        RL1_04 = (RelativeLayout) dialog.findViewById(R.id.dialog_filter_RL1_04);
        RL1_05 = (RelativeLayout) dialog.findViewById(R.id.dialog_filter_RL1_05);
        RL1_06 = (RelativeLayout) dialog.findViewById(R.id.dialog_filter_RL1_06);

        // Type 0 hides sections 3, 4 and 6. Type 1 hides 4 and 6. Type 2 hides 1, 3 and 6. Type 3
        // keeps only section 6. Any other value leaves every section as the layout defines it.
        switch (typeDialogUI) {
            case 0:
                mFilterTitle.setText(context.getResources().getString(R.string.fragment_filter_dialog_filter_up));

                RL1_03.setVisibility(View.GONE);
                RL1_04.setVisibility(View.GONE);
                RL1_06.setVisibility(View.GONE);

                break;

            case 1:
                mFilterTitle.setText(context.getResources().getString(R.string.fragment_filter_dialog_filter_up));

                RL1_04.setVisibility(View.GONE);
                RL1_06.setVisibility(View.GONE);

                break;

            case 2:
                mFilterTitle.setText(context.getResources().getString(R.string.fragment_filter_dialog_filter_up));

                RL1_01.setVisibility(View.GONE);
                RL1_03.setVisibility(View.GONE);
                RL1_06.setVisibility(View.GONE);

                break;

            case 3:
                // Type 3 shows the search title instead of the filter title, and keeps only the
                // search block.
                mFilterTitle.setText(context.getResources().getString(R.string.fragment_filter_dialog_title));

                /*只留門店課程搜尋的區塊*/
                RL1_01.setVisibility(View.GONE);
                RL1_02.setVisibility(View.GONE);
                RL1_03.setVisibility(View.GONE);
                RL1_04.setVisibility(View.GONE);
                RL1_05.setVisibility(View.GONE); //重置與確認

                RL1_06.setVisibility(View.VISIBLE); //門店課程搜尋
                break;
        }

        /*第一次進來顯示找到的結果*/
        filterSearchResult = (TextView) dialog.findViewById(R.id.dialog_filter_RL1_left_01);
        // Before any filter runs, the label shows Cfg.SearchResultCount formatted into the
        // found-results string.
        filterSearchResult.setText(context.getResources().getString(R.string.fragment_filter_dialog_now_have_result_found, Integer.toString(Cfg.SearchResultCount)));


        /*select時間*/
        filterBtn_time = (TextView) dialog.findViewById(R.id.dialog_filter_RL1_01_right);
        filterBtn_time.setOnClickListener(this);
        // Shows the default range that initTimePicker has just stored, "00:00 - 23:00".
        filterBtn_time.setText(Cfg.filterChooseTimeStart + " - " + Cfg.filterChooseTimeEnd);



        /*select日期*/
        filterBtn_date = (TextView) dialog.findViewById(R.id.dialog_filter_RL1_02_right);
        // No dates are selected at first, so the date label stays as the layout defines it until
        // the calendar or the cache sets it. checkSearchResultCount treats empty text here as "no
        // date filter".
        filterBtn_date.setOnClickListener(this);

        /*reset*/
        filterBtn_reset = (TextView) dialog.findViewById(R.id.dialog_filter_RL1_05_btn_reset);
        filterBtn_reset.setOnClickListener(this);
        // Only the reset text takes the theme colour; the confirm button gets the filled gd
        // background instead.
        filterBtn_reset.setTextColor(mColor);

        /*確定鍵*/
        filterBtn_okay = (TextView) dialog.findViewById(R.id.dialog_filter_RL1_05_btn_okay);
        filterBtn_okay.setOnClickListener(this);
        filterBtn_okay.setBackground(gd);

        mProgressLayout = (RelativeLayout) dialog.findViewById(R.id.loading_layout);
        mLoadingImage = (ImageView) dialog.findViewById(R.id.loading_image);
        // Rotates a full turn around the image centre. The duration and endless repeat are set
        // each time showLoadingProgress shows it.
        am = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        /*星期與日期*/
        RL_calendar = (RelativeLayout) dialog.findViewById(R.id.dialog_filter_RL2_calendar);

        // The calendar panel's today, clear and okay buttons are all handled in onClick.
        calendarBtn_today = (TextView) dialog.findViewById(R.id.dialog_filter_RL2_04_btn_today);
        calendarBtn_today.setOnClickListener(this);
        calendarBtn_today.setTextColor(mColor);

        calendarBtn_clear = (TextView) dialog.findViewById(R.id.dialog_filter_RL2_04_btn_clear);
        calendarBtn_clear.setOnClickListener(this);
        calendarBtn_clear.setTextColor(mColor);

        calendarBtn_okay = (TextView) dialog.findViewById(R.id.dialog_filter_RL2_04_btn_okay);
        calendarBtn_okay.setOnClickListener(this);
        calendarBtn_okay.setBackground(gd);


        /*時間*/
        RL_timePicker = (RelativeLayout) dialog.findViewById(R.id.dialog_filter_RL3_timePicker);

        // Confirms the time range. Its onClick case copies the Cfg start and end into both time
        // labels and recounts.
        timePickerBtn_okay = (TextView) dialog.findViewById(R.id.dialog_filter_RL3_02_btn);
        timePickerBtn_okay.setOnClickListener(this);
        timePickerBtn_okay.setTextColor(mColor);


        /*itemPicker*/
        RL_itemPicker = (RelativeLayout) dialog.findViewById(R.id.dialog_filter_itemPicker);

        /*選課程*/
        filterBtn_course = (TextView) dialog.findViewById(R.id.dialog_filter_RL1_03_right);
        filterBtn_course.setOnClickListener(this);

        // The course picker's OK only closes the panel and shows the chosen name; the picker
        // listener has already recounted.
        itemPickerBtn_okay = (TextView) dialog.findViewById(R.id.dialog_filter_itemPicker_btn);
        itemPickerBtn_okay.setOnClickListener(this);
        itemPickerBtn_okay.setTextColor(mColor);

        /*CourseOrTeacher選課程或教練*/
        filterBtn_CourseOrTeacher = (TextView) dialog.findViewById(R.id.filter_course_or_teacher_choose);
        filterBtn_CourseOrTeacher.setOnClickListener(this);

        RL_CourseOrTeacherPicker = (RelativeLayout) dialog.findViewById(R.id.dialog_filter_CourseOrTeacherPicker);

        /*CourseOrTeacherOrTime選課程或教練或時間*/
        filterBtn_CourseOrTeacherOrTime = (TextView) dialog.findViewById(R.id.filter_course_or_teacher_choose2);
        filterBtn_CourseOrTeacherOrTime.setOnClickListener(this);

        // The OK for the course-or-teacher picker writes the name that belongs to the current tab
        // (mCourseOrTeacherOrTime) into the search label.
        CourseOrTeacherPickerBtn_okay = (TextView) dialog.findViewById(R.id.dialog_filter_CourseOrTeacherPicker_btn);
        CourseOrTeacherPickerBtn_okay.setOnClickListener(this);
        CourseOrTeacherPickerBtn_okay.setTextColor(mColor);


        /*場景 : 第二次碰到RelativeLayout*/
        RL_timePicker_Gone_click = (RelativeLayout) dialog.findViewById(R.id.dialog_filter_timePicker_Gone_click);
        // Each tap area is shown only while its panel is open; a tap on it hides the panel, as
        // handled in onClick.
        RL_timePicker_Gone_click.setOnClickListener(this);

        RL_calendar_Gone_click = (RelativeLayout) dialog.findViewById(R.id.dialog_filter_calendar_Gone_click);
        RL_calendar_Gone_click.setOnClickListener(this);

        RL_item_Gone_click = (RelativeLayout) dialog.findViewById(R.id.dialog_filter_itemPicker_Gone_click);
        RL_item_Gone_click.setOnClickListener(this);

        RL_CourseOrTeacherPicker_Gone_click = (RelativeLayout) dialog.findViewById(R.id.dialog_filter_CourseOrTeacherPicker_Gone_click);
        RL_CourseOrTeacherPicker_Gone_click.setOnClickListener(this);


        /*又開對話框，要接那時候的資料*/
        if (Cfg.filterDialogCacheDataHashMap != null) {

            // The saved type decides which fields come back. Integer.parseInt throws
            // NumberFormatException if the key is missing or not a number.
            int type = Integer.parseInt(Cfg.filterDialogCacheDataHashMap.get("typeDialogUI"));

            switch (type) {
                case 0:

                    /*時間*/
                    filterBtn_time.setText(Cfg.filterDialogCacheDataHashMap.get("startTime") + " - " + Cfg.filterDialogCacheDataHashMap.get("endTime"));
                    // The picker has no 23:59 entry, so a stored end of 23:59 is shown as "23:00".
                    // Cfg still keeps 23:59 below.
                    if (Cfg.filterDialogCacheDataHashMap.get("endTime").equals("23:59")) {
                        filterBtn_time.setText(Cfg.filterDialogCacheDataHashMap.get("startTime") + " - " + "23:00");
                    }
                    // These writes must stay after initTimePicker, which has just set the times
                    // back to 00:00 and 23:00; otherwise the restored range would be lost.
                    Cfg.filterChooseTimeStart = Cfg.filterDialogCacheDataHashMap.get("startTime");
                    Cfg.filterChooseTimeEnd = Cfg.filterDialogCacheDataHashMap.get("endTime");

                    /*日期*/
                    String CalenderData1 = Cfg.filterDialogCacheDataHashMap.get("calenderData");
                    // Strips the first and last character, so a stored "[A, B]" becomes "A, B".
                    // The stored value needs at least two characters, or substring throws.
                    filterBtn_date.setText(CalenderData1.substring(1, CalenderData1.length() - 1));

                    /*搜尋結果*/
                    filterSearchResult.setText(Cfg.filterDialogCacheDataHashMap.get("count"));

                    break;

                case 1:

                    /*時間*/
                    filterBtn_time.setText(Cfg.filterDialogCacheDataHashMap.get("startTime") + " - " + Cfg.filterDialogCacheDataHashMap.get("endTime"));
                    if (Cfg.filterDialogCacheDataHashMap.get("endTime").equals("23:59")) {
                        filterBtn_time.setText(Cfg.filterDialogCacheDataHashMap.get("startTime") + " - " + "23:00");
                    }
                    Cfg.filterChooseTimeStart = Cfg.filterDialogCacheDataHashMap.get("startTime");
                    Cfg.filterChooseTimeEnd = Cfg.filterDialogCacheDataHashMap.get("endTime");

                    /*日期*/
                    String CalenderData2 = Cfg.filterDialogCacheDataHashMap.get("calenderData");
                    filterBtn_date.setText(CalenderData2.substring(1, CalenderData2.length() - 1));

                    /*課程*/
                    filterBtn_course.setText(Cfg.filterDialogCacheDataHashMap.get("courseName"));
                    // Restores the course name and the local id that checkSearchResultCount
                    // compares with column 11 of each row.
                    Cfg.mFilterChooseCourseName = Cfg.filterDialogCacheDataHashMap.get("courseName");
                    mFliterChooseCourseId = Cfg.filterDialogCacheDataHashMap.get("courseId");

                    /*搜尋結果*/
                    filterSearchResult.setText(Cfg.filterDialogCacheDataHashMap.get("count"));

                    break;

                case 2:

                    /*日期*/
                    String CalenderData3 = Cfg.filterDialogCacheDataHashMap.get("calenderData");
                    filterBtn_date.setText(CalenderData3.substring(1, CalenderData3.length() - 1));

                    /*選擇課程或老師*/
                    int RadioGroup1 = Integer.parseInt(Cfg.filterDialogCacheDataHashMap.get("groupPosition"));
                    switch (RadioGroup1) {
                        case 0:

                            RadioButton radioCourse1 = (RadioButton) dialog.findViewById(R.id.radioCourse);
                            // setChecked runs RadioCheck, which reloads the picker, writes the
                            // prompt into the label and sets the teacher id to "-1". The restore
                            // writes afterwards, so its values win.
                            radioCourse1.setChecked(true);

                            filterBtn_CourseOrTeacher.setText(Cfg.filterDialogCacheDataHashMap.get("courseName"));
                            Cfg.mFilterChooseCourseName = Cfg.filterDialogCacheDataHashMap.get("courseName");
                            mFliterChooseCourseId = Cfg.filterDialogCacheDataHashMap.get("courseId");

                            break;
                        case 1:

                            RadioButton radioTeacher = (RadioButton) dialog.findViewById(R.id.radioTeacher);
                            radioTeacher.setChecked(true);

                            // For the teacher tab the label shows the saved teacher name.
                            // RadioCheck has just set the course id back to "-1", so only the
                            // teacher filter stays active.
                            filterBtn_CourseOrTeacher.setText(Cfg.filterDialogCacheDataHashMap.get("teacherName"));
                            Cfg.mFilterChooseTeacherName = Cfg.filterDialogCacheDataHashMap.get("teacherName");
                            mFliterChooseTeacherId = Cfg.filterDialogCacheDataHashMap.get("teacherId");

                            break;
                    }

                    /*搜尋結果*/
                    filterSearchResult.setText(Cfg.filterDialogCacheDataHashMap.get("count"));


                    break;

                case 3:

                    /*選擇課程、老師或時間*/
                    int RadioGroup2 = Integer.parseInt(Cfg.filterDialogCacheDataHashMap.get("groupPosition"));
                    switch (RadioGroup2) {
                        case 0:

                            RadioButton radioCourse1 = (RadioButton) dialog.findViewById(R.id.radioCourse2);
                            // Checking the tab runs RadioCheck2, which locks the search button and
                            // resets the times. The code below unlocks the button again only if
                            // the restored id is a real choice.
                            radioCourse1.setChecked(true);

                            filterBtn_CourseOrTeacherOrTime.setText(Cfg.filterDialogCacheDataHashMap.get("courseName"));
                            Cfg.mFilterChooseCourseName = Cfg.filterDialogCacheDataHashMap.get("courseName");
                            mFliterChooseCourseId = Cfg.filterDialogCacheDataHashMap.get("courseId");

                            if (!Cfg.filterDialogCacheDataHashMap.get("courseId").equals("-1")) {
                                mFilterButtonSearch.setEnabled(true);
                                mFilterButtonSearch.setBackground(gd);
                            }

                            break;
                        case 1:

                            RadioButton radioTeacher = (RadioButton) dialog.findViewById(R.id.radioTeacher2);
                            radioTeacher.setChecked(true);

                            filterBtn_CourseOrTeacherOrTime.setText(Cfg.filterDialogCacheDataHashMap.get("teacherName"));
                            Cfg.mFilterChooseTeacherName = Cfg.filterDialogCacheDataHashMap.get("teacherName");
                            mFliterChooseTeacherId = Cfg.filterDialogCacheDataHashMap.get("teacherId");

                            if (!Cfg.filterDialogCacheDataHashMap.get("teacherId").equals("-1")) {
                                mFilterButtonSearch.setEnabled(true);
                                mFilterButtonSearch.setBackground(gd);
                            }

                            break;
                        case 2:

                            RadioButton radioTime = (RadioButton) dialog.findViewById(R.id.radioTime2);
                            // The times are written to Cfg before setChecked, because
                            // RadioCheck2's time branch builds mFliterTime from
                            // Cfg.filterChooseTimeStart and End.
                            Cfg.filterChooseTimeStart = Cfg.filterDialogCacheDataHashMap.get("startTime");
                            Cfg.filterChooseTimeEnd = Cfg.filterDialogCacheDataHashMap.get("endTime");
                            radioTime.setChecked(true);

                            /*time picker設定*/
                            mFliterTime.setText(Cfg.filterDialogCacheDataHashMap.get("startTime") + " - " + Cfg.filterDialogCacheDataHashMap.get("endTime"));

                            break;

                    }

                    break;
            }
        }


    }


    /**
     * Builds the two picker lists in the shared "name,,,+id" format. Index 0 is always a prompt
     * entry with id -1, followed by one entry per option in response order. It must run after
     * context is set, because it reads string resources.
     */
    private void Set_searchFilter(SearchResponse mFirstTimeCourseSearchData) {
        /*設定ItemPicker的資料*/

        /*如果沒有課程/教練的選項，利用try...catch來解決NullPointException*/
        try {
            // A null response or a null course list throws here and is counted as 0 options, so
            // the loops below are skipped and only the prompt entry is added.
            countCourse = mFirstTimeCourseSearchData.getCourseFilter().size();
        } catch (Exception e) {
            countCourse = 0;
        }

        try {
            countTeacher = mFirstTimeCourseSearchData.getTeacherFilter().size();
        } catch (Exception e) {
            countTeacher = 0;
        }

        // Clears the shared lists so reopening the dialog does not append a second copy.
        Cfg.dialogCourse_Item_NameAndId.clear();
        Cfg.dialogTeacher_Item_NameAndId.clear();

        /*課程*/
        for (int i = 0; i < countCourse; i++) {

            // Adds the prompt before the first real option, so the list is ["prompt,,,+-1", ...]
            // whenever there is at least one course.
            if (i == 0) {
                Cfg.dialogCourse_Item_NameAndId.add(context.getResources().getString(R.string.fragment_course_choose_course) + ",,," + "+-1");
            }
            // Each option becomes "name,,,+id". A course named X with id 5 gives "X,,,+5", which
            // the pickers later split back into "X" and "5".
            Cfg.dialogCourse_Item_NameAndId.add(mFirstTimeCourseSearchData.getCourseFilter().get(i).getName()
                    + ",,," + "+" + mFirstTimeCourseSearchData.getCourseFilter().get(i).getCourseId());
        }

        /*老師*/
        for (int i = 0; i < countTeacher; i++) {

            if (i == 0) {
                Cfg.dialogTeacher_Item_NameAndId.add(context.getResources().getString(R.string.fragment_course_choose_teacher) + ",,," + "+-1");
            }
            Cfg.dialogTeacher_Item_NameAndId.add(mFirstTimeCourseSearchData.getTeacherFilter().get(i).getName()
                    + ",,," + "+" + mFirstTimeCourseSearchData.getTeacherFilter().get(i).getTeacherId());
        }

        // With no options the loop never ran, so the prompt entry is added here. That way every
        // picker has at least one entry and its max value is never negative.
        if (countCourse == 0) {
            Cfg.dialogCourse_Item_NameAndId.add(context.getResources().getString(R.string.fragment_course_choose_course) + ",,," + "+-1");
        }

        if (countTeacher == 0) {
            Cfg.dialogTeacher_Item_NameAndId.add(context.getResources().getString(R.string.fragment_course_choose_teacher) + ",,," + "+-1");
        }


    }


    /**
     * Builds the calendar for today shifted by the static jumpMonth and jumpYear offsets, marks
     * the dates already in Cfg.CalendarSelectDate, then refreshes the title and the arrow states.
     */
    public void initCalendarSelect() {
        /*抓今天日期*/
        Date date = new Date();
        // Pattern "yyyy-M-d" gives months and days without a leading zero. Split on "-", the three
        // parts fill year_c, month_c and day_c.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date);
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);

        calV = new CalendarAdapter(context, context.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);

        // The adapter receives the shared selection list, so dates picked earlier show as
        // selected.
        calV.setSelectArrayListDate(Cfg.CalendarSelectDate);
        // Looks up the grid view, which must be found before an adapter is attached to it.
        addGridView();

        /*利用當前年月設定GridView*/
        mGridView.setAdapter(calV);
        // Must run after the adapter is set, because it reads the shown year and month from calV.
        addTextToTopTextView(CalendarTitle);
    }


    /**
     * Sets the default range 00:00 to 23:00 in Cfg and sets up both hour pickers. Each picker's
     * listener writes its side of the range to Cfg, updates both time labels and the search title,
     * and recounts.
     */
    public void initTimePicker() {
        // Every init passes through here, so the range starts from the default each time. The
        // cache restore in init runs later and can replace it.
        Cfg.filterChooseTimeStart = "00:00";
        Cfg.filterChooseTimeEnd = "23:00";
        startTimePicker = (NumberPicker) dialog.findViewById(R.id.start_time_picker);

        // The displayed values are set while the picker still has its default range. setMaxValue
        // below then makes the range match the 24 labels.
        startTimePicker.setDisplayedValues(startTimeArray);
        startTimePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // newVal is the picker index and, through startTimeArray, the hour. Index 9 gives
                // "09:00".
                Cfg.filterChooseTimeStart = startTimeArray[newVal];

                filterBtn_time.setText(Cfg.filterChooseTimeStart + " - " + Cfg.filterChooseTimeEnd);
                mFliterTime.setText(Cfg.filterChooseTimeStart + " - " + Cfg.filterChooseTimeEnd);
                // Cfg.chooseSearchTitle is later saved by saveSearchTitle as the label of the
                // search.
                Cfg.chooseSearchTitle=Cfg.filterChooseTimeStart+" - "+Cfg.filterChooseTimeEnd;
                /*start時間有改變就都reset*/
                resetFilterCount();
                checkSearchResultCount();


            }
        });
        startTimePicker.setMinValue(0);
        startTimePicker.setMaxValue(startTimeArray.length - 1);
        startTimePicker.setValue(0);

        // Blocking descendant focus stops the picker's text field from taking focus, so no
        // keyboard appears when it is tapped.
        startTimePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//防止點擊彈出小鍵盤
        // With wrapping off, scrolling stops at 00:00 and 23:00 instead of looping round.
        startTimePicker.setWrapSelectorWheel(false);//Picker循環播放 //FALSE=關閉


        endTimePicker = (NumberPicker) dialog.findViewById(R.id.end_time_picker);

        endTimePicker.setDisplayedValues(endTimeArray);
        endTimePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Writes the end side only. The start value is read from Cfg as it stands, so the
                // two pickers together define the range.
                Cfg.filterChooseTimeEnd = endTimeArray[newVal];

                filterBtn_time.setText(Cfg.filterChooseTimeStart + " - " + Cfg.filterChooseTimeEnd);
                mFliterTime.setText(Cfg.filterChooseTimeStart + " - " + Cfg.filterChooseTimeEnd);
                Cfg.chooseSearchTitle=Cfg.filterChooseTimeStart+" - "+Cfg.filterChooseTimeEnd;

                /*end時間有改變就都reset*/
                resetFilterCount();
                checkSearchResultCount();

            }
        });
        endTimePicker.setMinValue(0);
        endTimePicker.setMaxValue(startTimeArray.length - 1);
        // Index 23 is "23:00", which matches the default end that initTimePicker stored in Cfg.
        endTimePicker.setValue(23);

        endTimePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//防止點擊彈出小鍵盤
        endTimePicker.setWrapSelectorWheel(false);//Picker循環播放 //FALSE=關閉


    }


    /**
     * Fills the plain course picker from Cfg.dialogCourse_Item_NameAndId. The picker shows only
     * the names, and the chosen id is kept for filtering.
     */
    public void initItemPicker() {

        mItemPicker = (NumberPicker) dialog.findViewById(R.id.item_picker);


        /*選課程的Picker: 資料是"名稱,,,+id"，picker只顯示名稱*/
        final String[] itemArray = Cfg.dialogCourse_Item_NameAndId.toArray(new String[Cfg.dialogCourse_Item_NameAndId.size()]);
        String[] itemArrayOnlyName = new String[itemArray.length];


        for (int i = 0; i < itemArray.length; i++) {
            // The regex escapes "+", so it splits on the literal ",,,+". "X,,,+5" gives ["X",
            // "5"], and index 0 is shown.
            String[] itemSplit = itemArray[i].split("(,,,\\+)");

            itemArrayOnlyName[i] = itemSplit[0];
        }

        mItemPicker.setDisplayedValues(itemArrayOnlyName);

        mItemPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                String[] itemSplit = itemArray[newVal].split("(,,,\\+)");
                // The prompt entry splits to the prompt text and "-1", so picking it turns the
                // course filter off again.
                Cfg.mFilterChooseCourseName = itemSplit[0];
                Cfg.mFilterChooseCourseId = itemSplit[1];

                Log.d(TAG, "onValueChange: " + itemArray[newVal]);

                filterBtn_course.setText(Cfg.mFilterChooseCourseName);


                // checkSearchResultCount and addFilterData compare this field with column 11 of
                // each row.
                mFliterChooseCourseId = Cfg.mFilterChooseCourseId;

                /*course有改變就都reset*/
                resetFilterCount();
                checkSearchResultCount();

            }
        });

        mItemPicker.setMinValue(0);
        // Set_searchFilter always leaves at least the prompt entry, so the maximum is 0 or more.
        mItemPicker.setMaxValue(itemArray.length - 1);
        mItemPicker.setValue(0);

        mItemPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//防止點擊彈出小鍵盤
        mItemPicker.setWrapSelectorWheel(false);//Picker循環播放 //FALSE=關閉

    }

    /*自定義Dialog_Course OR Teacher Picker設定*/
    public void initCourseOrTeacherPicker(int TypeCourseOrTeacher, final String[] itemArray) {


        // Each call replaces the values, the listener and the position on the same picker.
        // TypeCourseOrTeacher fixes whether a pick writes the course fields (0) or the teacher
        // fields (1).
        mCourseOrTeacherPicker = (NumberPicker) dialog.findViewById(R.id.CourseOrTeacher_picker);


        /*資料是"名稱,,,+id"，picker只顯示名稱*/
        String[] itemArrayOnlyName = new String[itemArray.length];


        // Picker rows show names only; the id after ",,," stays in itemArray for the listener.
        for (int i = 0; i < itemArray.length; i++) {
            String[] itemSplit = itemArray[i].split("(,,,\\+)");

            itemArrayOnlyName[i] = itemSplit[0];
        }

        mCourseOrTeacherPicker.setDisplayedValues(itemArrayOnlyName);

        mCourseOrTeacherPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                String[] itemSplit = itemArray[newVal].split("(,,,\\+)");

                // The type is captured when the listener is created, so a tab change must call
                // this method again to switch between writing course and teacher fields.
                switch (TypeCourseOrTeacher) {
                    case 0:
                        /*課程 := 0 , 教練 := 1*/
                        Cfg.mFilterChooseCourseName = itemSplit[0];
                        Cfg.mFilterChooseCourseId = itemSplit[1];

                        /*這是搜尋Title標題*/
                        Cfg.chooseSearchTitle=Cfg.mFilterChooseCourseName;
                        mFliterChooseCourseId = Cfg.mFilterChooseCourseId;

                        if (typeDialogUI == 3) {
                            filterBtn_CourseOrTeacherOrTime.setText(Cfg.mFilterChooseCourseName);

                            // In type 3 the search button is enabled only for a real course. Going
                            // back to the prompt entry, whose id is "-1", locks it again.
                            if (!mFliterChooseCourseId.equals("-1")) {
                                mFilterButtonSearch.setEnabled(true);
                                mFilterButtonSearch.setBackground(gd);
                            } else {
                                /*第一項是default，按鈕要反灰*/
                                mFilterButtonSearch.setEnabled(false);
                                mFilterButtonSearch.setBackground(gdLock);

                            }

                        } else if (typeDialogUI == 2) {

                            // Type 2 shows the course in its own course-or-teacher label instead
                            // of the search label.
                            filterBtn_CourseOrTeacher.setText(Cfg.mFilterChooseCourseName);

                        }


                        break;

                    // Same as the course branch, but for teacher fields. A row's teacher id is in
                    // column 12.
                    case 1:
                        /*課程 := 0 , 教練 := 1*/
                        Cfg.mFilterChooseTeacherName = itemSplit[0];
                        Cfg.mFilterChooseTeacherId = itemSplit[1];

                        /*這是搜尋Title標題*/
                        Cfg.chooseSearchTitle=Cfg.mFilterChooseTeacherName;
                        mFliterChooseTeacherId = Cfg.mFilterChooseTeacherId;

                        // The search label is updated for any dialog type here, while the course
                        // branch updates it only for type 3.
                        filterBtn_CourseOrTeacherOrTime.setText(Cfg.mFilterChooseTeacherName);

                        if (typeDialogUI == 3) {

                            if (!mFliterChooseTeacherId.equals("-1")) {
                                mFilterButtonSearch.setEnabled(true);
                                mFilterButtonSearch.setBackground(gd);
                            } else {
                                /*第一項是default，按鈕要反灰*/
                                mFilterButtonSearch.setEnabled(false);
                                mFilterButtonSearch.setBackground(gdLock);

                            }

                        } else if (typeDialogUI == 2) {

                            filterBtn_CourseOrTeacher.setText(Cfg.mFilterChooseTeacherName);

                        }

                        break;

                }

                /*有改變就都reset*/
                resetFilterCount();
                checkSearchResultCount();

            }
        });

        mCourseOrTeacherPicker.setMinValue(0);
        mCourseOrTeacherPicker.setMaxValue(itemArray.length - 1);
        mCourseOrTeacherPicker.setValue(0);

        mCourseOrTeacherPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//防止點擊彈出小鍵盤
        mCourseOrTeacherPicker.setWrapSelectorWheel(false);//Picker循環播放 //FALSE=關閉

    }


    /**
     * Dispatches on the id of the clicked view. Opening a panel hides the other panels and shows
     * its tap area. Closing a panel hides it with a slide-down. OK buttons copy the choice into
     * labels and recount.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            /*自定義Dialog_Course OR Teacher Picker設定*/

            case R.id.dialog_filter_CourseOrTeacherPicker_Gone_click:
                // A tap outside the course-or-teacher picker also hides the item picker and the
                // calendar, so no stale panel stays open.
                RL_itemPicker.setVisibility(View.GONE);
                RL_calendar.setVisibility(View.GONE);
                RL_CourseOrTeacherPicker.setVisibility(View.GONE);

                /*隱藏的同時也有slide down的效果*/
                RL_CourseOrTeacherPicker.startAnimation(AnimationUtils.loadAnimation(context, R.anim.filter_slide_down));

                break;

            case R.id.dialog_filter_CourseOrTeacherPicker_btn:
                RL_CourseOrTeacherPicker.setVisibility(View.GONE);

                // Shows the name for the current tab. For the time tab (2) the label is left as it
                // is.
                switch (mCourseOrTeacherOrTime) {
                    case 0:
                        filterBtn_CourseOrTeacherOrTime.setText(Cfg.mFilterChooseCourseName);
                        break;

                    case 1:
                        filterBtn_CourseOrTeacherOrTime.setText(Cfg.mFilterChooseTeacherName);
                        break;
                }

                break;

            // Opens the time panel and closes the calendar and the course panels with their tap
            // areas, so only one panel takes input at a time.
            case R.id.dialog_filter_RL1_01_right:

                /*隱藏相關兩個 Picker*/
                RL_calendar.setVisibility(View.GONE);
                RL_itemPicker.setVisibility(View.GONE);

                /*顯示時間Picker*/
                RL_timePicker.setVisibility(View.VISIBLE);

                /*顯示的同時也有slide up的效果*/
                RL_timePicker.startAnimation(AnimationUtils.loadAnimation(context, R.anim.filter_slide_up));


                /*場景 : 第二次碰到RelativeLayout*/
                RL_timePicker_Gone_click.setVisibility(View.VISIBLE);
                RL_item_Gone_click.setVisibility(View.GONE);
                RL_CourseOrTeacherPicker_Gone_click.setVisibility(View.GONE);
                RL_calendar_Gone_click.setVisibility(View.GONE);

                // Only zeroes the counters. The recount happens when the time OK is pressed or a
                // picker value changes.
                resetFilterCount();

                break;


            // Opens the calendar panel and shows only its own tap area, so a tap outside closes
            // the calendar rather than another panel.
            case R.id.dialog_filter_RL1_02_right:
                /*跳到選日期頁面*/
                RL_calendar.setVisibility(View.VISIBLE);
                RL_calendar.startAnimation(AnimationUtils.loadAnimation(context, R.anim.filter_slide_up));

                /*隱藏其他 Picker*/
                RL_timePicker.setVisibility(View.GONE);
                RL_itemPicker.setVisibility(View.GONE);
                RL_CourseOrTeacherPicker.setVisibility(View.GONE);

                /*場景 : 第二次碰到RelativeLayout*/
                RL_timePicker_Gone_click.setVisibility(View.GONE);
                RL_item_Gone_click.setVisibility(View.GONE);
                RL_CourseOrTeacherPicker_Gone_click.setVisibility(View.GONE);
                RL_calendar_Gone_click.setVisibility(View.VISIBLE);

                resetFilterCount();

                break;

            // Opens the course picker; the calendar and time panels close so that they do not
            // overlap.
            case R.id.dialog_filter_RL1_03_right:
                /*跳到選課程頁面*/

                /*顯示課程Picker*/
                RL_itemPicker.setVisibility(View.VISIBLE);
                RL_itemPicker.startAnimation(AnimationUtils.loadAnimation(context, R.anim.filter_slide_up));


                /*隱藏相關兩個 Picker*/
                RL_calendar.setVisibility(View.GONE);
                RL_timePicker.setVisibility(View.GONE);

                /*場景 : 第二次碰到RelativeLayout*/
                RL_timePicker_Gone_click.setVisibility(View.GONE);
                RL_item_Gone_click.setVisibility(View.VISIBLE);
                RL_CourseOrTeacherPicker_Gone_click.setVisibility(View.GONE);
                RL_calendar_Gone_click.setVisibility(View.GONE);

                break;

            // Closing first means onDismiss saves the state. The filter is then applied to the
            // shared list and an analytics event is logged for types 0 to 2.
            case R.id.dialog_filter_RL1_05_btn_okay:

                dialog.dismiss();

                /*點了確認要重置並篩選資料*/
                resetFilterCount();
                // Recomputes Cfg.setCoursefilterData from the current labels and ids, then tells
                // listeners through DataChange.
                addFilterData();

                // Type 3 has no event here; its searches are logged in API_search.
                switch (typeDialogUI) {
                    case 0://課程
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SearchResultClass_FilterBtn_OK", null);
                        break;
                    case 1://教練
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SearchResultTrainer_FilterBtn_OK", null);
                        break;
                    case 2://時間
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SearchResultTime_FilterBtn_OK", null);
                        break;
                }

                break;


            // Clears dates, time, course and teacher back to "no filter", then shows the
            // unfiltered total from Cfg.SearchResultCount.
            case R.id.dialog_filter_RL1_05_btn_reset:

                /*重設日期 + 時間 + 課程 + 老師*/
                Cfg.CalendarSelectDate.clear();
                filterBtn_date.setText("");

                Cfg.filterChooseTimeStart = "00:00";
                // The end is stored as 23:59 so that rows ending after 23:00 still match. The
                // label below shows it as 23:00, because that is the picker's last value.
                Cfg.filterChooseTimeEnd = "23:59";
                filterBtn_time.setText(Cfg.filterChooseTimeStart + " - " + Cfg.filterChooseTimeEnd);
                if (Cfg.filterChooseTimeEnd.equals("23:59")) {
                    filterBtn_time.setText(Cfg.filterChooseTimeStart + " - " + "23:00");
                }


                /*課程*/
                Cfg.mFilterChooseCourseName = context.getResources().getString(R.string.fragment_course_choose_course);
                // "-1" is the "no course" value every filter branch checks for.
                mFliterChooseCourseId = "-1";

                Cfg.mFilterChooseTeacherName = context.getResources().getString(R.string.fragment_course_choose_teacher);
                mFliterChooseTeacherId = "-1";

                filterBtn_course.setText("");
                filterBtn_CourseOrTeacher.setText("");

                // Checking the course tab runs RadioCheck if it was not checked already. That
                // reloads the course list into the picker and sets the teacher id back to "-1".
                RadioButton radioCourse1 = (RadioButton) dialog.findViewById(R.id.radioCourse);
                radioCourse1.setChecked(true);

                // There is no recount here. The label below is set directly to the unfiltered
                // total.
                resetFilterCount();

                /*重設後顯示的計數*/
                filterSearchResult.setText(context.getResources().getString(R.string.fragment_filter_dialog_now_have_result_found, Integer.toString(Cfg.SearchResultCount)));

                switch (typeDialogUI) {
                    case 0://課程
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SearchResultClass_FilterBtn_Reset", null);
                        break;
                    case 1://教練
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SearchResultTrainer_FilterBtn_Reset", null);
                        break;
                    case 2://時間
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SearchResultTime_FilterBtn_Reset", null);
                        break;
                }

                break;

            // The search runs only when NetworkUtils.hasNetwork returns true. Otherwise the dialog
            // stays open and nothing is sent.
            case R.id.dialog_filter_RL1_06_btn_search:

                /*判斷網路狀態*/
                if (NetworkUtils.hasNetwork(context, 1)) {

                    /*--------------呼叫搜尋API--------------*/
                    API_search();

                    /*--------------關閉Dialog--------------*/
                    dialog.dismiss();
                }
                break;


            // Empties the shared selection and rebuilds the adapter at the same month offset, so
            // no day shows as selected. The date label keeps its text until okay is pressed.
            case R.id.dialog_filter_RL2_04_btn_clear:
                Cfg.CalendarSelectDate.clear();
                calV = new CalendarAdapter(context, context.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);
                mGridView.setAdapter(calV);
                break;

            // Builds the date label the same way as handler message 100. For dates A and B it
            // becomes "A , B ", and it is empty when nothing is selected.
            case R.id.dialog_filter_RL2_04_btn_okay:

                StringBuffer Sb3 = new StringBuffer();
                String Sb4 = "";
                for (int i = 0; i < Cfg.CalendarSelectDate.size(); i++) {
                    Sb3.append(Cfg.CalendarSelectDate.get(i) + " , ");
                    if (i == Cfg.CalendarSelectDate.size() - 1) {
                        Sb4 = Sb3.substring(0, Sb3.length() - 2);
                    }

                }

                filterBtn_date.setText(Sb4);

                /*跳離選日期頁面*/
                RL_calendar.setVisibility(View.GONE);
                // Hides the calendar with the slide-down animation, then recounts so the label
                // matches the new dates.
                RL_calendar.startAnimation(AnimationUtils.loadAnimation(context, R.anim.filter_slide_down));


                /*有改變就都reset*/
                resetFilterCount();
                checkSearchResultCount();

                /*場景 : 第二次碰到RelativeLayout*/
                RL_timePicker_Gone_click.setVisibility(View.GONE);
                RL_item_Gone_click.setVisibility(View.GONE);
                RL_calendar_Gone_click.setVisibility(View.GONE);

                break;

            // Jumps the calendar back to the current month and keeps the selected dates.
            case R.id.dialog_filter_RL2_04_btn_today:
                CalendarBackToday();
                break;

            // Copies the Cfg range into both time labels. The picker listeners have already
            // written the Cfg values.
            case R.id.dialog_filter_RL3_02_btn:

                /*顯示選取的時段*/
                filterBtn_time.setText(Cfg.filterChooseTimeStart + " - " + Cfg.filterChooseTimeEnd);
                mFliterTime.setText(Cfg.filterChooseTimeStart + " - " + Cfg.filterChooseTimeEnd);
                // Shows a stored end of 23:59 as 23:00 in the search label. filterBtn_time above
                // keeps the raw value.
                if (Cfg.filterChooseTimeEnd.equals("23:59")) {
                    mFliterTime.setText(Cfg.filterChooseTimeStart + " - " + "23:00");
                }
                // Sets the search title to the chosen range; saveSearchTitle later saves it.
                Cfg.chooseSearchTitle=Cfg.filterChooseTimeStart + " - " + Cfg.filterChooseTimeEnd;


                /*跳離選時間頁面*/
                RL_timePicker.setVisibility(View.GONE);
                RL_timePicker.startAnimation(AnimationUtils.loadAnimation(context, R.anim.filter_slide_down));

                /*有改變就都reset*/
                resetFilterCount();
                checkSearchResultCount();


                break;

            // A tap outside the calendar closes it without changing the date label.
            case R.id.dialog_filter_calendar_Gone_click:
                RL_calendar.setVisibility(View.GONE);
                RL_calendar.startAnimation(AnimationUtils.loadAnimation(context, R.anim.filter_slide_down));
                RL_calendar_Gone_click.setVisibility(View.GONE);
                break;

            case R.id.dialog_filter_itemPicker_Gone_click:
                RL_itemPicker.setVisibility(View.GONE);
                RL_itemPicker.startAnimation(AnimationUtils.loadAnimation(context, R.anim.filter_slide_down));
                RL_item_Gone_click.setVisibility(View.GONE);
                break;

            // The listener has already written Cfg.mFilterChooseCourseName; OK only closes the
            // panel and shows the name.
            case R.id.dialog_filter_itemPicker_btn:

                RL_itemPicker.setVisibility(View.GONE);

                /*顯示選的課程*/
                filterBtn_course.setText(Cfg.mFilterChooseCourseName);


                break;


            // This tap area closes the item and course-or-teacher panels too, so any panel opened
            // over the time picker is cleared at the same time.
            case R.id.dialog_filter_timePicker_Gone_click:
                RL_timePicker.setVisibility(View.GONE);
                RL_timePicker.startAnimation(AnimationUtils.loadAnimation(context, R.anim.filter_slide_down));


                RL_itemPicker.setVisibility(View.GONE);
                RL_itemPicker.startAnimation(AnimationUtils.loadAnimation(context, R.anim.filter_slide_down));

                RL_CourseOrTeacherPicker.setVisibility(View.GONE);
                RL_CourseOrTeacherPicker.startAnimation(AnimationUtils.loadAnimation(context, R.anim.filter_slide_down));


                break;

            // Used by the type-3 time tab. It shows only the time panel and its tap area and
            // leaves the other panels as they are.
            case R.id.filter_course_choose_time:
                RL_timePicker.setVisibility(View.VISIBLE);

                /*第二次碰到RelativeLayout*/
                RL_timePicker_Gone_click.setVisibility(View.VISIBLE);

                /*開RelativeLayout*/
                RL_timePicker.startAnimation(AnimationUtils.loadAnimation(context, R.anim.filter_slide_up));
                break;

            // Type 2 opens the course-or-teacher picker and closes the calendar, so the two never
            // overlap.
            case R.id.filter_course_or_teacher_choose:
                RL_CourseOrTeacherPicker.setVisibility(View.VISIBLE);

                /*開RelativeLayout*/
                RL_CourseOrTeacherPicker.startAnimation(AnimationUtils.loadAnimation(context, R.anim.filter_slide_up));


                RL_calendar.setVisibility(View.GONE);
                RL_calendar_Gone_click.setVisibility(View.GONE);

                /*第二次碰到RelativeLayout*/
                RL_CourseOrTeacherPicker_Gone_click.setVisibility(View.VISIBLE);

                break;


            // Type 3 opens the course-or-teacher picker and closes the time panel and the other
            // tap areas, leaving only this panel's own.
            case R.id.filter_course_or_teacher_choose2:
                RL_CourseOrTeacherPicker.setVisibility(View.VISIBLE);

                /*開RelativeLayout*/
                RL_CourseOrTeacherPicker.startAnimation(AnimationUtils.loadAnimation(context, R.anim.filter_slide_up));

                /*隱藏時間Picker*/
                RL_timePicker.setVisibility(View.GONE);
                RL_timePicker_Gone_click.setVisibility(View.GONE);
                RL_item_Gone_click.setVisibility(View.GONE);

                /*第二次碰到RelativeLayout*/
                RL_CourseOrTeacherPicker_Gone_click.setVisibility(View.VISIBLE);

                RL_calendar_Gone_click.setVisibility(View.GONE);


                break;


            // Moves forward one month. Passing a bigger jumpMonth makes the adapter show the
            // following month, and the selection is passed again so picked days stay marked.
            case R.id.next_month:
                addGridView();
                jumpMonth++;

                calV = new CalendarAdapter(context, context.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);

                calV.setSelectArrayListDate(Cfg.CalendarSelectDate);
                mGridView.setAdapter(calV);

                addTextToTopTextView(CalendarTitle);
                break;


            // Moves back one month, the mirror of next_month.
            case R.id.pre_month:
                addGridView();
                jumpMonth--;
                calV = new CalendarAdapter(context, context.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);

                calV.setSelectArrayListDate(Cfg.CalendarSelectDate);
                mGridView.setAdapter(calV);

                addTextToTopTextView(CalendarTitle);
                break;

        }
    }

    /**
     * Writes "year month-name" in bold into the title. It then sets the arrows from the range of
     * dates in the cached "courseSearch" response, so the user can only move to months that have
     * data.
     */
    public void addTextToTopTextView(TextView view) {
        StringBuffer textDate = new StringBuffer();
        // Months 1 to 12 map to month_str indexes 0 to 11. Any other value leaves
        // date_of_month_string at its previous text.
        switch (Integer.parseInt(calV.getShowMonth())) { /*月份轉成顯示字串*/
            case 1:
                date_of_month_string = month_str[0];
                break;
            case 2:
                date_of_month_string = month_str[1];
                break;
            case 3:
                date_of_month_string = month_str[2];
                break;
            case 4:
                date_of_month_string = month_str[3];
                break;
            case 5:
                date_of_month_string = month_str[4];
                break;
            case 6:
                date_of_month_string = month_str[5];
                break;
            case 7:
                date_of_month_string = month_str[6];
                break;
            case 8:
                date_of_month_string = month_str[7];
                break;
            case 9:
                date_of_month_string = month_str[8];
                break;
            case 10:
                date_of_month_string = month_str[9];
                break;
            case 11:
                date_of_month_string = month_str[10];
                break;
            case 12:
                date_of_month_string = month_str[11];
                break;

        }
        // For a shown year Y and month 3, this gives Y, a space, month_str[2] and a tab.
        textDate.append(calV.getShowYear()).append(" ").append(date_of_month_string).append("\t");
        view.setText(textDate);
        view.setTypeface(Typeface.DEFAULT_BOLD);

        /*讀取存在檔案的Response再創新物件*/
        Gson gson = new Gson();
        // Reads the response that API_search saved to the "courseSearch" file. Gson returns null
        // for null or empty input, and in that case the arrows are left as they are.
        SearchResponse SearchResponseObject = gson.fromJson(FileUtils.readFromFile(context, "courseSearch"), new TypeToken<SearchResponse>() {
        }.getType());

        if (SearchResponseObject != null) {
            // The first and last date entries are split on "-" and their year and month are passed
            // on as "year:month" strings.
            if (SearchResponseObject.getDateList().size() > 0) {
                String firstList_year = SearchResponseObject.getDateList().get(0).split("-")[0];
                String firstList_month = SearchResponseObject.getDateList().get(0).split("-")[1];

                String lastList_year = SearchResponseObject.getDateList().get(SearchResponseObject.getDateList().size() - 1).split("-")[0];
                String lastList_month = SearchResponseObject.getDateList().get(SearchResponseObject.getDateList().size() - 1).split("-")[1];

                // checkDate enables pre_month only when the first data month is before the shown
                // month, and next_month only when the last data month is after it.
                checkDate(calV.getShowYear() + ":" + calV.getShowMonth(), firstList_year + ":" + firstList_month, lastList_year + ":" + lastList_month);
            } else if (SearchResponseObject.getDateList().size() == 0) {

                // With no dates in the response, both arrows are greyed out and disabled.
                pre_month.setEnabled(false);
                pre_month.setColorFilter(context.getResources().getColor(R.color.fitness_gray_line));

                next_month.setEnabled(false);
                next_month.setColorFilter(context.getResources().getColor(R.color.fitness_gray_line));
            }
        }
    }


    /**
     * Looks the grid up again from the current dialog, because every init creates a new view tree.
     */
    private void addGridView() {
        mGridView = (GridView) dialog.findViewById(R.id.calendar_gridview);
    }

    /**
     * Sets both offsets to 0 and rebuilds the adapter for the month in currentDate. The selected
     * dates are passed again so they stay marked.
     */
    public void CalendarBackToday() {
        int jumpMonthTemp = jumpMonth;
        int jumpYearTemp = jumpYear;
        jumpMonth = 0;
        jumpYear = 0;
        addGridView();


        /*抓當前時間*/
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        // Rebuilds the parts from currentDate, which holds the date of the last initCalendarSelect
        // call rather than a new reading of the clock.
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);


        /*指定回當前時間呈現*/
        calV = new CalendarAdapter(context, context.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);

        // Passes the shared selection, so days chosen in other months stay selected.
        calV.setSelectArrayListDate(Cfg.CalendarSelectDate);
        /*利用當前年月設定CalendarAdapter*/
        mGridView.setAdapter(calV);
        addTextToTopTextView(CalendarTitle);

    }

    public void checkSearchResultCount(){
        /*依目前的篩選條件計算符合的筆數*/
        int count = Cfg.listAdapter_CourseSearchData.size();

        // The picker stops at 23:00, so the end becomes 23:59 before comparing. A row from 22:00
        // to 23:30 then fits the default range 00:00 to 23:00. The change stays in Cfg after this
        // call.
        if (Cfg.filterChooseTimeEnd.equals("23:00")) {
            Cfg.filterChooseTimeEnd = "23:59";
        }

        // Each type checks its own set of conditions and writes its own counter into the result
        // label. Type 3 has no case, so for it the label keeps its previous text.
        switch (Cfg.typeCourseOrTeacherOrTime) {

            /* 檢查篩選條件： 時間 + 日期 */
            case 0:

                /*檢查搜尋條件 時間: yes --> 檢查搜尋條件 日期: No*/
                if (!filterBtn_time.getText().toString().equals("") &&
                        filterBtn_date.getText().toString().equals("")) {

                    // Time only: a row counts when it starts at or after the picked start and ends
                    // at or before the picked end. All four values are parsed as "HH:mm" times on
                    // the same day.
                    Log.d(TAG, "檢查篩選條件 時間: Yes  +  檢查篩選條件 日期: No");
                    /*讀取listAdapter_CourseSearchData的值,每項課程會分出時間與id*/
                    for (int i = 0; i < count; i++) {

                        // The columns are 1 for the start time, 10 for the end time, 11 for the
                        // course id, 12 for the teacher id and 13 for the date, taken from the row
                        // split on ",,,+".
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        long millionSeconds_CourseStartTime = 0;
                        long millionSeconds_CourseEndTime = 0;
                        long millionSeconds_PickerStartTime = 0;
                        long millionSeconds_PickerEndTime = 0;
                        String[] MessageSplit = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)");
                        String startTime = MessageSplit[1];
                        /*把end時間存起來*/
                        String endTime = MessageSplit[10];


                        // If any parse fails, the values not yet parsed stay 0, and the comparison
                        // below uses those zeros.
                        try {
                            millionSeconds_CourseStartTime = sdf.parse(startTime).getTime();
                            millionSeconds_CourseEndTime = sdf.parse(endTime).getTime();
                            millionSeconds_PickerStartTime = sdf.parse(Cfg.filterChooseTimeStart).getTime();
                            millionSeconds_PickerEndTime = sdf.parse(Cfg.filterChooseTimeEnd).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        /*符合條件才計數*/
                        if (millionSeconds_CourseStartTime >= millionSeconds_PickerStartTime &&
                                millionSeconds_CourseEndTime <= millionSeconds_PickerEndTime) {
                            // Example: with a range of 08:00 to 12:00, a row from 09:00 to 10:00
                            // counts, and a row from 11:30 to 12:30 does not.
                            filterResultCount1++;
                        }

                    }
                    filterSearchResult.setText(context.getResources().getString(R.string.fragment_filter_dialog_now_have_result_found, Integer.toString(filterResultCount1)));
                }


                /*檢查搜尋條件 時間: No  +  檢查搜尋條件 日期: Yes*/
                if (filterBtn_time.getText().toString().equals("") &&
                        !filterBtn_date.getText().toString().equals("")) {
                    // Date only: a row counts once for each selected date equal to its column 13.
                    // A date picked twice makes it count twice.
                    Log.d(TAG, "檢查篩選條件 時間: No  +  檢查篩選條件 日期: Yes");

                    for (int i = 0; i < count; i++) {

                        /*把每則訊息卡的日期存起來*/
                        String date = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)")[13];

                        /*跟我們選擇的日期比較看看*/

                        for (int j = 0; j < Cfg.CalendarSelectDate.size(); j++) {
                            // The comparison is an exact string match, so the date format of a row
                            // must match the calendar's format character for character.
                            if (date.equals(Cfg.CalendarSelectDate.get(j))) {
                                filterResultCount1++;
                            }

                        }

                    }
                    filterSearchResult.setText(context.getResources().getString(R.string.fragment_filter_dialog_now_have_result_found, Integer.toString(filterResultCount1)));
                }


                /*檢查搜尋條件 時間: yes  +  檢查搜尋條件 日期: Yes*/
                if (!filterBtn_time.getText().toString().equals("") &&
                        !filterBtn_date.getText().toString().equals("")) {

                    // Time and date: the date is checked only for rows that already fit the time
                    // range.
                    Log.d(TAG, "檢查篩選條件 時間: Yes  +  檢查篩選條件 日期: Yes");
                    /*比對時間、日期*/
                    for (int i = 0; i < count; i++) {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        long millionSeconds_CourseStartTime = 0;
                        long millionSeconds_CourseEndTime = 0;
                        long millionSeconds_PickerStartTime = 0;
                        long millionSeconds_PickerEndTime = 0;
                        // The row is split once and the start, end and date are all read from that
                        // split.
                        String[] MessageSplit = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)");
                        String startTime = MessageSplit[1];
                        /*把end時間存起來*/
                        String endTime = MessageSplit[10];
                        /*把目前該筆課程所提供的日期點取出來*/
                        String date = MessageSplit[13];


                        try {
                            millionSeconds_CourseStartTime = sdf.parse(startTime).getTime();
                            millionSeconds_CourseEndTime = sdf.parse(endTime).getTime();
                            millionSeconds_PickerStartTime = sdf.parse(Cfg.filterChooseTimeStart).getTime();
                            millionSeconds_PickerEndTime = sdf.parse(Cfg.filterChooseTimeEnd).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        /*時間符合才檢查日期*/
                        if (millionSeconds_CourseStartTime >= millionSeconds_PickerStartTime &&
                                millionSeconds_CourseEndTime <= millionSeconds_PickerEndTime) {

                            /*在檢查日期*/
                            for (int j = 0; j < Cfg.CalendarSelectDate.size(); j++) {
                                // Counts once for each matching selected date, the same as the
                                // date-only branch.
                                if (Cfg.CalendarSelectDate.get(j).equals(date)) {
                                    filterResultCount1++;
                                }

                            }


                        }

                    }
                    filterSearchResult.setText(context.getResources().getString(R.string.fragment_filter_dialog_now_have_result_found, Integer.toString(filterResultCount1)));
                }


                /*檢查搜尋條件 時間: No  +  檢查搜尋條件 日期: No*/
                if (filterBtn_time.getText().toString().equals("") &&
                        filterBtn_date.getText().toString().equals("")) {

                    // No time and no date: every row counts, so the counter ends equal to the list
                    // size.
                    Log.d(TAG, "檢查篩選條件 時間: No  +  檢查篩選條件 日期: No");
                    /*沒有選取時段跟日期，全部計數*/
                    for (int i = 0; i < count; i++) {
                        // Adds one per row instead of taking the size directly; both give the same
                        // total.
                        filterResultCount1++;
                    }
                    filterSearchResult.setText(context.getResources().getString(R.string.fragment_filter_dialog_now_have_result_found, Integer.toString(filterResultCount1)));
                }


                break;

            /* 檢查篩選條件： 時間 + 日期 + 課程 */
            case 1:

                /*檢查搜尋條件 時間: yes  +  檢查搜尋條件 日期: No  +  檢查搜尋條件 課程: No*/
                if (!filterBtn_time.getText().toString().equals("") &&
                        filterBtn_date.getText().toString().equals("") &&
                        mFliterChooseCourseId.equals("-1")) {

                    // Type 1, time only, with no course chosen: the same time-range test as type
                    // 0, written into the second counter.
                    Log.d(TAG, "檢查篩選條件 時間: Yes  +  檢查篩選條件 日期: No  +  檢查篩選條件 課程: No");

                    /*讀取listAdapter_CourseSearchData的值,每項課程會分出時間與id*/
                    for (int i = 0; i < count; i++) {

                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        long millionSeconds_CourseStartTime = 0;
                        long millionSeconds_CourseEndTime = 0;
                        long millionSeconds_PickerStartTime = 0;
                        long millionSeconds_PickerEndTime = 0;
                        String[] MessageSplit = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)");
                        String startTime = MessageSplit[1];
                        /*把end時間存起來*/
                        String endTime = MessageSplit[10];


                        try {
                            millionSeconds_CourseStartTime = sdf.parse(startTime).getTime();
                            millionSeconds_CourseEndTime = sdf.parse(endTime).getTime();
                            millionSeconds_PickerStartTime = sdf.parse(Cfg.filterChooseTimeStart).getTime();
                            millionSeconds_PickerEndTime = sdf.parse(Cfg.filterChooseTimeEnd).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        /*符合條件才計數*/
                        if (millionSeconds_CourseStartTime >= millionSeconds_PickerStartTime &&
                                millionSeconds_CourseEndTime <= millionSeconds_PickerEndTime) {
                            filterResultCount2++;
                        }


                    }
                    filterSearchResult.setText(context.getResources().getString(R.string.fragment_filter_dialog_now_have_result_found, Integer.toString(filterResultCount2)));

                }

                /*檢查搜尋條件 時間: yes  +  檢查搜尋條件 日期: Yes  +  檢查搜尋條件 課程: No*/
                if (!filterBtn_time.getText().toString().equals("") &&
                        !filterBtn_date.getText().toString().equals("") &&
                        mFliterChooseCourseId.equals("-1")) {
                    // Time and date with no course chosen: only rows inside the time range are
                    // compared with the selected dates.
                    Log.d(TAG, "檢查篩選條件 時間: Yes  +  檢查篩選條件 日期: Yes  +  檢查篩選條件 課程: No");


                    for (int i = 0; i < count; i++) {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        long millionSeconds_CourseStartTime = 0;
                        long millionSeconds_CourseEndTime = 0;
                        long millionSeconds_PickerStartTime = 0;
                        long millionSeconds_PickerEndTime = 0;
                        String[] MessageSplit = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)");
                        String startTime = MessageSplit[1];
                        /*把end時間存起來*/
                        String endTime = MessageSplit[10];
                        /*把目前該筆課程所提供的日期點取出來*/
                        String date = MessageSplit[13];


                        try {
                            millionSeconds_CourseStartTime = sdf.parse(startTime).getTime();
                            millionSeconds_CourseEndTime = sdf.parse(endTime).getTime();
                            millionSeconds_PickerStartTime = sdf.parse(Cfg.filterChooseTimeStart).getTime();
                            millionSeconds_PickerEndTime = sdf.parse(Cfg.filterChooseTimeEnd).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        /*時間符合才檢查日期*/
                        if (millionSeconds_CourseStartTime >= millionSeconds_PickerStartTime &&
                                millionSeconds_CourseEndTime <= millionSeconds_PickerEndTime) {

                            for (int j = 0; j < Cfg.CalendarSelectDate.size(); j++) {
                                if (Cfg.CalendarSelectDate.get(j).equals(date)) {
                                    filterResultCount2++;
                                }

                            }


                        }

                    }
                    filterSearchResult.setText(context.getResources().getString(R.string.fragment_filter_dialog_now_have_result_found, Integer.toString(filterResultCount2)));

                }

                /*檢查搜尋條件 時間: yes  +  檢查搜尋條件 日期: No  +  檢查搜尋條件 課程: Yes*/
                if (!filterBtn_time.getText().toString().equals("") &&
                        filterBtn_date.getText().toString().equals("") &&
                        !mFliterChooseCourseId.equals("-1")) {

                    // Time and course: the course id in column 11 must equal
                    // mFliterChooseCourseId, and the row must also fit the time range.
                    Log.d(TAG, "檢查篩選條件 時間: Yes  +  檢查篩選條件 日期: No  +  檢查篩選條件 課程: Yes");

                    /*讀取listAdapter_CourseSearchData的值,每項課程會分出時間與id*/
                    for (int i = 0; i < count; i++) {

                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        long millionSeconds_CourseStartTime = 0;
                        long millionSeconds_CourseEndTime = 0;
                        long millionSeconds_PickerStartTime = 0;
                        long millionSeconds_PickerEndTime = 0;
                        String[] MessageSplit = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)");
                        String startTime = MessageSplit[1];
                        /*把end時間存起來*/
                        String endTime = MessageSplit[10];
                        /*把classID存起來*/
                        String courseId = MessageSplit[11];

                        try {
                            millionSeconds_CourseStartTime = sdf.parse(startTime).getTime();
                            millionSeconds_CourseEndTime = sdf.parse(endTime).getTime();
                            millionSeconds_PickerStartTime = sdf.parse(Cfg.filterChooseTimeStart).getTime();
                            millionSeconds_PickerEndTime = sdf.parse(Cfg.filterChooseTimeEnd).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        /*先判斷classID是否有符合，再判斷時間是否正確*/
                        if (courseId.equals(mFliterChooseCourseId) &&
                                millionSeconds_CourseStartTime >= millionSeconds_PickerStartTime &&
                                millionSeconds_CourseEndTime <= millionSeconds_PickerEndTime) {
                            // Example: with course id 5 chosen and a range of 08:00 to 12:00, a
                            // course-5 row from 09:00 to 10:00 counts, and a course-7 row at the
                            // same hours does not.
                            filterResultCount2++;
                        }
                    }
                    filterSearchResult.setText(context.getResources().getString(R.string.fragment_filter_dialog_now_have_result_found, Integer.toString(filterResultCount2)));
                }

                /*檢查搜尋條件 時間: no  +  檢查搜尋條件 日期: no  +  檢查搜尋條件 課程: Yes*/
                if (filterBtn_time.getText().toString().equals("") &&
                        filterBtn_date.getText().toString().equals("") &&
                        !mFliterChooseCourseId.equals("-1")) {

                    // Course only: counts the rows whose column 11 equals the chosen id.
                    Log.d(TAG, "檢查篩選條件 時間: No  +  檢查篩選條件 日期: No  +  檢查篩選條件 課程: Yes");

                    for (int i = 0; i < count; i++) {

                        /*把目前該筆課程所提供的classID點取出來*/
                        String courseId = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)")[11];


                        /*跟我們選擇的classID比較看看*/
                        if (courseId.equals(mFliterChooseCourseId)) {
                            filterResultCount2++;
                        }

                    }
                    filterSearchResult.setText(context.getResources().getString(R.string.fragment_filter_dialog_now_have_result_found, Integer.toString(filterResultCount2)));
                }

                /*檢查搜尋條件 時間: no  +  檢查搜尋條件 日期: yes  +  檢查搜尋條件 課程: Yes*/
                if (filterBtn_time.getText().toString().equals("") &&
                        !filterBtn_date.getText().toString().equals("") &&
                        !mFliterChooseCourseId.equals("-1")) {

                    // Date and course: a row counts once for each selected date equal to its
                    // column 13, as long as its course id matches.
                    Log.d(TAG, "檢查篩選條件 時間: No  +  檢查篩選條件 日期: Yes  +  檢查篩選條件 課程: Yes");

                    for (int i = 0; i < count; i++) {

                        String[] MessageSplit = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)");
                        /*把目前該筆課程所提供的classID點取出來*/
                        String courseId = MessageSplit[11];
                        /*把每則訊息卡的日期存起來*/
                        String date = MessageSplit[13];


                        /*跟我們選擇的日期與classID比較看看*/

                        for (int j = 0; j < Cfg.CalendarSelectDate.size(); j++) {
                            // Both tests sit inside the date loop, so a row with the wrong course
                            // adds nothing however many dates match.
                            if (Cfg.CalendarSelectDate.get(j).equals(date) && courseId.equals(mFliterChooseCourseId)) {
                                filterResultCount2++;
                            }

                        }

                    }
                    filterSearchResult.setText(context.getResources().getString(R.string.fragment_filter_dialog_now_have_result_found, Integer.toString(filterResultCount2)));
                }

                /*檢查搜尋條件 時間: no  +  檢查搜尋條件 日期: yes  +  檢查搜尋條件 課程: No*/
                if (filterBtn_time.getText().toString().equals("") &&
                        !filterBtn_date.getText().toString().equals("") &&
                        mFliterChooseCourseId.equals("-1")) {

                    Log.d(TAG, "檢查篩選條件 時間: No  +  檢查篩選條件 日期: Yes  +  檢查篩選條件 課程: No");

                    for (int i = 0; i < count; i++) {

                        /*把每則訊息卡的日期存起來*/
                        String date = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)")[13];

                        /*跟我們選擇的日期比較看看*/
                        for (int j = 0; j < Cfg.CalendarSelectDate.size(); j++) {
                            if (Cfg.CalendarSelectDate.get(j).equals(date)) {
                                filterResultCount2++;
                            }

                        }

                    }
                    filterSearchResult.setText(context.getResources().getString(R.string.fragment_filter_dialog_now_have_result_found, Integer.toString(filterResultCount2)));
                }

                /*檢查搜尋條件 時間: yes  +  檢查搜尋條件 日期: yes  +  檢查搜尋條件 課程: Yes*/
                if (!filterBtn_time.getText().toString().equals("") &&
                        !filterBtn_date.getText().toString().equals("") &&
                        !mFliterChooseCourseId.equals("-1")) {

                    // All three: the time range is tested first, then the date and course id are
                    // checked together inside the date loop.
                    Log.d(TAG, "檢查篩選條件 時間: Yes  +  檢查篩選條件 日期: Yes  +  檢查篩選條件 課程: Yes");

                    /*三個都有選的話執行這*/
                    for (int i = 0; i < count; i++) {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        long millionSeconds_CourseStartTime = 0;
                        long millionSeconds_CourseEndTime = 0;
                        long millionSeconds_PickerStartTime = 0;
                        long millionSeconds_PickerEndTime = 0;
                        String[] MessageSplit = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)");
                        String startTime = MessageSplit[1];
                        /*把end時間存起來*/
                        String endTime = MessageSplit[10];
                        String courseId = MessageSplit[11];
                        String date = MessageSplit[13];


                        try {
                            millionSeconds_CourseStartTime = sdf.parse(startTime).getTime();
                            millionSeconds_CourseEndTime = sdf.parse(endTime).getTime();
                            millionSeconds_PickerStartTime = sdf.parse(Cfg.filterChooseTimeStart).getTime();
                            millionSeconds_PickerEndTime = sdf.parse(Cfg.filterChooseTimeEnd).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        /*時間符合，再判斷日期與課程id有無符合*/
                        if (millionSeconds_CourseStartTime >= millionSeconds_PickerStartTime &&
                                millionSeconds_CourseEndTime <= millionSeconds_PickerEndTime) {

                            for (int j = 0; j < Cfg.CalendarSelectDate.size(); j++) {
                                // Counts once for each selected date that matches, and only for
                                // the chosen course.
                                if (Cfg.CalendarSelectDate.get(j).equals(date) && courseId.equals(mFliterChooseCourseId)) {
                                    filterResultCount2++;
                                }

                            }


                        }

                    }
                    filterSearchResult.setText(context.getResources().getString(R.string.fragment_filter_dialog_now_have_result_found, Integer.toString(filterResultCount2)));
                }


                /*檢查搜尋條件 時間: No  +  檢查搜尋條件 日期: No  +  檢查搜尋條件 課程: No*/
                if (filterBtn_time.getText().toString().equals("") &&
                        filterBtn_date.getText().toString().equals("") &&
                        mFliterChooseCourseId.equals("-1")) {

                    // Nothing chosen: every row counts.
                    Log.d(TAG, "檢查篩選條件 時間: No  +  檢查篩選條件 日期: No  +  檢查篩選條件 課程: No");

                    /*沒有選取，全部計數*/
                    for (int i = 0; i < count; i++) {
                        filterResultCount2++;
                    }

                    filterSearchResult.setText(context.getResources().getString(R.string.fragment_filter_dialog_now_have_result_found, Integer.toString(filterResultCount2)));
                }


                break;

            /* 檢查篩選條件： 日期 + 課程 + 老師 */
            case 2:

                /*檢查搜尋條件 日期: yes  +  課程: No  +  老師: No*/
                if (!filterBtn_date.getText().toString().equals("") &&
                        mFliterChooseCourseId.equals("-1") &&
                        mFliterChooseTeacherId.equals("-1")) {

                    // Type 2 uses date, course and teacher, with no time test. The radio listeners
                    // clear the course id when teacher is picked and the other way round, so
                    // mostly one of the two ids is set.
                    Log.d(TAG, "檢查篩選條件 日期: Yes  +  檢查篩選條件 課程: No  +  檢查篩選條件 老師: No");

                    for (int i = 0; i < count; i++) {

                        /*把每則訊息卡的日期存起來*/
                        String date = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)")[13];

                        /*跟我們選擇的日期比較看看*/
                        for (int j = 0; j < Cfg.CalendarSelectDate.size(); j++) {
                            if (Cfg.CalendarSelectDate.get(j).equals(date)) {
                                filterResultCount3++;
                            }

                        }

                    }
                    filterSearchResult.setText(context.getResources().getString(R.string.fragment_filter_dialog_now_have_result_found, Integer.toString(filterResultCount3)));
                }

                /*檢查搜尋條件 日期: yes  +  課程: No  +  老師: Yes*/
                if (!filterBtn_date.getText().toString().equals("") &&
                        mFliterChooseCourseId.equals("-1") &&
                        !mFliterChooseTeacherId.equals("-1")) {

                    // Date and teacher: a row counts once for each matching selected date when its
                    // teacher id in column 12 equals mFliterChooseTeacherId.
                    Log.d(TAG, "檢查篩選條件 日期: Yes  +  檢查篩選條件 課程: No  +  檢查篩選條件 老師: Yes");

                    for (int i = 0; i < count; i++) {


                        String[] MessageSplit = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)");
                        /*把目前該筆課程所提供的teacherID點取出來*/
                        String teacherId = MessageSplit[12];
                        /*把每則訊息卡的日期存起來*/
                        String date = MessageSplit[13];


                        /*跟我們選擇的日期與teacherID比較看看*/

                        for (int j = 0; j < Cfg.CalendarSelectDate.size(); j++) {
                            // The date comparison appears twice in the condition; that has no
                            // effect on the result.
                            if (Cfg.CalendarSelectDate.get(j).equals(date) && Cfg.CalendarSelectDate.get(j).equals(date) && teacherId.equals(mFliterChooseTeacherId)) {
                                filterResultCount3++;
                            }

                        }

                    }
                    filterSearchResult.setText(context.getResources().getString(R.string.fragment_filter_dialog_now_have_result_found, Integer.toString(filterResultCount3)));
                }


                /*檢查搜尋條件 日期: Yes  +  課程: Yes  +  老師: No*/
                if (!filterBtn_date.getText().toString().equals("") &&
                        !mFliterChooseCourseId.equals("-1") &&
                        mFliterChooseTeacherId.equals("-1")) {

                    // Date and course: the same test as type 1, written into the third counter.
                    Log.d(TAG, "檢查篩選條件 日期: Yes  +  檢查篩選條件 課程: Yes  +  檢查篩選條件 老師: No");

                    for (int i = 0; i < count; i++) {


                        String[] MessageSplit = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)");
                        /*把目前該筆課程所提供的classID點取出來*/
                        String courseId = MessageSplit[11];
                        /*把每則訊息卡的日期存起來*/
                        String date = MessageSplit[13];


                        /*跟我們選擇的日期與classID比較看看*/

                        for (int j = 0; j < Cfg.CalendarSelectDate.size(); j++) {
                            if (Cfg.CalendarSelectDate.get(j).equals(date) && courseId.equals(mFliterChooseCourseId)) {
                                filterResultCount3++;
                            }

                        }

                    }
                    filterSearchResult.setText(context.getResources().getString(R.string.fragment_filter_dialog_now_have_result_found, Integer.toString(filterResultCount3)));
                }


                /*檢查搜尋條件 日期: No  +  課程: Yes  +  老師: No*/
                if (filterBtn_date.getText().toString().equals("") &&
                        !mFliterChooseCourseId.equals("-1") &&
                        mFliterChooseTeacherId.equals("-1")) {

                    // Course only: counts the rows whose column 11 equals the chosen course id.
                    Log.d(TAG, "檢查篩選條件 日期: No  +  檢查篩選條件 課程: Yes  +  檢查篩選條件 老師: No");

                    for (int i = 0; i < count; i++) {

                        /*把目前該筆課程所提供的classID點取出來*/
                        String courseId = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)")[11];

                        if (courseId.equals(mFliterChooseCourseId)) {
                            filterResultCount3++;
                        }

                    }
                    filterSearchResult.setText(context.getResources().getString(R.string.fragment_filter_dialog_now_have_result_found, Integer.toString(filterResultCount3)));
                }


                /*檢查搜尋條件 日期: No  +  課程: No  +  老師: Yes*/
                if (filterBtn_date.getText().toString().equals("") &&
                        mFliterChooseCourseId.equals("-1") &&
                        !mFliterChooseTeacherId.equals("-1")) {

                    // Teacher only: counts the rows whose column 12 equals the chosen teacher id.
                    Log.d(TAG, "檢查篩選條件 日期: No  +  檢查篩選條件 課程: No  +  檢查篩選條件 老師: Yes");

                    for (int i = 0; i < count; i++) {

                        /*把目前該筆課程所提供的teacherID點取出來*/
                        String teacherId = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)")[12];

                        if (teacherId.equals(mFliterChooseTeacherId)) {
                            filterResultCount3++;
                        }

                    }
                    filterSearchResult.setText(context.getResources().getString(R.string.fragment_filter_dialog_now_have_result_found, Integer.toString(filterResultCount3)));
                }


                /*檢查搜尋條件 日期: No  +  課程: No  +  老師: No*/
                if (filterBtn_date.getText().toString().equals("") &&
                        mFliterChooseCourseId.equals("-1") &&
                        mFliterChooseTeacherId.equals("-1")) {

                    // Nothing chosen: every row counts. There is no branch for both a course and a
                    // teacher being set, and in that case the label keeps its previous text.
                    Log.d(TAG, "檢查篩選條件 日期: No  +  檢查篩選條件 課程: No  +  檢查篩選條件 老師: No");

                    for (int i = 0; i < count; i++) {
                        filterResultCount3++;
                    }
                    filterSearchResult.setText(context.getResources().getString(R.string.fragment_filter_dialog_now_have_result_found, Integer.toString(filterResultCount3)));
                }

                break;

        }

    }

    /**
     * Uses the same conditions as checkSearchResultCount, but adds each matching row string to
     * Cfg.setCoursefilterData instead of counting it. It then notifies listeners. For type 3 it
     * also resolves the search type, saves the search and switches the fragment.
     */
    public void addFilterData() {

        /*依目前的篩選條件把符合的資料存進setCoursefilterData*/
        int count = Cfg.listAdapter_CourseSearchData.size();

        // There is no time-range adjustment here. The comparisons use Cfg.filterChooseTimeEnd as
        // left by the last recount or picker change.
        switch (Cfg.typeCourseOrTeacherOrTime) {

            /* 檢查篩選條件： 時間 + 日期 */
            case 0:

                /*檢查搜尋條件 時間: yes  +  檢查搜尋條件 日期: No*/
                if (!filterBtn_time.getText().toString().equals("") &&
                        filterBtn_date.getText().toString().equals("")) {

                    // Time only: the whole row string is added when the row fits the range. There
                    // is no branch for neither time nor date, because the no-filter block at the
                    // end fills the list in that case.
                    Log.d(TAG, "檢查篩選條件 時間: Yes  +  檢查篩選條件 日期: No");
                    /*讀取listAdapter_CourseSearchData的值,每項課程會分出時間與id*/
                    for (int i = 0; i < count; i++) {

                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        long millionSeconds_CourseStartTime = 0;
                        long millionSeconds_CourseEndTime = 0;
                        long millionSeconds_PickerStartTime = 0;
                        long millionSeconds_PickerEndTime = 0;
                        String[] MessageSplit = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)");
                        String startTime = MessageSplit[1];
                        /*把end時間存起來*/
                        String endTime = MessageSplit[10];


                        try {
                            millionSeconds_CourseStartTime = sdf.parse(startTime).getTime();
                            millionSeconds_CourseEndTime = sdf.parse(endTime).getTime();
                            millionSeconds_PickerStartTime = sdf.parse(Cfg.filterChooseTimeStart).getTime();
                            millionSeconds_PickerEndTime = sdf.parse(Cfg.filterChooseTimeEnd).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        /*if判斷是否要存..符合條件才存..存的是整串資料*/
                        if (millionSeconds_CourseStartTime >= millionSeconds_PickerStartTime &&
                                millionSeconds_CourseEndTime <= millionSeconds_PickerEndTime) {
                            // The same string object from the source list is added, not a parsed
                            // copy.
                            Cfg.setCoursefilterData.add(Cfg.listAdapter_CourseSearchData.get(i));
                        }

                    }
                }


                /*檢查搜尋條件 時間: No  +  檢查搜尋條件 日期: Yes*/
                if (filterBtn_time.getText().toString().equals("") &&
                        !filterBtn_date.getText().toString().equals("")) {
                    // Date only: the row is added once for each selected date that matches, so a
                    // date picked twice adds the row twice.
                    Log.d(TAG, "檢查篩選條件 時間: No  +  檢查篩選條件 日期: Yes");

                    for (int i = 0; i < count; i++) {

                        /*把每則訊息卡的日期存起來*/
                        String date = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)")[13];

                        /*跟我們選擇的日期比較看看，如果有就把那則訊息保留下來*/

                        for (int j = 0; j < Cfg.CalendarSelectDate.size(); j++) {
                            if (date.equals(Cfg.CalendarSelectDate.get(j))) {
                                // The list ends up in the source order, with each row repeated per
                                // matching date.
                                Cfg.setCoursefilterData.add(Cfg.listAdapter_CourseSearchData.get(i));
                            }

                        }

                    }
                }


                /*檢查搜尋條件 時間: yes  +  檢查搜尋條件 日期: Yes*/
                if (!filterBtn_time.getText().toString().equals("") &&
                        !filterBtn_date.getText().toString().equals("")) {

                    // Time and date: only rows inside the time range are compared with the dates.
                    Log.d(TAG, "檢查篩選條件 時間: Yes  +  檢查篩選條件 日期: Yes");
                    /*比對時間、日期*/
                    for (int i = 0; i < count; i++) {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        long millionSeconds_CourseStartTime = 0;
                        long millionSeconds_CourseEndTime = 0;
                        long millionSeconds_PickerStartTime = 0;
                        long millionSeconds_PickerEndTime = 0;
                        String[] MessageSplit = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)");
                        String startTime = MessageSplit[1];
                        /*把end時間存起來*/
                        String endTime = MessageSplit[10];
                        /*把目前該筆課程所提供的日期點取出來*/
                        String date = MessageSplit[13];


                        try {
                            millionSeconds_CourseStartTime = sdf.parse(startTime).getTime();
                            millionSeconds_CourseEndTime = sdf.parse(endTime).getTime();
                            millionSeconds_PickerStartTime = sdf.parse(Cfg.filterChooseTimeStart).getTime();
                            millionSeconds_PickerEndTime = sdf.parse(Cfg.filterChooseTimeEnd).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        /*時間符合才檢查日期*/
                        if (millionSeconds_CourseStartTime >= millionSeconds_PickerStartTime &&
                                millionSeconds_CourseEndTime <= millionSeconds_PickerEndTime) {

                            /*在檢查日期*/
                            for (int j = 0; j < Cfg.CalendarSelectDate.size(); j++) {
                                if (Cfg.CalendarSelectDate.get(j).equals(date)) {
                                    // Adds once for each matching selected date, as in the
                                    // counting version.
                                    Cfg.setCoursefilterData.add(Cfg.listAdapter_CourseSearchData.get(i));
                                }

                            }


                        }

                    }
                }


                break;

            /* 檢查篩選條件： 時間 + 日期 + 課程 */
            case 1:

                /*檢查搜尋條件 時間: yes  +  檢查搜尋條件 日期: No  +  檢查搜尋條件 課程: No*/
                if (!filterBtn_time.getText().toString().equals("") &&
                        filterBtn_date.getText().toString().equals("") &&
                        mFliterChooseCourseId.equals("-1")) {

                    // Type 1, time only, with no course: the same time test as type 0.
                    Log.d(TAG, "檢查篩選條件 時間: Yes  +  檢查篩選條件 日期: No  +  檢查篩選條件 課程: No");

                    /*讀取listAdapter_CourseSearchData的值,每項課程會分出時間與id*/
                    for (int i = 0; i < count; i++) {

                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        long millionSeconds_CourseStartTime = 0;
                        long millionSeconds_CourseEndTime = 0;
                        long millionSeconds_PickerStartTime = 0;
                        long millionSeconds_PickerEndTime = 0;
                        String[] MessageSplit = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)");
                        String startTime = MessageSplit[1];
                        /*把end時間存起來*/
                        String endTime = MessageSplit[10];


                        try {
                            millionSeconds_CourseStartTime = sdf.parse(startTime).getTime();
                            millionSeconds_CourseEndTime = sdf.parse(endTime).getTime();
                            millionSeconds_PickerStartTime = sdf.parse(Cfg.filterChooseTimeStart).getTime();
                            millionSeconds_PickerEndTime = sdf.parse(Cfg.filterChooseTimeEnd).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        /*if判斷是否要存..符合條件才存..存的是整串資料*/
                        if (millionSeconds_CourseStartTime >= millionSeconds_PickerStartTime &&
                                millionSeconds_CourseEndTime <= millionSeconds_PickerEndTime) {
                            Cfg.setCoursefilterData.add(Cfg.listAdapter_CourseSearchData.get(i));
                        }


                    }

                }

                /*檢查搜尋條件 時間: yes  +  檢查搜尋條件 日期: Yes  +  檢查搜尋條件 課程: No*/
                if (!filterBtn_time.getText().toString().equals("") &&
                        !filterBtn_date.getText().toString().equals("") &&
                        mFliterChooseCourseId.equals("-1")) {
                    // Time and date with no course: the time range is checked first, then the
                    // dates.
                    Log.d(TAG, "檢查篩選條件 時間: Yes  +  檢查篩選條件 日期: Yes  +  檢查篩選條件 課程: No");


                    for (int i = 0; i < count; i++) {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        long millionSeconds_CourseStartTime = 0;
                        long millionSeconds_CourseEndTime = 0;
                        long millionSeconds_PickerStartTime = 0;
                        long millionSeconds_PickerEndTime = 0;
                        String[] MessageSplit = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)");
                        String startTime = MessageSplit[1];
                        /*把end時間存起來*/
                        String endTime = MessageSplit[10];
                        /*把目前該筆課程所提供的日期點取出來*/
                        String date = MessageSplit[13];


                        try {
                            millionSeconds_CourseStartTime = sdf.parse(startTime).getTime();
                            millionSeconds_CourseEndTime = sdf.parse(endTime).getTime();
                            millionSeconds_PickerStartTime = sdf.parse(Cfg.filterChooseTimeStart).getTime();
                            millionSeconds_PickerEndTime = sdf.parse(Cfg.filterChooseTimeEnd).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        /*時間符合才檢查日期*/
                        if (millionSeconds_CourseStartTime >= millionSeconds_PickerStartTime &&
                                millionSeconds_CourseEndTime <= millionSeconds_PickerEndTime) {

                            for (int j = 0; j < Cfg.CalendarSelectDate.size(); j++) {
                                if (Cfg.CalendarSelectDate.get(j).equals(date)) {
                                    Cfg.setCoursefilterData.add(Cfg.listAdapter_CourseSearchData.get(i));
                                }

                            }


                        }

                    }

                }

                /*檢查搜尋條件 時間: yes  +  檢查搜尋條件 日期: No  +  檢查搜尋條件 課程: Yes*/
                if (!filterBtn_time.getText().toString().equals("") &&
                        filterBtn_date.getText().toString().equals("") &&
                        !mFliterChooseCourseId.equals("-1")) {

                    // Time and course: both the course id and the time range must match before the
                    // row is added.
                    Log.d(TAG, "檢查篩選條件 時間: Yes  +  檢查篩選條件 日期: No  +  檢查篩選條件 課程: Yes");

                    /*讀取listAdapter_CourseSearchData的值,每項課程會分出時間與id*/
                    for (int i = 0; i < count; i++) {

                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        long millionSeconds_CourseStartTime = 0;
                        long millionSeconds_CourseEndTime = 0;
                        long millionSeconds_PickerStartTime = 0;
                        long millionSeconds_PickerEndTime = 0;
                        String[] MessageSplit = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)");
                        String startTime = MessageSplit[1];
                        /*把end時間存起來*/
                        String endTime = MessageSplit[10];
                        /*把classID存起來*/
                        String courseId = MessageSplit[11];

                        try {
                            millionSeconds_CourseStartTime = sdf.parse(startTime).getTime();
                            millionSeconds_CourseEndTime = sdf.parse(endTime).getTime();
                            millionSeconds_PickerStartTime = sdf.parse(Cfg.filterChooseTimeStart).getTime();
                            millionSeconds_PickerEndTime = sdf.parse(Cfg.filterChooseTimeEnd).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        /*if判斷是否要存..並且要先判斷classID是否有符合，再判斷時間是否正確*/
                        if (courseId.equals(mFliterChooseCourseId) &&
                                millionSeconds_CourseStartTime >= millionSeconds_PickerStartTime &&
                                millionSeconds_CourseEndTime <= millionSeconds_PickerEndTime) {
                            // Example: with course id 5 and a range of 08:00 to 12:00, only
                            // course-5 rows that run inside those hours are added.
                            Cfg.setCoursefilterData.add(Cfg.listAdapter_CourseSearchData.get(i));
                        }
                    }
                }

                /*檢查搜尋條件 時間: no  +  檢查搜尋條件 日期: no  +  檢查搜尋條件 課程: Yes*/
                if (filterBtn_time.getText().toString().equals("") &&
                        filterBtn_date.getText().toString().equals("") &&
                        !mFliterChooseCourseId.equals("-1")) {

                    // Course only: adds the rows whose column 11 equals the chosen id.
                    Log.d(TAG, "檢查篩選條件 時間: No  +  檢查篩選條件 日期: No  +  檢查篩選條件 課程: Yes");

                    for (int i = 0; i < count; i++) {

                        /*把目前該筆課程所提供的classID點取出來*/
                        String courseId = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)")[11];


                        /*跟我們選擇的classID比較看看，如果有就把那則訊息保留下來*/
                        if (courseId.equals(mFliterChooseCourseId)) {
                            Cfg.setCoursefilterData.add(Cfg.listAdapter_CourseSearchData.get(i));
                        }

                    }
                }

                /*檢查搜尋條件 時間: no  +  檢查搜尋條件 日期: yes  +  檢查搜尋條件 課程: Yes*/
                if (filterBtn_time.getText().toString().equals("") &&
                        !filterBtn_date.getText().toString().equals("") &&
                        !mFliterChooseCourseId.equals("-1")) {

                    // Date and course: adds once for each matching date, but only rows of the
                    // chosen course.
                    Log.d(TAG, "檢查篩選條件 時間: No  +  檢查篩選條件 日期: Yes  +  檢查篩選條件 課程: Yes");

                    for (int i = 0; i < count; i++) {

                        String[] MessageSplit = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)");
                        /*把目前該筆課程所提供的classID點取出來*/
                        String courseId = MessageSplit[11];
                        /*把每則訊息卡的日期存起來*/
                        String date = MessageSplit[13];


                        /*跟我們選擇的日期與classID比較看看，如果有就把那則訊息保留下來*/

                        for (int j = 0; j < Cfg.CalendarSelectDate.size(); j++) {
                            if (Cfg.CalendarSelectDate.get(j).equals(date) && courseId.equals(mFliterChooseCourseId)) {
                                Cfg.setCoursefilterData.add(Cfg.listAdapter_CourseSearchData.get(i));
                            }

                        }

                    }
                }

                /*檢查搜尋條件 時間: no  +  檢查搜尋條件 日期: yes  +  檢查搜尋條件 課程: No*/
                if (filterBtn_time.getText().toString().equals("") &&
                        !filterBtn_date.getText().toString().equals("") &&
                        mFliterChooseCourseId.equals("-1")) {

                    // Date only, with no course: adds once for each matching selected date.
                    Log.d(TAG, "檢查篩選條件 時間: No  +  檢查篩選條件 日期: Yes  +  檢查篩選條件 課程: No");

                    for (int i = 0; i < count; i++) {

                        /*把每則訊息卡的日期存起來*/
                        String date = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)")[13];

                        /*跟我們選擇的日期比較看看，如果有就把那則訊息保留下來*/
                        for (int j = 0; j < Cfg.CalendarSelectDate.size(); j++) {
                            if (Cfg.CalendarSelectDate.get(j).equals(date)) {
                                Cfg.setCoursefilterData.add(Cfg.listAdapter_CourseSearchData.get(i));
                            }

                        }

                    }
                }

                /*檢查搜尋條件 時間: yes  +  檢查搜尋條件 日期: yes  +  檢查搜尋條件 課程: Yes*/
                if (!filterBtn_time.getText().toString().equals("") &&
                        !filterBtn_date.getText().toString().equals("") &&
                        !mFliterChooseCourseId.equals("-1")) {

                    // All three: time range, date and course id. Type 1 has no branch for nothing
                    // chosen; the block at the end handles that.
                    Log.d(TAG, "檢查篩選條件 時間: Yes  +  檢查篩選條件 日期: Yes  +  檢查篩選條件 課程: Yes");

                    /*三個都有選的話執行這*/
                    for (int i = 0; i < count; i++) {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        long millionSeconds_CourseStartTime = 0;
                        long millionSeconds_CourseEndTime = 0;
                        long millionSeconds_PickerStartTime = 0;
                        long millionSeconds_PickerEndTime = 0;
                        String[] MessageSplit = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)");
                        String startTime = MessageSplit[1];
                        /*把end時間存起來*/
                        String endTime = MessageSplit[10];
                        String courseId = MessageSplit[11];
                        String date = MessageSplit[13];


                        try {
                            millionSeconds_CourseStartTime = sdf.parse(startTime).getTime();
                            millionSeconds_CourseEndTime = sdf.parse(endTime).getTime();
                            millionSeconds_PickerStartTime = sdf.parse(Cfg.filterChooseTimeStart).getTime();
                            millionSeconds_PickerEndTime = sdf.parse(Cfg.filterChooseTimeEnd).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        /*時間符合，再判斷日期與課程id有無符合*/
                        if (millionSeconds_CourseStartTime >= millionSeconds_PickerStartTime &&
                                millionSeconds_CourseEndTime <= millionSeconds_PickerEndTime) {

                            for (int j = 0; j < Cfg.CalendarSelectDate.size(); j++) {
                                if (Cfg.CalendarSelectDate.get(j).equals(date) && courseId.equals(mFliterChooseCourseId)) {
                                    Cfg.setCoursefilterData.add(Cfg.listAdapter_CourseSearchData.get(i));
                                }

                            }


                        }

                    }
                }


                break;

            /* 檢查篩選條件： 日期 + 課程 + 老師 */
            case 2:

                /*檢查搜尋條件 日期: yes  +  課程: No  +  老師: No*/
                if (!filterBtn_date.getText().toString().equals("") &&
                        mFliterChooseCourseId.equals("-1") &&
                        mFliterChooseTeacherId.equals("-1")) {

                    // Type 2 with a date only: adds once for each matching selected date.
                    Log.d(TAG, "檢查篩選條件 日期: Yes  +  檢查篩選條件 課程: No  +  檢查篩選條件 老師: No");

                    for (int i = 0; i < count; i++) {

                        /*把每則訊息卡的日期存起來*/
                        String date = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)")[13];

                        /*跟我們選擇的日期比較看看，如果有就把那則訊息保留下來*/
                        for (int j = 0; j < Cfg.CalendarSelectDate.size(); j++) {
                            if (Cfg.CalendarSelectDate.get(j).equals(date)) {
                                Cfg.setCoursefilterData.add(Cfg.listAdapter_CourseSearchData.get(i));
                            }

                        }

                    }
                }

                /*檢查搜尋條件 日期: yes  +  課程: No  +  老師: Yes*/
                if (!filterBtn_date.getText().toString().equals("") &&
                        mFliterChooseCourseId.equals("-1") &&
                        !mFliterChooseTeacherId.equals("-1")) {

                    // Date and teacher: adds once for each matching date when column 12 equals the
                    // chosen teacher id.
                    Log.d(TAG, "檢查篩選條件 日期: Yes  +  檢查篩選條件 課程: No  +  檢查篩選條件 老師: Yes");

                    for (int i = 0; i < count; i++) {


                        String[] MessageSplit = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)");
                        /*把目前該筆課程所提供的teacherID點取出來*/
                        String teacherId = MessageSplit[12];
                        /*把每則訊息卡的日期存起來*/
                        String date = MessageSplit[13];


                        /*跟我們選擇的日期與teacherID比較看看，如果有就把那則訊息保留下來*/

                        for (int j = 0; j < Cfg.CalendarSelectDate.size(); j++) {
                            // The repeated date test in the condition has no effect on the result.
                            if (Cfg.CalendarSelectDate.get(j).equals(date) && Cfg.CalendarSelectDate.get(j).equals(date) && teacherId.equals(mFliterChooseTeacherId)) {
                                Cfg.setCoursefilterData.add(Cfg.listAdapter_CourseSearchData.get(i));
                            }

                        }

                    }
                }


                /*檢查搜尋條件 日期: Yes  +  課程: Yes  +  老師: No*/
                if (!filterBtn_date.getText().toString().equals("") &&
                        !mFliterChooseCourseId.equals("-1") &&
                        mFliterChooseTeacherId.equals("-1")) {

                    // Date and course: adds once for each matching date for rows of the chosen
                    // course.
                    Log.d(TAG, "檢查篩選條件 日期: Yes  +  檢查篩選條件 課程: Yes  +  檢查篩選條件 老師: No");

                    for (int i = 0; i < count; i++) {


                        String[] MessageSplit = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)");
                        /*把目前該筆課程所提供的classID點取出來*/
                        String courseId = MessageSplit[11];
                        /*把每則訊息卡的日期存起來*/
                        String date = MessageSplit[13];


                        /*跟我們選擇的日期與classID比較看看，如果有就把那則訊息保留下來*/

                        for (int j = 0; j < Cfg.CalendarSelectDate.size(); j++) {
                            if (Cfg.CalendarSelectDate.get(j).equals(date) && courseId.equals(mFliterChooseCourseId)) {
                                Cfg.setCoursefilterData.add(Cfg.listAdapter_CourseSearchData.get(i));
                            }

                        }

                    }
                }


                /*檢查搜尋條件 日期: No  +  課程: Yes  +  老師: No*/
                if (filterBtn_date.getText().toString().equals("") &&
                        !mFliterChooseCourseId.equals("-1") &&
                        mFliterChooseTeacherId.equals("-1")) {

                    // Course only: adds the rows of the chosen course.
                    Log.d(TAG, "檢查篩選條件 日期: No  +  檢查篩選條件 課程: Yes  +  檢查篩選條件 老師: No");

                    for (int i = 0; i < count; i++) {

                        /*把目前該筆課程所提供的classID點取出來*/
                        String courseId = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)")[11];

                        if (courseId.equals(mFliterChooseCourseId)) {
                            Cfg.setCoursefilterData.add(Cfg.listAdapter_CourseSearchData.get(i));
                        }

                    }
                }


                /*檢查搜尋條件 日期: No  +  課程: No  +  老師: Yes*/
                if (filterBtn_date.getText().toString().equals("") &&
                        mFliterChooseCourseId.equals("-1") &&
                        !mFliterChooseTeacherId.equals("-1")) {

                    // Teacher only: adds the rows of the chosen teacher.
                    Log.d(TAG, "檢查篩選條件 日期: No  +  檢查篩選條件 課程: No  +  檢查篩選條件 老師: Yes");

                    for (int i = 0; i < count; i++) {

                        /*把目前該筆課程所提供的teacherID點取出來*/
                        String teacherId = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)")[12];

                        if (teacherId.equals(mFliterChooseTeacherId)) {
                            Cfg.setCoursefilterData.add(Cfg.listAdapter_CourseSearchData.get(i));
                        }

                    }
                }

                break;

            /* 檢查篩選條件： 課程 + 老師 + 時間 */
            case 3:


                /*檢查搜尋條件 課程: yes  +  檢查搜尋條件 老師: No  +  檢查搜尋條件 時間: No*/
                if (!mFliterChooseCourseId.equals("-1") &&
                        mFliterChooseTeacherId.equals("-1") &&
                        mFliterTime.getText().toString().equals("")) {

                    // Type 3 filters the loaded rows only when mFliterTime is empty. With a time
                    // label showing, only the time branch below can add rows.
                    Log.d(TAG, "檢查篩選條件 課程: Yes  +  檢查篩選條件 老師: No + 檢查篩選條件 時間: No");

                    for (int i = 0; i < count; i++) {
                        /*把目前該筆課程所提供的classID點取出來*/
                        String courseId = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)")[11];

                        /*跟我們選擇的classID比較看看，如果有就把那則訊息保留下來*/
                        if (courseId.equals(mFliterChooseCourseId)) {
                            Cfg.setCoursefilterData.add(Cfg.listAdapter_CourseSearchData.get(i));
                        }
                    }
                }


                /*檢查搜尋條件 課程: No  +  檢查搜尋條件 老師: yes  +  檢查搜尋條件 時間: No*/
                if (mFliterChooseCourseId.equals("-1") &&
                        !mFliterChooseTeacherId.equals("-1") &&
                        mFliterTime.getText().toString().equals("")) {

                    // Teacher only, with no time label: adds the rows whose column 12 equals the
                    // chosen teacher id.
                    Log.d(TAG, "檢查篩選條件 課程: No  +  檢查篩選條件 老師: Yes + 檢查篩選條件 時間: No");

                    for (int i = 0; i < count; i++) {

                        /*把目前該筆課程所提供的teacherID點取出來*/
                        String teacherId = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)")[12];

                        /*跟我們選擇的teacherID比較看看，如果有就把那則訊息保留下來*/
                        if (teacherId.equals(mFliterChooseTeacherId)) {
                            Cfg.setCoursefilterData.add(Cfg.listAdapter_CourseSearchData.get(i));
                        }

                    }
                }


                /*檢查搜尋條件 課程: No  +  檢查搜尋條件 老師: No  +  檢查搜尋條件 時間: Yes*/
                if (mFliterChooseCourseId.equals("-1") &&
                        mFliterChooseTeacherId.equals("-1") &&
                        !mFliterTime.getText().toString().equals("")) {

                    // Time only: the same range test as in the other types, using the Cfg start
                    // and end.
                    Log.d(TAG, "檢查篩選條件 課程: No  +  檢查篩選條件 老師: No + 檢查篩選條件 時間: Yes");

                    /*讀取listAdapter_CourseSearchData的值,每項課程會分出時間與id*/
                    for (int i = 0; i < count; i++) {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        long millionSeconds_CourseStartTime = 0;
                        long millionSeconds_CourseEndTime = 0;
                        long millionSeconds_PickerStartTime = 0;
                        long millionSeconds_PickerEndTime = 0;
                        String[] MessageSplit = Cfg.listAdapter_CourseSearchData.get(i).split("(,,,\\+)");
                        String startTime = MessageSplit[1];
                        /*把end時間存起來*/
                        String endTime = MessageSplit[10];


                        try {
                            millionSeconds_CourseStartTime = sdf.parse(startTime).getTime();
                            millionSeconds_CourseEndTime = sdf.parse(endTime).getTime();
                            millionSeconds_PickerStartTime = sdf.parse(Cfg.filterChooseTimeStart).getTime();
                            millionSeconds_PickerEndTime = sdf.parse(Cfg.filterChooseTimeEnd).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        /*if判斷是否要存..符合條件才存..存的是整串資料*/
                        if (millionSeconds_CourseStartTime >= millionSeconds_PickerStartTime &&
                                millionSeconds_CourseEndTime <= millionSeconds_PickerEndTime) {
                            Cfg.setCoursefilterData.add(Cfg.listAdapter_CourseSearchData.get(i));
                        }

                    }
                }

                break;


        }


        /*沒有任何選取條件*/
        if (filterBtn_time.getText().toString().equals("00:00 - 23:00") &&
                filterBtn_date.getText().toString().equals("") &&
                mFliterChooseCourseId.equals("-1") &&
                mFliterChooseTeacherId.equals("-1") &&
                mFliterTime.getText().toString().equals("")) {


            // With no condition set at all, the list is filled with every row and
            // SearchCourseFragment.mFilterDefault is set to true.
            if (filterBtn_time.getText().toString().equals("00:00 - 23:00") &&
                    filterBtn_date.getText().toString().equals("") &&
                    mFliterChooseCourseId.equals("-1") &&
                    mFliterChooseTeacherId.equals("-1") &&
                    mFliterTime.getText().toString().equals("")) {


                // The default time label is "00:00 - 23:00", so a range that was only confirmed
                // and never changed still counts as no filter here.
                Log.d(TAG, "無篩選條件");

                /*無篩選條件會返回整項資料*/
                Cfg.setCoursefilterData.clear();
                // The list is cleared first because a branch above may have added some rows
                // already; copying all rows again would give duplicates.
                for (int i = 0; i < count; i++) {
                    Cfg.setCoursefilterData.add(Cfg.listAdapter_CourseSearchData.get(i));
                }
                // mFilterDefault is only ever set to true in this file; nothing here sets it back.
                SearchCourseFragment.mFilterDefault = true;

                /*通知資料更新*/

                Data mData0 = new Data();
                // Sends data-change code 3 to the listeners registered with DataChange, so views
                // built on the filtered list can refresh.
                mData0.setDataChange(3);
                DataChange.getInstance().notifyDataChange(mData0);
            }


        } else {
            // The listeners get the same code 3 when conditions are set. The list already holds
            // the matching rows.
            Log.d(TAG, "有篩選條件");

            /*通知資料更新*/

            Data mData0 = new Data();
            mData0.setDataChange(3);
            DataChange.getInstance().notifyDataChange(mData0);
        }

        /*門店課程搜尋：依選取的條件更新typeCourseOrTeacherOrTime，並把未選的id設成空字串*/
        if (Cfg.typeCourseOrTeacherOrTime == 3) {

            // Turns type 3 into a concrete type. The checks run in order, so time overrides
            // teacher and teacher overrides course when more than one is set.
            if (!mFliterChooseCourseId.equals("-1")) {
                Cfg.typeCourseOrTeacherOrTime = 0;
            }
            if (!mFliterChooseTeacherId.equals("-1")) {
                Cfg.typeCourseOrTeacherOrTime = 1;
            }
            if (!mFliterTime.getText().toString().equals("")) {
                Cfg.typeCourseOrTeacherOrTime = 2;
            }
            // The saved search condition uses an empty string, not "-1", for an unset id, the same
            // as API_search.
            if (mFliterChooseCourseId.equals("-1")) {
                mFliterChooseCourseId = "";
            }
            if (mFliterChooseTeacherId.equals("-1")) {
                mFliterChooseTeacherId = "";
            }

            // Widens a 23:00 end to 23:59 before saving, so the saved range covers the last hour.
            if (Cfg.filterChooseTimeEnd.equals("23:00")) {
                Cfg.filterChooseTimeEnd = "23:59";
            }
            /*儲存搜尋條件*/
            Gson gson = new Gson();
            // Reads the response that API_search wrote to "courseSearch" and saves it with the
            // search title, ids, times and dialog type.
            SearchResponse SearchResponseObject = gson.fromJson(FileUtils.readFromFile((MainActivity) context, "courseSearch"), new TypeToken<SearchResponse>() {
            }.getType());
            ScheduleIdOrSearchConditionUtils.saveSearchTitle(((MainActivity) context), Cfg.chooseSearchTitle);
            ScheduleIdOrSearchConditionUtils.saveSearchCondition(((MainActivity) context), SearchResponseObject);
            ScheduleIdOrSearchConditionUtils.saveSearchConditionString(((MainActivity) context), mFliterChooseCourseId, mFliterChooseTeacherId, Cfg.filterChooseTimeStart, Cfg.filterChooseTimeEnd);
            // Saves typeDialogUI as the search type and switches the fragment with it, unlike
            // API_search, which uses the resolved Cfg type.
            ScheduleIdOrSearchConditionUtils.saveSearchType(((MainActivity) context), String.valueOf(typeDialogUI));


            ((MainActivity) context).changeCourseSearchFragment(typeDialogUI, Cfg.chooseStoreId);

        }

    }




    /*RadioButton設定*/
    public RadioGroup.OnCheckedChangeListener RadioCheck = new RadioGroup.OnCheckedChangeListener() {
        // Handles the first-page radio group used by type 2. Changing tabs reloads the picker with
        // the matching list, puts the prompt in the label, closes panels and clears the other
        // tab's name and id, so only one of the two filters is active.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            String[] itemArray;

            switch (checkedId) {

                case R.id.radioCourse:

                    // mCourseOrTeacherFlag is only written here, to 0 or 1.
                    mCourseOrTeacherFlag = 0;

                    mGroupPosition = 0;

                    /*選課程的Picker*/
                    itemArray = Cfg.spnCourse_Item_NameAndId.toArray(new String[Cfg.spnCourse_Item_NameAndId.size()]);
                    // Loads Cfg.spnCourse_Item_NameAndId into the picker with type 0, so later
                    // picks write the course fields.
                    initCourseOrTeacherPicker(0, itemArray);

                    filterBtn_CourseOrTeacher.setText(context.getResources().getString(R.string.fragment_course_choose_course));


                    /*隱藏*/
                    RL_calendar.setVisibility(View.GONE);

                    RL_CourseOrTeacherPicker.setVisibility(View.GONE);

                    // Resetting the teacher name and id turns off the teacher filter in
                    // checkSearchResultCount and addFilterData.
                    Cfg.mFilterChooseTeacherName = context.getResources().getString(R.string.fragment_course_choose_teacher);

                    mFliterChooseTeacherId = "-1";



                    // Fills the course pill and greys out the teacher pill, matching the look that
                    // init set from the layout.
                    if (mRadioBtnCourse01.isChecked()) {

                        mRadioBtnCourse01.setBackground(mRadioSelect);
                        mRadioBtnTeacher01.setBackground(mRadioUnSelect);

                        mRadioBtnCourse01.setTextColor(context.getResources().getColor(R.color.fitness_white));
                        mRadioBtnTeacher01.setTextColor(context.getResources().getColor(R.color.fitness_gray));
                    }


                    break;

                // The teacher tab mirrors the course tab: it loads the teacher list with type 1
                // and clears the course filter.
                case R.id.radioTeacher:

                    mCourseOrTeacherFlag = 1;

                    mGroupPosition = 1;

                    /*選老師的Picker*/
                    itemArray = Cfg.spnTeacher_Item_NameAndId.toArray(new String[Cfg.spnTeacher_Item_NameAndId.size()]);
                    initCourseOrTeacherPicker(1, itemArray);

                    filterBtn_CourseOrTeacher.setText(context.getResources().getString(R.string.fragment_course_choose_teacher));

                    /*隱藏*/
                    RL_calendar.setVisibility(View.GONE);

                    RL_CourseOrTeacherPicker.setVisibility(View.GONE);

                    /*清除課程選項*/
                    Cfg.mFilterChooseCourseName = context.getResources().getString(R.string.fragment_course_choose_course);

                    mFliterChooseCourseId = "-1";


                    if (mRadioBtnTeacher01.isChecked()) {

                        mRadioBtnCourse01.setBackground(mRadioUnSelect);
                        mRadioBtnTeacher01.setBackground(mRadioSelect);

                        mRadioBtnCourse01.setTextColor(context.getResources().getColor(R.color.fitness_gray));
                        mRadioBtnTeacher01.setTextColor(context.getResources().getColor(R.color.fitness_white));
                    }

                    break;


            }
        }
    };


    /*RadioButton設定*/
    public RadioGroup.OnCheckedChangeListener RadioCheck2 = new RadioGroup.OnCheckedChangeListener() {
        // Handles the type-3 tabs. Course and teacher lock the search button and reset the time
        // range until a real item is picked. Time unlocks the button at once, because the current
        // range is already a valid query. Each branch ends by restyling the tabs.
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            String[] itemArray;

            switch (checkedId) {

                case R.id.radioCourse2:

                    // The picker will sit on the prompt entry, whose id is "-1", so searching
                    // stays disabled until the user picks a course.
                    mFilterButtonSearch.setEnabled(false);
                    mFilterButtonSearch.setBackground(gdLock);

                    // Tells the picker OK button to show the course name in the search label.
                    mCourseOrTeacherOrTime = 0;
                    mGroupPosition = 0;
                    filterBtn_CourseOrTeacherOrTime.setText(context.getResources().getString(R.string.fragment_course_choose_course));

                    /*隱藏*/
                    RL_timePicker.setVisibility(View.GONE);

                    RL_CourseOrTeacherPicker.setVisibility(View.GONE);

                    filterBtn_CourseOrTeacherOrTime.setVisibility(View.VISIBLE);
                    // Only the course-or-teacher label is shown on this tab; the time label is
                    // hidden.
                    mFliterTime.setVisibility(View.GONE);

                    /*選課程的Picker*/
                    itemArray = Cfg.spnCourse_Item_NameAndId.toArray(new String[Cfg.spnCourse_Item_NameAndId.size()]);
                    // Loads the course list with type 0, so picks update the course fields and the
                    // search button.
                    initCourseOrTeacherPicker(0, itemArray);

                    Cfg.mFilterChooseTeacherName = context.getResources().getString(R.string.fragment_course_choose_teacher);

                    mFliterChooseTeacherId = "-1";



                    /*恢復預設時間*/
                    Cfg.filterChooseTimeStart="00:00";
                    // Sets the default range back so that a range chosen on the time tab is not
                    // sent with a course search.
                    Cfg.filterChooseTimeEnd="23:00";
                    // Restyles the tabs after the check state changes.
                    changeRadioButtonColor();

                    break;

                case R.id.radioTeacher2:

                    mFilterButtonSearch.setEnabled(false);
                    mFilterButtonSearch.setBackground(gdLock);

                    mCourseOrTeacherOrTime = 1;
                    mGroupPosition = 1;
                    filterBtn_CourseOrTeacherOrTime.setText(context.getResources().getString(R.string.fragment_course_choose_teacher));

                    /*隱藏*/
                    RL_timePicker.setVisibility(View.GONE);

                    RL_CourseOrTeacherPicker.setVisibility(View.GONE);

                    filterBtn_CourseOrTeacherOrTime.setVisibility(View.VISIBLE);
                    mFliterTime.setVisibility(View.GONE);

                    /*選老師的Picker*/
                    itemArray = Cfg.spnTeacher_Item_NameAndId.toArray(new String[Cfg.spnTeacher_Item_NameAndId.size()]);
                    initCourseOrTeacherPicker(1, itemArray);


                    Cfg.mFilterChooseCourseName = context.getResources().getString(R.string.fragment_course_choose_course);

                    mFliterChooseCourseId = "-1";


                    /*恢復預設時間*/
                    Cfg.filterChooseTimeStart="00:00";
                    Cfg.filterChooseTimeEnd="23:00";
                    changeRadioButtonColor();

                    break;

                // The time tab clears both ids, so the search sends only the time range.
                case R.id.radioTime2:

                    /*確認按鈕開啟*/
                    mFilterButtonSearch.setEnabled(true);
                    // Enabled before the state below is set; the same enable is repeated after the
                    // label is written.
                    mFilterButtonSearch.setBackground(gd);

                    mCourseOrTeacherOrTime = 2;
                    mGroupPosition = 2;

                    /*隱藏*/
                    filterBtn_CourseOrTeacherOrTime.setVisibility(View.GONE);

                    RL_CourseOrTeacherPicker.setVisibility(View.GONE);


                    /*記得把其他歸零*/
                    Cfg.mFilterChooseTeacherName = context.getResources().getString(R.string.fragment_course_choose_teacher);
                    Cfg.mFilterChooseCourseName = context.getResources().getString(R.string.fragment_course_choose_course);

                    // With both ids at "-1", the type-3 code in addFilterData and API_search
                    // resolves the search to time.
                    mFliterChooseCourseId = "-1";
                    mFliterChooseTeacherId = "-1";

                    mFliterTime.setText(Cfg.filterChooseTimeStart + " - " + Cfg.filterChooseTimeEnd);

                    // The picker has no 23:59 entry, so a stored end of 23:59 is shown as 23:00.
                    if(Cfg.filterChooseTimeEnd.equals("23:59")){
                        mFliterTime.setText(Cfg.filterChooseTimeStart + " - " + "23:00");
                    }

                    // Uses the raw Cfg range as the search title, so a 23:59 end appears in the
                    // title as 23:59.
                    Cfg.chooseSearchTitle=Cfg.filterChooseTimeStart + " - " + Cfg.filterChooseTimeEnd;
                    /*確認按鈕開啟*/
                    mFilterButtonSearch.setEnabled(true);
                    mFilterButtonSearch.setBackground(gd);
                    mFliterTime.setVisibility(View.VISIBLE);
                    changeRadioButtonColor();


                    break;

            }
        }
    };


    /*從背景跳出視窗要刷新判斷*/
    public void onResume() {

        // Builds new pill drawables each call and restyles the first-page radios from their
        // checked state. It needs init to have run, since it reads views and mColor.
        GradientDrawable mUnSelect = new GradientDrawable();
        mUnSelect.setCornerRadius(100);
        mUnSelect.setStroke(2, context.getResources().getColor(R.color.fitness_gray));
        mUnSelect.setColor(context.getResources().getColor(R.color.fitness_white));

        GradientDrawable mSelect = new GradientDrawable();
        mSelect.setCornerRadius(100);
        mSelect.setColor(mColor);

        if (!mRadioBtnCourse01.isChecked()) {
            mRadioBtnCourse01.setBackground(mUnSelect);
        } else {
            mRadioBtnCourse01.setBackground(mSelect);
        }

        if (!mRadioBtnTeacher01.isChecked()) {
            mRadioBtnTeacher01.setBackground(mUnSelect);
        } else {
            mRadioBtnTeacher01.setBackground(mSelect);
        }

        changeRadioButtonColor();

    }

    /**
     * Styles the three type-3 tabs. The first three blocks set each tab from its own checked
     * state. The last three blocks run after them for the checked tab and give every tab a plain
     * white background, black bold text for the checked tab, grey normal text for the others and
     * only the checked tab's underline.
     */
    public void changeRadioButtonColor() {

        GradientDrawable mSelect = new GradientDrawable();
        GradientDrawable mUnSelect = new GradientDrawable();

        mSelect.setColor(context.getResources().getColor(R.color.fitness_white));
        mUnSelect.setColor(context.getResources().getColor(R.color.fitness_white));

        // Sets the unchecked look. The later blocks overwrite these backgrounds whenever any tab
        // is checked.
        if (!mRadioBtnCourse02.isChecked()) {
            mRadioBtnCourse02.setBackground(mUnSelect);
            mRadioBtnCourse02.setTypeface(null, Typeface.NORMAL);
            mRadioLineCourse.setVisibility(View.INVISIBLE);
        } else {
            mRadioBtnCourse02.setBackground(mRadioSelect);
            mRadioBtnCourse02.setTypeface(null, Typeface.BOLD);
            mRadioLineCourse.setVisibility(View.VISIBLE);
        }

        if (!mRadioBtnTeacher02.isChecked()) {
            mRadioBtnTeacher02.setBackground(mUnSelect);
            mRadioBtnTeacher02.setTypeface(null, Typeface.NORMAL);
            mRadioLineTeacher.setVisibility(View.INVISIBLE);
        } else {
            mRadioBtnTeacher02.setBackground(mRadioSelect);
            mRadioBtnTeacher02.setTypeface(null, Typeface.BOLD);
            mRadioLineTeacher.setVisibility(View.VISIBLE);
        }

        if (!mRadioBtnTime02.isChecked()) {
            mRadioBtnTime02.setBackground(mUnSelect);
            mRadioBtnTime02.setTypeface(null, Typeface.NORMAL);
            mRadioLineTime.setVisibility(View.INVISIBLE);
        } else {
            mRadioBtnTime02.setBackground(mRadioSelect);
            mRadioBtnTime02.setTypeface(null, Typeface.BOLD);
            mRadioLineTime.setVisibility(View.VISIBLE);
        }





        // The final look comes from this block and the two after it. If no tab is checked, only
        // the first three blocks apply.
        if (mRadioBtnCourse02.isChecked()) {
            mRadioBtnCourse02.setBackground(mSelect);
            mRadioBtnTeacher02.setBackground(mUnSelect);
            mRadioBtnTime02.setBackground(mUnSelect);

            mRadioBtnCourse02.setTextColor(context.getResources().getColor(R.color.fitness_black));
            mRadioBtnCourse02.setTypeface(null, Typeface.BOLD);
            mRadioLineCourse.setVisibility(View.VISIBLE);
            mRadioBtnTeacher02.setTextColor(context.getResources().getColor(R.color.fitness_gray));
            mRadioBtnTeacher02.setTypeface(null, Typeface.NORMAL);
            mRadioLineTeacher.setVisibility(View.INVISIBLE);
            mRadioBtnTime02.setTextColor(context.getResources().getColor(R.color.fitness_gray));
            mRadioBtnTime02.setTypeface(null, Typeface.NORMAL);
            mRadioLineTime.setVisibility(View.INVISIBLE);
        }

        if (mRadioBtnTeacher02.isChecked()) {
            mRadioBtnCourse02.setBackground(mUnSelect);
            mRadioBtnTeacher02.setBackground(mSelect);
            mRadioBtnTime02.setBackground(mUnSelect);

            mRadioBtnCourse02.setTextColor(context.getResources().getColor(R.color.fitness_gray));
            mRadioBtnCourse02.setTypeface(null, Typeface.NORMAL);
            mRadioLineCourse.setVisibility(View.INVISIBLE);
            mRadioBtnTeacher02.setTextColor(context.getResources().getColor(R.color.fitness_black));
            mRadioBtnTeacher02.setTypeface(null, Typeface.BOLD);
            mRadioLineTeacher.setVisibility(View.VISIBLE);
            mRadioBtnTime02.setTextColor(context.getResources().getColor(R.color.fitness_gray));
            mRadioBtnTime02.setTypeface(null, Typeface.NORMAL);
            mRadioLineTime.setVisibility(View.INVISIBLE);
        }

        if (mRadioBtnTime02.isChecked()) {
            mRadioBtnCourse02.setBackground(mUnSelect);
            mRadioBtnTeacher02.setBackground(mUnSelect);
            mRadioBtnTime02.setBackground(mSelect);

            mRadioBtnCourse02.setTextColor(context.getResources().getColor(R.color.fitness_gray));
            mRadioBtnCourse02.setTypeface(null, Typeface.NORMAL);
            mRadioLineCourse.setVisibility(View.INVISIBLE);
            mRadioBtnTeacher02.setTextColor(context.getResources().getColor(R.color.fitness_gray));
            mRadioBtnTeacher02.setTypeface(null, Typeface.NORMAL);
            mRadioLineTeacher.setVisibility(View.INVISIBLE);
            mRadioBtnTime02.setTextColor(context.getResources().getColor(R.color.fitness_black));
            mRadioBtnTime02.setTypeface(null, Typeface.BOLD);
            mRadioLineTime.setVisibility(View.VISIBLE);
        }
    }


    /*呼叫搜尋API*/
    private void API_search() {

        /*未選的條件塞空字串*/
        if (mFliterChooseCourseId.equals("-1")) {
            // The search API gets an empty string for an id that was not chosen, instead of the
            // "-1" used inside the dialog.
            mFliterChooseCourseId = "";
        }
        if (mFliterChooseTeacherId.equals("-1")) {
            mFliterChooseTeacherId = "";
        }
        // Widens the end to 23:59 so classes in the last hour are included in the results.
        if(Cfg.filterChooseTimeEnd.equals("23:00")){
            Cfg.filterChooseTimeEnd = "23:59";
        }

        // HeadData is called before FitnessAPI.retrofit is read to build the service.
        FitnessAPI.HeadData();
        Retrofit retrofit = FitnessAPI.retrofit;

        /*初始化:利用介面API_command設定事前準備的名稱*/
        API_command service = retrofit.create(API_command.class);

        /** 搜尋 **/

        /*帶入參數*/
        Call<SearchResponse> SearchAPI =
                service.Search(Cfg.BRAND_ID, Cfg.chooseStoreId, mFliterChooseCourseId, mFliterChooseTeacherId,
                        Cfg.filterChooseTimeStart, Cfg.filterChooseTimeEnd);

        /*call for API connection*/
        SearchAPI.enqueue(new Callback<SearchResponse>() {
            // Retrofit delivers this callback on the Android main thread, so it can update views
            // and start fragments directly.
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {

                /*依 HTTP Status Code 處理錯誤*/
                if (!response.isSuccessful()) {
                    // For 400, 401 and 403, ExceptionUtils receives the error body with its flag
                    // set to true. Any other failure status passes mode 1 with no body. The method
                    // returns in both cases.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ExceptionUtils(context, mCallback, false, false, null, 1);
                    }
                    return;
                }


                // Retrofit sets errorBody to null for a successful response, so the else path is
                // the one that handles the body.
                if (response.errorBody() != null) {
                    myLog.d(TAG, response.body().toString());
                } else {

                    if (response.errorBody() == null) {

                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "CourseList_Search_SearchBtn", null);

                        // Saves the raw response as JSON in "courseSearch". addTextToTopTextView
                        // and addFilterData read that file back later.
                        myLog.d(TAG, response.body().toString());

                        /*將Data_Response_object存在檔案*/
                        FileUtils.writeToFile(context, "courseSearch", new Gson().toJson(response.body()));

                        /*門店課程搜尋：依選取的條件更新typeCourseOrTeacherOrTime*/
                        if (Cfg.typeCourseOrTeacherOrTime == 3) {
                            // Clearing the cache means the next dialog opens with no restored
                            // choices after a successful type-3 search.
                            Cfg.filterDialogCacheDataHashMap = null;

                            // Turns type 3 into a concrete type. The checks run in order, so time
                            // overrides teacher and teacher overrides course.
                            if (!mFliterChooseCourseId.equals("")) {
                                Cfg.typeCourseOrTeacherOrTime = 0;
                            }
                            if (!mFliterChooseTeacherId.equals("")) {
                                Cfg.typeCourseOrTeacherOrTime = 1;
                            }
                            if (!mFliterTime.getText().toString().equals("")) {
                                Cfg.typeCourseOrTeacherOrTime = 2;
                            }
                        }

                        /*儲存上次搜尋資訊*/
                        ((MainActivity) context).savePreviousSearchInfo(mFliterChooseCourseId, mFliterChooseTeacherId, Cfg.filterChooseTimeStart, Cfg.filterChooseTimeEnd);

                        /*如果第一次沒資料，在篩選搜尋後才要建立*/
                        if (Cfg.firstTimeCourseSearchData == null) {
                            /*儲存未經搜尋條件的列表資料*/
                            ((MainActivity) context).saveFirstTimeCourseSearchData();
                        }


                        /*儲存搜尋條件*/
                        ScheduleIdOrSearchConditionUtils.saveSearchTitle(((MainActivity) context), Cfg.chooseSearchTitle);
                        // Saves the new response, the ids, the times and the resolved type, then
                        // switches the fragment with that type.
                        ScheduleIdOrSearchConditionUtils.saveSearchCondition(((MainActivity) context), response.body());
                        ScheduleIdOrSearchConditionUtils.saveSearchConditionString(((MainActivity) context), mFliterChooseCourseId, mFliterChooseTeacherId, Cfg.filterChooseTimeStart, Cfg.filterChooseTimeEnd);
                        ScheduleIdOrSearchConditionUtils.saveSearchType(((MainActivity) context), String.valueOf(Cfg.typeCourseOrTeacherOrTime));


                        ((MainActivity) context).changeCourseSearchFragment(Cfg.typeCourseOrTeacherOrTime, Cfg.chooseStoreId);

                    }

                }


            }


            // A socket timeout is reported to ExceptionUtils with mode 2, and any other failure
            // with mode 1.
            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {
                    new ExceptionUtils(context, mCallback, false, false, null, 2);
                } else {
                    new ExceptionUtils(context, mCallback, false, false, null, 1);
                }
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }


    /**
     * ExceptionUtils calls this back. object must be a CustomDialog and selectedBtn a TextView, or
     * the casts throw ClassCastException. The button's two tags are passed to APIDialogUtils.
     */
    @Override
    public void returnValue(Object object, Object selectedBtn) {
        CustomDialog myDialog = (CustomDialog) object;
        APIDialogUtils APIDialog = new APIDialogUtils(context, myDialog,
                ((TextView) selectedBtn).getTag(R.id.tag_first), ((TextView) selectedBtn).getTag(R.id.tag_second));

    }

    /**
     * Cancelling an error dialog needs no action here.
     */
    @Override
    public void doCancel() {


    }

    /**
     * The visibility checks make repeated calls with the same argument do nothing. A second show
     * does not restart the spin, and a second hide does not replay the fade.
     */
    public void showLoadingProgress(boolean show) {
        if (show) {
            if (mProgressLayout.getVisibility() != View.VISIBLE) {
                mProgressLayout.setVisibility(View.VISIBLE);

                // Spins once per second and repeats without end until the hide branch cancels it.
                am.setDuration(1000);
                am.setRepeatCount(Animation.INFINITE);
                mLoadingImage.setAnimation(am);

                am.startNow();
            }
        } else {
            // The layout is set to GONE before the fade animation starts on it, and then the
            // rotation is cancelled.
            if (mProgressLayout.getVisibility() != View.GONE) {
                mProgressLayout.setVisibility(View.GONE);

                AnimationSet animationSet = new AnimationSet(true);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(1000);
                animationSet.addAnimation(alphaAnimation);
                mProgressLayout.startAnimation(animationSet);
                am.cancel();
            }
        }
    }


    /**
     * Must be called before each checkSearchResultCount, because the counting loops only add to
     * these fields.
     */
    public void resetFilterCount() {
        filterResultCount1 = 0;
        filterResultCount2 = 0;
        filterResultCount3 = 0;
    }


    /**
     * Takes three "year:month" strings: the shown month, the first data month and the last data
     * month. It enables each arrow only when data exists beyond the shown month in that direction.
     */
    public void checkDate(String now_date, String first_date, String last_date) {
        // With the default lenient parsing, the year fills the hour field and the month fills the
        // minute field. One more year adds 60 minutes, which outweighs any month difference, so
        // month Y:11 compares below (Y+1):1.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
        long millionSeconds_now_date = 0;
        long millionSeconds_first_date = 0;
        long millionSeconds_last_date = 0;


        try {
            millionSeconds_now_date = sdf.parse(now_date).getTime();
            millionSeconds_first_date = sdf.parse(first_date).getTime();
            millionSeconds_last_date = sdf.parse(last_date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // If the parsing failed, all three values stay 0, neither comparison is true, and both
        // arrows are disabled.
        if (millionSeconds_first_date < millionSeconds_now_date) {
            pre_month.setEnabled(true);
            pre_month.setColorFilter(context.getResources().getColor(R.color.fitness_black));
        } else {
            pre_month.setEnabled(false);
            pre_month.setColorFilter(context.getResources().getColor(R.color.fitness_gray_line));
        }

        // Next is enabled only when the last data month is after the shown month. When the two are
        // equal, the arrow is greyed out.
        if (millionSeconds_last_date > millionSeconds_now_date) {
            next_month.setEnabled(true);
            next_month.setColorFilter(context.getResources().getColor(R.color.fitness_black));
        } else {
            next_month.setEnabled(false);
            next_month.setColorFilter(context.getResources().getColor(R.color.fitness_gray_line));

        }

    }


}
