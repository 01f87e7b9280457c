/*
 * Shows the user's bookings as a month calendar and a list of the bookings for one selected day.
 * init fetches the booking list through Retrofit, or offline reuses what is in memory. The
 * response is flattened into Cfg.sMyAppointmentRecordArray as [date, JSON booking array] pairs and
 * cached raw in the "bookingOrderList" file. Set_bookingOrderList2 filters those pairs by the
 * static selectDate into Cfg.setMyAppointmentRecordSelectData, which the list adapter shows.
 * Calendar taps change selectDate and refilter, while the arrows and today button change jumpMonth
 * and rebuild CalendarAppointmentAdapter; the cached file also decides which arrows stay enabled.
 */
package com.galdetia.doraemon.fragment.my;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.adapter.ListAdapter_MyAppointment_Record;
import com.galdetia.doraemon.adapter.ListAdapter_MyAppointment_Record2;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.my.BookingOrderListResponse;
import com.galdetia.doraemon.data.response.my.BookingOrderListResponseForSelectDate;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.models.DataChange;
import com.galdetia.doraemon.models.DataWatcher;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.utils.APIDialogUtils;
import com.galdetia.doraemon.utils.CalendarAppointmentAdapter;
import com.galdetia.doraemon.utils.CalendarCallback;
import com.galdetia.doraemon.utils.DialogCallback;
import com.galdetia.doraemon.utils.ExceptionUtils;
import com.galdetia.doraemon.utils.FileUtils;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.GoogleCalendarUtils;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.PermissionUtils;
import com.galdetia.doraemon.utils.SharedPreference;
import com.galdetia.doraemon.utils.myLog;
import com.galdetia.doraemon.view.CustomActionMenuDialog;
import com.galdetia.doraemon.view.CustomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own DialogCallback, handed out through mCallback, and as a CalendarCallback; the
 * list adapter is constructed with this fragment.
 */
public class FragmentMyAppointmentRecord extends FitnessFragment implements View.OnClickListener, DialogCallback,CalendarCallback {

    private static final String TAG = FragmentMyAppointmentRecord.class.getSimpleName();
    /**
     * Day whose bookings are listed, kept in yyyy-MM-dd form (e.g. "2024-03-05") so it can be
     * compared with the dates stored in Cfg.sMyAppointmentRecordArray; static, so every instance
     * shares it and it survives view recreation.
     */
    public static String selectDate;
    /**
     * Static handler created in onCreate: message what 3 re-binds views and reloads, REFRESHUI
     * (100) reloads only while a sessionId is stored.
     */
    public static Handler mMyAppointmentRecordHandler;
    private Context context;
    private View viewRoot;
    private DialogCallback mCallback;

    private static final int REFRESHUI = 100;

    private RecyclerView mRecyclerViewAppointmentRecord;
    private ListAdapter_MyAppointment_Record mListAdapter_myAppointment_record;
    private ListAdapter_MyAppointment_Record2 mListAdapter_myAppointment_record2;

    private GestureDetector gestureDetector = null;

    public static final String DATE_FORMAT_NOW = "yyyy-MM-dd";

    private GridView mGridView;
    private CalendarAppointmentAdapter calV = null;
    private TextView CalendarTitle = null;
    /**
     * Static, so the page offset outlives the fragment instance; next_month adds one, pre_month
     * subtracts one and CalendarBackToday resets it to 0.
     */
    private static int jumpMonth = 0; // The month interval from today
    private static int jumpYear = 0;
    private TextView mButtonToday;
    private ImageView pre_month;
    private ImageView next_month;

    private TextView mCalendarDay;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mNoBookingDataRL;

    private String ruzhuTime;
    private String lidianTime;
    /**
     * Booking text saved by checkPermission and split by callWriteCalendar once calendar
     * permission is granted.
     */
    private String mCalendarData;

    /**
     * Today's year, month and day as plain integers, parsed from currentDate by initCalendar and
     * passed to every CalendarAppointmentAdapter.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    /**
     * Today in the unpadded yyyy-M-d form, e.g. "2024-3-5", refreshed each time initCalendar runs.
     */
    private String currentDate = "";

    private Bundle bd = null;

    private String state = "";

    String[] month_str = new String[0];

    /**
     * Grid position of the cell last highlighted by a tap, used to clear its highlight on the next
     * tap.
     */
    public static int mGridViewSelectOldPosition;
    public static int mGridViewTodayPosition;

