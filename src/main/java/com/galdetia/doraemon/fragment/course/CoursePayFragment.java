/*
 * Runs the booking step for one class schedule: the user picks how many people to book and a
 * payment option, then submits a reservation. On resume (unless restored from the back stack), or
 * when the shared DataChange observable reports code 500, init loads the pay options from the
 * server and caches the JSON in a file per schedule id. When offline or when the call fails, it
 * shows the cached copy instead. Set_choosePayMethod fills the seat, count and max views and keeps
 * the response in mChoosePayMethod. refreshPaymentList searches that response for the entry
 * matching the chosen count and stores its list index as the RecyclerView tag, which the pay
 * button reads with the adapter's selected row to book. A busy tag on the button blocks taps until
 * data loads or a reservation reply arrives, and a successful booking sends message 100 to other
 * screens' handlers and then moves to the cancel page.
 */
package com.galdetia.doraemon.fragment.course;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.adapter.ListAdapter_CoursePay;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.request.ReservationCourseData;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;
import com.galdetia.doraemon.data.response.course.ReservationCourseResponse;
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
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.myLog;
import com.galdetia.doraemon.view.CustomDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements DialogCallback; onAttach stores this as mCallback, and that reference is the one
 * handed to every CustomDialog and ExceptionUtils built here.
 */
public class CoursePayFragment extends FitnessFragment implements DialogCallback {

    private static final String TAG = CoursePayFragment.class.getSimpleName();

    /**
     * Held per instance and set by setData or the constructor. It is saved with the instance
     * state, so an instance that the system rebuilds with the no-arg constructor still sees it.
     */
    private String mScheduleId;
    /**
     * Set from the attaching Activity in onAttach and cast to MainActivity for analytics, the
     * loading spinner and navigation, so the fragment only works inside that activity.
     */
    private Context context;
    private View viewRoot;
    private ImageView mImgBack;
    private RelativeLayout mFragmentLayout;
    /**
     * Parsed from Cfg.baseBackgroundColor in findView; tints the back arrow, the enabled plus and
     * minus icons and the pay button background, while disabled icons use the gray line color.
     */
    private int mColor; // 主色
    private TextView mMinBookingNotice; // 至少預約前?小時預約
    private TextView mFreeSeat; // 截至您的選擇剩餘?個位置
    private ImageView mImageMinus; // 扣
    private ImageView mImagePlus; // 加
    /**
     * Its tag holds the chosen count: a String ("1" or "0") after Set_choosePayMethod and an
     * Integer after a plus or minus tap, which is why readers call toString before parsing.
     */
    private TextView mPayNow; // 目前msg選擇預約?人
    /**
     * Its tag holds the maximum booking count from the response (0 when there is no data); the
     * plus handler compares against it to stop counting up.
     */
    private TextView mPayMax; // 此課最多可選?人(maxBooking)
    /**
     * Its tag holds the index, within the response's booking-count list, of the entry being shown;
     * the pay button and API_reservationCourse combine it with the adapter's selected position to
     * find the chosen option.
     */
    private RecyclerView mRecyclerView;  // 付款方式
    private ListAdapter_CoursePay mAdapter_coursePay;
    /**
     * Holds the last response loaded by this instance. The count buttons, the
     * pay button and API_reservationCourse all index into it.
     */
    private ChoosePayMethodResponse mChoosePayMethod; // 此scheduleID首次data
    private LinearLayout mNodata;
    /**
     * The R.id.tag_click tag on this button is a busy flag, and taps do nothing while it is
     * non-null. It starts set in findView, is cleared by Set_choosePayMethod, is set again on a
     * pay tap, and is cleared when a reservation reply arrives or the alert dialog's first button
     * is tapped.
     */
    private RelativeLayout mButton;

    private DialogCallback mCallback;