    String date_of_month_string;

    ArrayList<BookingOrderListResponseForSelectDate> bookingOrderListResponseForSelectDate;

    RelativeLayout mProgressLayout;
    ImageView mLoadingImage;
    /**
     * Set to true when a booking request finishes, whatever its outcome.
     */
    private boolean mApiResponseFinish = false;
    Animation am;

    int color;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handler() binds to the looper of the thread running onCreate, the main thread for a
        // fragment, so other code can post these refreshes to it.
        mMyAppointmentRecordHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 3 re-runs findView before init, rebuilding the list adapter and
                    // listeners on the existing viewRoot.
                    case 3:
                        findView();
                        init();
                        break;
                    case REFRESHUI:
                        if(SharedPreference.SharedPerferenceGetter(MainActivity.context, "sessionId", "string") != null){
                            init();
                        }
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_my_appointment_record, container, false);
        // Select today by default
        Calendar mCalendar = Calendar.getInstance();
        // The pattern must match the stored booking dates for Set_bookingOrderList2 to find
        // today's bookings.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        selectDate = sdf.format(mCalendar.getTime());

        // Removed again in onDestroy; java.util.Observable ignores an observer that is already
        // registered, so a later onCreateView does not add it twice.
        DataChange.getInstance().addObserver(watcher);

        // findView must run first: initCalendar and the label updates rely on the grid's root
        // view, CalendarTitle, month_str and the arrow views it sets up, and findView itself needs
        // the context stored in onAttach.
        findView();
        initCalendar();
        // addTextToWeekTextView only throws when selectDate is not in yyyy-MM-dd form, which the
        // format above rules out here.
        try {
            addTextToWeekTextView(mCalendarDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return viewRoot;
    }

    public void findView(){

        // Cfg.baseBackgroundColor must be a colour string Color.parseColor accepts, such as
        // "#RRGGBB"; otherwise this throws IllegalArgumentException.
        color = Color.parseColor(Cfg.baseBackgroundColor);

        CalendarTitle = (TextView) viewRoot.findViewById(R.id.Calendar_title);

        pre_month = (ImageView) viewRoot.findViewById(R.id.pre_month);
        pre_month.setOnClickListener(this);

        next_month = (ImageView) viewRoot.findViewById(R.id.next_month);
        next_month.setOnClickListener(this);

        mButtonToday = (TextView) viewRoot.findViewById(R.id.appointment_record_RL2_01_today);
        mButtonToday.setOnClickListener(this);
        mButtonToday.setTextColor(color);

        mCalendarDay = (TextView) viewRoot.findViewById(R.id.appointment_record_RL2_01_calendar_day);

        // Month names, looked up by month number minus one in addTextToTopTextView.
        month_str = context.getResources().getStringArray(R.array.calender_month_list);

        mNoBookingDataRL = (RelativeLayout) viewRoot.findViewById(R.id.appointment_record_RL3);

        // The adapter is given the shared list Cfg.setMyAppointmentRecordSelectData, which
        // Set_bookingOrderList2 refills before calling notifyDataSetChanged.
        mListAdapter_myAppointment_record2 = new ListAdapter_MyAppointment_Record2(this,Cfg.setMyAppointmentRecordSelectData);

        mRecyclerViewAppointmentRecord = (RecyclerView) viewRoot.findViewById(R.id.my_appointment_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewAppointmentRecord.setLayoutManager(layoutManager);
        mRecyclerViewAppointmentRecord.setAdapter(mListAdapter_myAppointment_record2);

        mSwipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.my_appointment_list_swipe_layout);
        // Pull-to-refresh logs an analytics event and starts a reload; the swipe spinner is hidden
        // at once because showLoadingProgress supplies the loading indicator.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "MyBooking_Reload", null);
                init();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        mProgressLayout = (RelativeLayout) viewRoot.findViewById(R.id.loading_layout);
        mLoadingImage = (ImageView) viewRoot.findViewById(R.id.loading_image);
        // One full turn around the image centre; duration and repeat count are set in
        // showLoadingProgress.
        am = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

    }

    /**
     * Shows the spinner, then either requests fresh data or, without a network, refilters what is
     * already in Cfg.sMyAppointmentRecordArray; Set_bookingOrderList2, reached on every network
     * outcome, hides the spinner.
     */
    public void init() {
        showLoadingProgress(true);
        ((MainActivity)context).mNoNetWorkCancel.setOnClickListener(onRefresh);
        if (NetworkUtils.hasNetwork(context, 0)) {
            if(SharedPreference.SharedPerferenceGetter(MainActivity.context, "sessionId", "string") != null){
                API_bookingOrderList();
            }
        }else {
            BookingOrderListResponse response1 = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context,"bookingOrderList"),new TypeToken<BookingOrderListResponse>() {
            }.getType());
            // Offline path: the selection is rebuilt from the in-memory pairs left by the last
            // successful request.
            Set_bookingOrderList2(Cfg.sMyAppointmentRecordArray);
        }
    }

    /**
     * Copies the bookings for selectDate into Cfg.setMyAppointmentRecordSelectData and toggles the
     * empty-state layout; each entry is [date, JSON array text], and for a matching date every
     * array element is added as its JSON string.
     */
    private void Set_bookingOrderList2(ArrayList<ArrayList<Object>> arraylist){
        if (arraylist != null){
            Cfg.setMyAppointmentRecordSelectData.clear();
            // A matching date sets the empty layout GONE and stops the loop; each non-matching
            // entry before it sets it VISIBLE, so it ends VISIBLE when no date matches. With no
            // entries the loop never runs and the layout keeps its previous state, though the
            // selection list is still cleared.
            for (int i = 0; i < Cfg.sMyAppointmentRecordArray.size(); i++) {
                if (selectDate.equals(Cfg.sMyAppointmentRecordArray.get(i).get(0))){
                    try {

                        // Malformed JSON for the matching date is logged and skipped, leaving that
                        // day's list empty or partial.
                        JSONArray jsonArray = new JSONArray(String.valueOf(Cfg.sMyAppointmentRecordArray.get(i).get(1)));

                        for (int j = 0; j < jsonArray.length(); j++) {
                            String str = String.valueOf(jsonArray.getJSONObject(j));
                            Cfg.setMyAppointmentRecordSelectData.add(str);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (selectDate.equals(Cfg.sMyAppointmentRecordArray.get(i).get(0))){
                    mNoBookingDataRL.setVisibility(View.GONE);
                    break;
                }else {
                    mNoBookingDataRL.setVisibility(View.VISIBLE);
                }
            }
        }
        // calV must already exist here; initCalendar in onCreateView creates it.
        mListAdapter_myAppointment_record2.notifyDataSetChanged();
        calV.notifyDataSetChanged();
        // Hides the spinner for every caller, online or offline.
        showLoadingProgress(false);
    }

    private void API_bookingOrderList() {
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        // Only Cfg.BRAND_ID is sent; filtering by day happens locally against selectDate.
        Call<BookingOrderListResponse> BookingOrderListAPI = service.BookingOrderListWithoutDateMap(Cfg.BRAND_ID);
        // enqueue runs the call asynchronously; Retrofit on Android delivers these callbacks on
        // the main thread, which the view updates inside depend on.
        BookingOrderListAPI.enqueue(new Callback<BookingOrderListResponse>() {
            @Override
            public void onResponse(Call<BookingOrderListResponse> call, Response<BookingOrderListResponse> response) {

                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else {
                        // The pairs are rebuilt from scratch: the size of getDateList drives the
                        // loop, but date and bookings are both read from getDataByList, so that
                        // list needs at least as many entries. Each booking list is stored as JSON
                        // text for Set_bookingOrderList2 to parse.
                        Cfg.sMyAppointmentRecordArray.clear();
                        for(int i = 0 ; i < response.body().getDateList().size(); i++){
                            ArrayList<Object> ssMyAppointmentRecordArrayData = new ArrayList<Object>();
                            ssMyAppointmentRecordArrayData.add(response.body().getDataByList().get(i).getDate());
                            ssMyAppointmentRecordArrayData.add(new Gson().toJson(response.body().getDataByList().get(i).getBookingList()));
                            Cfg.sMyAppointmentRecordArray.add(ssMyAppointmentRecordArrayData);
                        }
                        // The raw response is cached before initCalendar runs, because
                        // addTextToTopTextView reads this file to decide which month arrows stay
                        // enabled.
                        FileUtils.writeToFile(MainActivity.context, "bookingOrderList", new Gson().toJson(response.body()));
                        Set_bookingOrderList2(Cfg.sMyAppointmentRecordArray);
                        // Recreates the calendar adapter for the current jumpMonth page so the
                        // grid and arrow states reflect the new data.
                        initCalendar();
                        mApiResponseFinish = true;
                    }
                } else if (!response.isSuccessful()) {
                    BookingOrderListResponse response1 = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "bookingOrderList"),new TypeToken<BookingOrderListResponse>() {
                    }.getType());

                    // A failed response keeps the previous in-memory pairs, so the list still
                    // shows what was last loaded.
                    Set_bookingOrderList2(Cfg.sMyAppointmentRecordArray);
                    // Codes 400, 401 and 403 pass the error body to ExceptionUtils; any other code
                    // gets the generic handling with no body.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(),0);
                    } else {
                        new ExceptionUtils(context, mCallback, false, false, null,0);
                    }
                    mApiResponseFinish = true;

                }
            }

            @Override
            public void onFailure(Call<BookingOrderListResponse> call, Throwable t) {
                BookingOrderListResponse response = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "bookingOrderList"),new TypeToken<BookingOrderListResponse>() {
                }.getType());
                // A transport failure takes the same fallback: last loaded data, then the generic
                // error handling.
                Set_bookingOrderList2(Cfg.sMyAppointmentRecordArray);
                new ExceptionUtils(context, mCallback,false,false,null,0);
                myLog.d(TAG, "onFailure " + t.getMessage());
                mApiResponseFinish = true;

            }
        });
    }

    /**
     * true shows the layout and spins the loading image, false hides it, fades it over 1000 ms and
     * cancels the rotation; the visibility checks make a repeated call with the same value do
     * nothing, so the rotation is not restarted.
     */
    public void showLoadingProgress(boolean b) {
        if(b){
            if(mProgressLayout.getVisibility() != View.VISIBLE){
                mProgressLayout.setVisibility(View.VISIBLE);
                am.setDuration(1000);    // 動畫時間
                am.setRepeatCount(Animation.INFINITE);   //動畫次數
                mLoadingImage.setAnimation(am);  //開始動畫
                am.startNow();   //動畫生效
            }
        }else {
            if(mProgressLayout.getVisibility() != View.GONE){

                mProgressLayout.setVisibility(View.GONE);

                AnimationSet animationSet = new AnimationSet(true);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f,0f);
                alphaAnimation.setDuration(1000);
                animationSet.addAnimation(alphaAnimation);
                mProgressLayout.startAnimation(animationSet);
                am.cancel();   //動畫終止
            }
        }
    }

    /**
     * Codes 0 and 1 reload the list and rebuild the calendar only while a sessionId is stored, 500
     * reloads the list with no session check, and any other code is ignored; the cast requires
     * every notification to carry a Data object.
     */
    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            Data mData = (Data) data;
            Log.i(TAG, "mData---->>" + mData.getDataChange());
            switch (mData.getDataChange()) {
                case 0:
                    if(SharedPreference.SharedPerferenceGetter(MainActivity.context, "sessionId", "string") != null){
                        init();
                        initCalendar();}
                    break;
                case 1:
                    if(SharedPreference.SharedPerferenceGetter(MainActivity.context, "sessionId", "string") != null){
                        init();
                        initCalendar();}
                    break;
                case 500:
                    init();
                    break;
            }
        }
    };

    private View.OnClickListener onRefresh = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ((MainActivity)context).sendNoNetWrokRefreshObserver();
        }
    };

    /**
     * Redraws the list whenever the page becomes visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            mListAdapter_myAppointment_record2.notifyDataSetChanged();
        }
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
        // Pairs with addObserver in onCreateView.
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
        // Reloads on every return to the foreground, but only while Cfg.loginStatus is true.
        if (Cfg.loginStatus){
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
     * context is the host activity and is later cast to MainActivity, so the fragment must be
     * hosted by MainActivity; mCallback routes dialog and error callbacks back to this fragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        mCallback = this;
    }

    /**
     * Reads today's date, re-binds the grid and installs a new adapter for the page jumpMonth and
     * jumpYear away from today, then updates the title and arrows. Example: "2024-3-5" gives
     * year_c 2024, month_c 3 and day_c 5.
     */
    public void initCalendar() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date); //當期日期
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        addGridView();

        calV = new CalendarAppointmentAdapter(MainActivity.context, context.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);
        mGridView.setAdapter(calV);
        addTextToTopTextView(CalendarTitle);
    }

    /**
     * Looks the grid up again and reattaches the tap listener; callers run it before installing a
     * new adapter.
     */
    private void addGridView() {

        mGridView = (GridView) viewRoot.findViewById(R.id.appointment_record_calendar_gridview);//获取控件上的GridView
        mGridView.setOnItemClickListener(gridItemClick);
    }

    /**
     * Inside the accepted range a tap builds selectDate from the shown year, shown month and
     * tapped day, moves the highlight from the previous cell to this one and updates the day
     * label. Whatever the position, the booking list is then refiltered for selectDate.
     */
    private AdapterView.OnItemClickListener gridItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "MyBooking_Date", null);
            int startPosition = calV.getStartPositon();
            int endPosition = calV.getEndPosition();
            // Accepted positions run from startPosition - 7 to endPosition - 7; with start 3 and
            // end 40, positions 0 through 33 pass.
            if (startPosition <= position + 7 && position <= endPosition - 7) {
                // The day is the text before the first dot of the cell's value.
                String scheduleDay = calV.getDateByClickItem(position).split("\\.")[0]; //这一天的阳历
                String scheduleYear = calV.getShowYear();
                String scheduleMonth = calV.getShowMonth();
                // Zero-pads month and day to match the stored booking dates: year "2024", month
                // "3" and day "5" give "2024-03-05". Long.parseLong throws NumberFormatException
                // if either part is not a plain number.
                selectDate = scheduleYear + "-" + String.format("%02d", Long.parseLong(scheduleMonth)) + "-" + String.format("%02d", Long.parseLong(scheduleDay));
                calV = new CalendarAppointmentAdapter(context, context.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);

                // The cell view is expected to nest two view groups: the inner group's child 1 is
                // the selection marker and child 2 the day number, which turns white when
                // selected.
                View mSelectItemView = getViewByPosition(position,mGridView);

                mSelectItemView = (ViewGroup)mSelectItemView;

                ViewGroup mSelectItem = (ViewGroup)((ViewGroup)((ViewGroup)mSelectItemView).getChildAt(0)).getChildAt(0);
                mSelectItem.getChildAt(1).setVisibility(View.VISIBLE);
                ((TextView) mSelectItem.getChildAt(2)).setTextColor((ContextCompat.getColor(context, R.color.fitness_white)));
                // A different previous cell has its marker hidden and its number set back to
                // black.
                if (mGridViewSelectOldPosition != position){
                    View mSelectItemOldView = getViewByPosition(mGridViewSelectOldPosition,mGridView);
                    ViewGroup mSelectItemOld = (ViewGroup)((ViewGroup)((ViewGroup)mSelectItemOldView).getChildAt(0)).getChildAt(0);
                    mSelectItemOld.getChildAt(1).setVisibility(View.GONE);
                    ((TextView) mSelectItemOld.getChildAt(2)).setTextColor((ContextCompat.getColor(context, R.color.fitness_black)));
                }
                if (mGridViewSelectOldPosition == position){
                    View mSelectItemOldView = getViewByPosition(mGridViewSelectOldPosition,mGridView);
                    ViewGroup mSelectItemOld = (ViewGroup)((ViewGroup)((ViewGroup)mSelectItemOldView).getChildAt(0)).getChildAt(0);
                    if (mSelectItemOld.getChildAt(1).getVisibility() != View.VISIBLE){
                        mSelectItemOld.getChildAt(1).setVisibility(View.GONE);
                        ((TextView) mSelectItemOld.getChildAt(2)).setTextColor((ContextCompat.getColor(context, R.color.fitness_black)));
                    }
                }
                // Remembered so the next tap can clear this highlight.
                mGridViewSelectOldPosition = position;
                try {
                    addTextToWeekTextView(mCalendarDay);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            BookingOrderListResponse response = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context,"bookingOrderList"),new TypeToken<BookingOrderListResponse>() {
            }.getType());
            Set_bookingOrderList2(Cfg.sMyAppointmentRecordArray);
        }
    };

    /**
     * Returns the on-screen view for pos when it is visible, else a view newly built by the
     * adapter without a convert view. Example: with the first visible position 7 and 20 children,
     * positions 7 to 26 are visible and pos 10 is child 3.
     */
    public View getViewByPosition(int pos, GridView gridView) {
        final int firstListItemPosition = gridView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + gridView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return gridView.getAdapter().getView(pos, null, gridView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return gridView.getChildAt(childIndex);
        }
    }

    /**
     * Each arrow shifts jumpMonth by one, installs a fresh adapter and refreshes the title, which
     * also rechecks which arrows stay enabled; the today button resets everything through
     * CalendarBackToday.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.appointment_record_RL2_01_today:
                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "MyBooking_Today", null);
                CalendarBackToday();
                break;
            case R.id.next_month:
                addGridView();
                jumpMonth++;

                calV = new CalendarAppointmentAdapter(context, context.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);
                mGridView.setAdapter(calV);

                addTextToTopTextView(CalendarTitle);
                break;
            case R.id.pre_month:
                addGridView();

                jumpMonth--;

                calV = new CalendarAppointmentAdapter(context, context.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);
                mGridView.setAdapter(calV);
                addTextToTopTextView(CalendarTitle);
                break;
        }

    }

    /**
     * Resets the page offsets and selectDate to today, rebuilds the grid adapter and labels, then
     * reloads bookings through init and rebuilds once more through initCalendar, which refreshes
     * currentDate; the first rebuild still uses currentDate from the previous initCalendar call.
     */
    public void CalendarBackToday() {
        jumpMonth = 0;
        jumpYear = 0;
        addGridView();
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        Calendar mCalendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        selectDate = sdf.format(mCalendar.getTime());
        try {
            addTextToWeekTextView(mCalendarDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calV = new CalendarAppointmentAdapter(context, context.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);
        mGridView.setAdapter(calV);
        addTextToTopTextView(CalendarTitle);
        calV.notifyDataSetChanged();
        init();
        initCalendar();
    }

    /**
     * Sets the title to the shown year, a space, the month name and a tab, e.g. month 3 of 2024
     * gives "2024 " + month_str[2] + "\t"; a month outside 1 to 12 keeps the previous name. It
     * then uses the cached booking file to set the arrows.
     */
    public void addTextToTopTextView(TextView view) {
        StringBuffer textDate = new StringBuffer();

        switch (Integer.parseInt(calV.getShowMonth())) {
            case 1:
                date_of_month_string =  month_str[0];
                break;
            case 2:
                date_of_month_string =  month_str[1];
                break;
            case 3:
                date_of_month_string =  month_str[2];
                break;
            case 4:
                date_of_month_string =  month_str[3];
                break;
            case 5:
                date_of_month_string =  month_str[4];
                break;
            case 6:
                date_of_month_string =  month_str[5];
                break;
            case 7:
                date_of_month_string =  month_str[6];
                break;
            case 8:
                date_of_month_string =  month_str[7];
                break;
            case 9:
                date_of_month_string =  month_str[8];
                break;
            case 10:
                date_of_month_string =  month_str[9];
                break;
            case 11:
                date_of_month_string =  month_str[10];
                break;
            case 12:
                date_of_month_string =  month_str[11];
                break;
        }

        textDate.append(calV.getShowYear()).append(" ").append(date_of_month_string).append("\t");
        view.setText(textDate);
        view.setTypeface(Typeface.DEFAULT_BOLD);

        // Any exception here, such as malformed JSON or a date without "-", is swallowed and the
        // arrows keep their previous state.
        try {
            BookingOrderListResponse bookingOrderList = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "bookingOrderList"), new TypeToken<BookingOrderListResponse>() {}.getType());
            if (bookingOrderList != null){
                if (bookingOrderList.getDateList().size() > 0){
                    // The first and last dateList entries are split on "-" and passed on as
                    // "year:month" bounds, so those entries must start with year and month.
                    String firstList_year = bookingOrderList.getDateList().get(0).split("-")[0];
                    String firstList_month = bookingOrderList.getDateList().get(0).split("-")[1];
                    String lastList_year = bookingOrderList.getDateList().get(bookingOrderList.getDateList().size()-1).split("-")[0];
                    String lastList_month = bookingOrderList.getDateList().get(bookingOrderList.getDateList().size()-1).split("-")[1];
                    checkDate(calV.getShowYear() + ":" + calV.getShowMonth(),firstList_year + ":" + firstList_month,lastList_year + ":" + lastList_month);
                }else if (bookingOrderList.getDateList().size() == 0){
                    pre_month.setEnabled(false);
                    pre_month.setColorFilter(context.getResources().getColor(R.color.fitness_gray_line));
                    next_month.setEnabled(false);
                    next_month.setColorFilter(context.getResources().getColor(R.color.fitness_gray_line));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes selectDate with slashes plus the weekday name in the default locale, e.g.
     * "2024-03-05" becomes "2024/03/05 Tuesday" in English.
     */
    public void addTextToWeekTextView(TextView view) throws ParseException {
        StringBuffer textWeek = new StringBuffer();

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        Date date = sdf.parse(selectDate);
        SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE");
        String dayOfTheWeek = sdf2.format(date);
        textWeek.append(selectDate.replace("-","/")+" "+dayOfTheWeek);

        view.setText(textWeek);
    }

    @Override
    public void returnValue(Object object, Object selectedBtn) {
        final CustomDialog myDialog = (CustomDialog)object;
        new APIDialogUtils(context,myDialog,((TextView)selectedBtn).getTag(R.id.tag_first),((TextView)selectedBtn).getTag(R.id.tag_second));
    }

    @Override
    public void doCancel() {

    }

    @Override
    public void checkPermission(String data){
        // Keeps the booking data until permission is granted, then asks for read and write
        // calendar access.
        mCalendarData = data;
        PermissionUtils.checkPermissionArray(this,new String[]{Manifest.permission.WRITE_CALENDAR,Manifest.permission.READ_CALENDAR});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 leads to the confirm dialog only when verifyPermissions accepts the
        // results; other codes go to the default handling.
        switch (requestCode) {
            case 1:
                if(PermissionUtils.verifyPermissions(grantResults)){
                    callWriteCalendar();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Asks the user to confirm before copying the stored booking to the device calendar; either
     * button dismisses the dialog.
     */
    private void callWriteCalendar() {
        String contextmsg = context.getResources().getString(R.string.fragment_cancel_add_google_calendar_context);
        ArrayList<String> btn = new ArrayList<String>();
        btn.add(context.getResources().getString(R.string.custom_dialog_confirm));
        final CustomActionMenuDialog myDialog = new CustomActionMenuDialog();
        myDialog.initDialog(getActivity(), mCallback, "", contextmsg, btn);
        myDialog.isShowSelect(false,0);
        myDialog.showDialog();
        myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // mCalendarData is split on the literal ",,,+" and needs at least four parts;
                    // with fewer, the index error is caught and the failure toast is shown instead
                    // of the success toast.
                    String[] MessageSplit = mCalendarData.split(",,,\\+");
                    new GoogleCalendarUtils().setCalendar(context, MessageSplit[0], "", MessageSplit[1], MessageSplit[2], MessageSplit[3]);
                    mListAdapter_myAppointment_record2.notifyDataSetChanged();
                    Toast.makeText(context, context.getResources().getString(R.string.fragment_cancel_add_google_calendar_success), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(context, context.getResources().getString(R.string.fragment_cancel_add_google_calendar_fault), Toast.LENGTH_SHORT).show();
                }
                myDialog.onDismiss();
            }
        });
        myDialog.txtButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.onDismiss();
            }
        });
    }

    /**
     * Enables pre_month only when the first booked month parses earlier than the shown month, and
     * next_month only when the last parses later; disabled arrows are greyed.
     */
    public void checkDate(String now_date, String first_date, String last_date){

        // Each "year:month" is parsed with the hh:mm pattern, so the year is read as hours and the
        // month as minutes: "2024:5" parses to two minutes after "2024:3". A parse failure leaves
        // that value at 0.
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

        if (millionSeconds_first_date < millionSeconds_now_date){
            pre_month.setEnabled(true);
            pre_month.setColorFilter(context.getResources().getColor(R.color.fitness_black));
        }else {
            pre_month.setEnabled(false);
            pre_month.setColorFilter(context.getResources().getColor(R.color.fitness_gray_line));
        }

        if (millionSeconds_last_date > millionSeconds_now_date){
            next_month.setEnabled(true);
            next_month.setColorFilter(context.getResources().getColor(R.color.fitness_black));
        }else {
            next_month.setEnabled(false);
            next_month.setColorFilter(context.getResources().getColor(R.color.fitness_gray_line));
        }

    }
}