    /**
     * Reloads the page through init whenever DataChange delivers a Data whose change code is 500;
     * other codes are ignored. It is added in onCreateView and removed in onDestroy.
     */
    private DataWatcher watcher = new DataWatcher(){
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            // Cast without a check, so any object sent to this watcher must be a Data.
            Data mData = (Data) data;
            Log.i(TAG, "mData---->>" + mData.getDataChange());
            switch (mData.getDataChange()){
                case 500:
                    init();
                    break;
            }
        }
    };
    
    /**
     * No-arg constructor used when the system recreates the fragment; mScheduleId is then read
     * back in onCreate.
     */
    public CoursePayFragment() {

    }

    /**
     * Lint objects to non-default fragment constructors. The id is saved with the instance state,
     * so a recreated instance does not lose it.
     */
    @SuppressLint("ValidFragment")
    public CoursePayFragment(String scheduleID) {
        mScheduleId = scheduleID;
    }

    /**
     * Sets the schedule whose options init will load. The id is used both in the request and in
     * the cache file name, so it must be set before the fragment resumes.
     */
    public void setData(String scheduleID){
        mScheduleId = scheduleID;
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
        // Saved state only fills the id when nothing has set it yet, so an id given through the
        // constructor or setData wins.
        if (mScheduleId == null && savedInstanceState != null) {
            mScheduleId = savedInstanceState.getString("scheduleId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key scheduleId, the same key onCreate reads.
        outState.putString("scheduleId", mScheduleId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        viewRoot = inflater.inflate(R.layout.fragment_course_pay, container, false);
        // Registered each time the view is built, so a code-500 change reloads the page.
        DataChange.getInstance().addObserver(watcher);
        findView();
        return viewRoot;
    }

    public void findView() {
        // Color.parseColor throws on a string it cannot read, so Cfg.baseBackgroundColor must hold
        // a valid color.
        mColor = Color.parseColor(Cfg.baseBackgroundColor);

        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Consuming every touch on the root layout keeps taps from falling through to the views of
        // the screen beneath this one.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mImgBack = (ImageView) viewRoot.findViewById(R.id.img_cancel);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "Checkout_Close", null);
                // Closing goes through the activity's back handling, so it leaves the same way as
                // the system back key.
                getActivity().onBackPressed();
            }
        });
        mImgBack.setColorFilter(mColor);

        mMinBookingNotice = (TextView) viewRoot.findViewById(R.id.payFragment_minBookingNotice);
        mFreeSeat = (TextView) viewRoot.findViewById(R.id.textview_free_seat);
        mImageMinus = (ImageView) viewRoot.findViewById(R.id.imageview_minus);
        mImageMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus only acts above 1. At count 2, a tap makes the count 1, grays the minus
                // icon and re-tints plus, and a later tap at 1 does nothing. In the zero state
                // after a failed load the count is 0, so the tap is ignored as well.
                int count = Integer.valueOf(mPayNow.getTag().toString());
                if (count > 1) {
                    count--;
                    mPayNow.setText(String.valueOf(count));
                    mPayNow.setTag(count);
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "Checkout_Minus", null);
                    mImagePlus.setColorFilter(mColor);
                    if (count == 1) {
                        tintIcon(mImageMinus, R.color.fitness_gray_line);
                    }
                    // Each count change swaps the list to the options for that count, or shows the
                    // no-data view when the response has none for it.
                    refreshPaymentList(count);
                }
            }
        });
        mImagePlus = (ImageView) viewRoot.findViewById(R.id.imageview_plus);
        mImagePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plus stops at the max held in mPayMax's tag. With a max of 3, a tap at 2 makes
                // the count 3 and grays the plus icon, and later taps at 3 do nothing. With no
                // data, the count and max are both 0, so taps change nothing.
                int count = Integer.valueOf(mPayNow.getTag().toString());
                if (count != Integer.valueOf(mPayMax.getTag().toString())) {
                    count++;
                    mPayNow.setText(String.valueOf(count));
                    mPayNow.setTag(count);
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "Checkout_Plus", null);
                    mImageMinus.setColorFilter(mColor);
                    if (count == Integer.valueOf(mPayMax.getTag().toString())) {
                        tintIcon(mImagePlus, R.color.fitness_gray_line);
                    }
                    refreshPaymentList(count);
                }
            }
        });
        mPayNow = (TextView) viewRoot.findViewById(R.id.textview_pay_now);
        mPayMax = (TextView) viewRoot.findViewById(R.id.textview_can_pay_max);

        mRecyclerView = (RecyclerView) viewRoot.findViewById(R.id.pay_type_list);
        // The layout manager gets the static MainActivity.context rather than the attached
        // context.
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty; refreshPaymentList supplies the option list for the chosen
        // count.
        mAdapter_coursePay = new ListAdapter_CoursePay(null);
        mRecyclerView.setAdapter(mAdapter_coursePay);

        mNodata = (LinearLayout) viewRoot.findViewById(R.id.nodata_layout);
        mButton = (RelativeLayout) viewRoot.findViewById(R.id.rl_bottom);
        GradientDrawable gd = new GradientDrawable();//创建drawable按钮背景
        gd.setColor(mColor);
        mButton.setBackground(gd);
        // Marks the button busy before any data has loaded, so pay taps are ignored until
        // Set_choosePayMethod clears the tag.
        mButton.setTag(R.id.tag_click, true);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "Checkout_PayBtn", null);
                // The network check runs before the busy check, so an offline tap leaves the flag
                // unchanged.
                if (NetworkUtils.hasNetwork(context, 1)) {
                    // Setting the flag at once stops a second tap from sending a duplicate
                    // reservation while this one is pending.
                    if (mButton.getTag(R.id.tag_click) == null) {
                        mButton.setTag(R.id.tag_click, true);
                        if (mChoosePayMethod.getBookingCountToPointList() != null) {
                            // Finds the picked option: the booking-count entry at the index stored
                            // on the RecyclerView, then the adapter's selected row in its point
                            // list. An option without an alert dialog books at once.
                            if (mChoosePayMethod.getBookingCountToPointList().get(Integer.valueOf(mRecyclerView.getTag().toString()))
                                    .getPointList().get(mAdapter_coursePay.getSelectedPosition()).getAlertDialog() == null) {
                                if (NetworkUtils.hasNetwork(context, 1)) {
                                    API_reservationCourse();
                                }
                            } else {
                                // An option that carries an alert is shown to the user first, with
                                // the dialog's title, content and button titles taken from that
                                // alert.
                                ErrorResponse errorResopnse = mChoosePayMethod.getBookingCountToPointList().get(Integer.valueOf(mRecyclerView.getTag().toString()))
                                        .getPointList().get(mAdapter_coursePay.getSelectedPosition()).getAlertDialog();
                                String title = errorResopnse.getMessage().getTitle().toString();
                                String msg = errorResopnse.getMessage().getContent().toString();
                                List<String> btn = new ArrayList<>();
                                btn.clear();
                                if (errorResopnse.getMessage().getButtons() != null) {
                                    for (int i = 0; i < errorResopnse.getMessage().getButtons().size(); i++) {
                                        btn.add(errorResopnse.getMessage().getButtons().get(i).getTitle());
                                    }
                                    final CustomDialog myDialog = new CustomDialog();
                                    myDialog.showDialog((Activity) context, mCallback, title, msg, btn);
                                    // These listeners are set after showDialog, so they replace
                                    // any listener on these two buttons. The first clears the busy
                                    // flag and closes the dialog without booking, and the second
                                    // closes it and goes on to book.
                                    myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mButton.setTag(R.id.tag_click, null);
                                            myDialog.onDismiss();

                                        }
                                    });
                                    myDialog.txtButton2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            myDialog.onDismiss();
                                            if (NetworkUtils.hasNetwork(context, 1)) {
                                                API_reservationCourse();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Resolves a color resource through the attached context; gives the plus and minus icons their
     * gray disabled look.
     */
    private void tintIcon(ImageView view, @ColorRes int color) {
        view.setColorFilter(ContextCompat.getColor(context, color));
    }

    //用來抓Fragment 重新loading時會用到的data
    public void init() {
        ((MainActivity) context).mNoNetWorkCancel.setOnClickListener(onRefresh);
        // Before this check, the no-network dialog's cancel button is pointed at onRefresh.
        // Online, the server is asked for fresh data; offline, the JSON last cached for this
        // schedule id is parsed and shown instead.
        if (NetworkUtils.hasNetwork(context, 0)) {
            API_choosePayMethod();
        } else {
            Gson gson = new Gson();
            ChoosePayMethodResponse choosePayMethod = gson.fromJson(FileUtils.readFromFile(MainActivity.context, "choosePayMethod" + mScheduleId), new TypeToken<ChoosePayMethodResponse>() {
            }.getType());
            // If parsing yields null, Set_choosePayMethod falls into its zero state and disables
            // the pay button.
            Set_choosePayMethod(choosePayMethod);
        }
    }
    
    /**
     * Both loading paths end here. With data, the count starts at 1 with the minus icon gray, plus
     * is gray only when maxBooking is also 1, and the one-person options are then listed. Without
     * data, the count and max show 0 and the pay button is disabled. Either way the busy flag is
     * cleared and the spinner hidden.
     */
    private void Set_choosePayMethod(ChoosePayMethodResponse choosePayMethod) {
        if (choosePayMethod != null) {
            //set_至少預約_小時預約()
            if (choosePayMethod.getMinBookingNotice() != null)
                mMinBookingNotice.setText(choosePayMethod.getMinBookingNotice().toString());
            //set_截至您的選擇剩餘?個位置()
            mFreeSeat.setText(String.format(context.getResources().getString(R.string.fragment_coursepay_free_seat), choosePayMethod.getAppFreeSeat()));
            //set_目前msg選擇預約?人()
            mPayNow.setText("1");
            mPayNow.setTag("1");
            //set_此課最多可選?人(maxBooking)()
            mPayMax.setText(String.format(context.getResources().getString(R.string.fragment_coursepay_can_pay_max), choosePayMethod.getMaxBooking()));
            mPayMax.setTag(choosePayMethod.getMaxBooking());
            //扣 無法按
            tintIcon(mImageMinus, R.color.fitness_gray_line);

            // Compares as strings because the count tag is the String "1" while the max tag is the
            // raw maxBooking value; with a maxBooking of 1 both sides are "1", so plus is grayed.
            if(mPayNow.getTag().equals(String.valueOf(mPayMax.getTag())))//?人==maxBooking 無法加人
                tintIcon(mImagePlus, R.color.fitness_gray_line);
            else
                mImagePlus.setColorFilter(mColor);
            //set_付款方式_已購買方案_其他付款方式()
            mChoosePayMethod = choosePayMethod;
            // mChoosePayMethod must already be set here, since refreshPaymentList reads the
            // booking-count list from it.
            refreshPaymentList(1);
        } else {
            mFreeSeat.setText(String.format(context.getResources().getString(R.string.fragment_coursepay_free_seat), 0));
            mPayNow.setText("0");
            mPayNow.setTag("0");
            mPayMax.setText(String.format(context.getResources().getString(R.string.fragment_coursepay_can_pay_max), 0));
            mPayMax.setTag(0);
            // With no data there is nothing to book, so the pay button stays disabled.
            mButton.setEnabled(false);
            //扣 無法按
            tintIcon(mImageMinus, R.color.fitness_gray_line);

            if(mPayNow.getTag().equals(mPayMax.getTag())) //?人==maxBooking 無法加人
                tintIcon(mImagePlus, R.color.fitness_gray_line);
            else
                mImagePlus.setColorFilter(mColor);
        }
        // Clearing the busy flag here is what first lets the pay button respond.
        mButton.setTag(R.id.tag_click, null);
        ((MainActivity) context).showLoadingProgress(false);
    }

    /**
     * Scans the booking-count entries for the first one whose count equals the chosen number. For
     * entries with counts 1, 2 and 4, a count of 2 shows the second entry's options and stores
     * index 1 as the RecyclerView tag. A count of 3 finds no match, so the list is hidden, the
     * no-data layout shown and the pay button disabled. A null entry list is treated the same as
     * no match.
     */
    private void refreshPaymentList(int count) {
        for (int i = 0; mChoosePayMethod.getBookingCountToPointList() != null && i < mChoosePayMethod.getBookingCountToPointList().size(); i++) {
            if (mChoosePayMethod.getBookingCountToPointList().get(i).getBookingCount() == count) {//預約人數
                mAdapter_coursePay.setData(mChoosePayMethod.getBookingCountToPointList().get(i).getPointList());
                mAdapter_coursePay.notifyDataSetChanged();
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setTag(i); //存目前選擇預約人數_影響後來pointType
                mNodata.setVisibility(View.GONE);
                mButton.setEnabled(true);
                return;
            }
        }
        //沒有選預約人數
        mRecyclerView.setVisibility(View.GONE);
        mNodata.setVisibility(View.VISIBLE);
        mButton.setEnabled(false);
    }
    
    @Override
    public void returnValue(Object dialog, Object selectedBtn) {
        // Passes the dialog and the two tags stored on the tapped TextView to a new
        // APIDialogUtils.
        CustomDialog myDialog = (CustomDialog) dialog;
        new APIDialogUtils(context, myDialog, ((TextView) selectedBtn).getTag(R.id.tag_first), ((TextView) selectedBtn).getTag(R.id.tag_second));
    }

    @Override
    public void doCancel() {

    }

    /**
     * Assigned to the activity's no-network cancel button in init; a tap asks MainActivity to send
     * its no-network refresh notice.
     */
    private View.OnClickListener onRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((MainActivity) context).sendNoNetWrokRefreshObserver();
        }
    };

    /**
     * Requests the pay options for mScheduleId, calling FitnessAPI.HeadData before building the
     * service. A good reply is written to the file named choosePayMethod plus the schedule id
     * before it is shown, so init can show it later when offline.
     */
    private void API_choosePayMethod() {
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        Call<ChoosePayMethodResponse> ChoosePayMethodAPI = service.ChoosePayMethod(
                Cfg.BRAND_ID,
                mScheduleId,
                "1",
                "100");
        ChoosePayMethodAPI.enqueue(new Callback<ChoosePayMethodResponse>() {
            @Override
            public void onResponse(Call<ChoosePayMethodResponse> call, Response<ChoosePayMethodResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        FileUtils.writeToFile(MainActivity.context, "choosePayMethod" + mScheduleId, new Gson().toJson(response.body()));
                        Set_choosePayMethod(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    // On an HTTP error, the cached copy for this schedule is shown first.
                    // ExceptionUtils then gets the error body for 400, 401 and 403, and no body
                    // for other codes.
                    Gson gson = new Gson();
                    ChoosePayMethodResponse choosePayMethod = gson.fromJson(FileUtils.readFromFile(MainActivity.context, "choosePayMethod" + mScheduleId), new TypeToken<ChoosePayMethodResponse>() {
                    }.getType());
                    Set_choosePayMethod(choosePayMethod);
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else { //其他錯誤
                        new ExceptionUtils(context, mCallback, false, false, null, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<ChoosePayMethodResponse> call, Throwable t) {

                // A failed call also falls back to the cache before the network error is reported.
                Gson gson = new Gson();
                ChoosePayMethodResponse choosePayMethod = gson.fromJson(FileUtils.readFromFile(MainActivity.context, "choosePayMethod" + mScheduleId), new TypeToken<ChoosePayMethodResponse>() {
                }.getType());
                Set_choosePayMethod(choosePayMethod);
                //網路異常
                new ExceptionUtils(context, mCallback, false, false, null, 0);
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Builds the request from the current screen: the point type of the selected option in the
     * shown count entry, and the count parsed from mPayNow's text. Both indexes must point at
     * existing entries, which holds only after refreshPaymentList found a match.
     */
    private void API_reservationCourse() {
        int pointType = mChoosePayMethod.getBookingCountToPointList().get(Integer.valueOf(mRecyclerView.getTag().toString()))
                .getPointList().get(mAdapter_coursePay.getSelectedPosition()).getPointType();
        int howManyBooking = Integer.valueOf(mPayNow.getText().toString());
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        Call<ReservationCourseResponse> ReservationCourseAPI = service.ReservationCourse(
                Cfg.BRAND_ID,
                mScheduleId,
                new ReservationCourseData(pointType, howManyBooking));
        ReservationCourseAPI.enqueue(new Callback<ReservationCourseResponse>() {
            @Override
            public void onResponse(Call<ReservationCourseResponse> call, Response<ReservationCourseResponse> response) {
                // Every reply, good or not, clears the busy flag so the button can be tapped
                // again.
                mButton.setTag(R.id.tag_click, null);
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "Checkout_PayBtn_BookingRecord", null);
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                        // After a booking, message 100 goes to the course list and appointment
                        // record handlers, and to the search handler only while that screen is
                        // alive. The fragment then switches to the cancel page for the new booking
                        // order id.
                        Message msg = new Message();
                        msg.what = 100;
                        FragmentCourseAll.mFragmentCourseAllHandler.sendMessage(msg);

                        if (SearchCourseFragment.mSearchCourseFragmentIsAlive) {
                            Message msg2 = new Message();
                            msg2.what = 100;
                            SearchCourseFragment.mSearchCourseHandler.sendMessage(msg2);
                        }

                        Message msg3 = new Message();
                        msg3.what = 100;
                        FragmentMyAppointmentRecord.mMyAppointmentRecordHandler.sendMessage(msg3);

                        //到courseCancelFragment
                        ((MainActivity) context).changeCourseCancelFragment(response.body().getBookingOrderId());
                    }
                } else if (!response.isSuccessful()) {
                    // Only 400, 401 and 403 pass the error body on; other codes report with last
                    // argument 1.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else { //其他錯誤
                        new ExceptionUtils(context, mCallback, false, false, null, 1);
                    }
                }
            }

            @Override
            public void onFailure(Call<ReservationCourseResponse> call, Throwable t) {
                mButton.setTag(R.id.tag_click, null);
                // A timeout is reported with last argument 2, and any other failure with 1, the
                // same value the non-auth HTTP error path uses.
                if (t instanceof SocketTimeoutException) {
                    //逾時
                    new ExceptionUtils(context, mCallback, false, false, null, 2);
                } else {
                    //網路異常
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
        super.onDestroy();
        // Stops watching DataChange; the watcher was added in onCreateView.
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
        // A fragment coming back from the back stack starts neither the spinner nor a reload, so
        // its last loaded state stays on screen. Otherwise the spinner shows until
        // Set_choosePayMethod hides it.
        if (!mIsRestoredFromBackstack) { //還原stack 到詳細的頁面 返回 要停止讀取圖示
            ((MainActivity) context).showLoadingProgress(true);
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
}
