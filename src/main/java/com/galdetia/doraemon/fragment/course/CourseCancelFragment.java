/*
 * Displays one booked course order and runs its cancellation and its add-to-calendar flow. On
 * resume, init loads the order from the server when a network is available and writes its JSON to
 * a file keyed by the booking id; when offline, or when the request fails or returns a non-success
 * code, it reads that file back instead. Set_bookingOrderInfo fills the views and then clears the
 * tag_click tag on the bottom button. The click handler, the dialog callbacks and the cancel
 * request share that tag, so a new cancel dialog cannot open while one is showing or a cancel
 * request is pending. A successful cancel notifies other screens through their handlers and
 * navigates back, and calendar writes start with a permission request.
 */
package com.galdetia.doraemon.fragment.course;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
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
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.request.CancelReservationCourseData;
import com.galdetia.doraemon.data.response.course.BookingOrderInfoResponse;
import com.galdetia.doraemon.data.response.course.CancelReservationCourseResponse;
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
import com.galdetia.doraemon.utils.GoogleCalendarUtils;
import com.galdetia.doraemon.utils.ImageUtils;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.PermissionUtils;
import com.galdetia.doraemon.utils.SharedPreference;
import com.galdetia.doraemon.utils.myLog;
import com.galdetia.doraemon.view.CustomActionMenuDialog;
import com.galdetia.doraemon.view.CustomDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one booked course order and lets the user cancel it or add it to the calendar. The booking
 * id is kept per instance and saved with the instance state.
 */
public class CourseCancelFragment extends FitnessFragment implements DialogCallback {
    private static final String TAG = CourseCancelFragment.class.getSimpleName();
    private Context context;
    private View viewRoot;
    /**
     * The booking id of this instance, set by the constructor or setData and restored from the
     * saved instance state. It is the id this instance loads, caches and cancels.
     */
    private String mBookingOrderId;

    private DialogCallback mCallback;

    private RelativeLayout mFragmentLayout;
    private ImageView mImageCancel;

    private TextView mTitle;
    private TextView mSubtitle;
    private ImageView mTitleShadow;
    private NestedScrollView mNestedScrollView;
    private SimpleDraweeView mCourseInfoImage;

    private TextView mCourseName;
    private TextView mNotice;
    private TextView mPurchaseTime;
    private TextView mTeacher;
    private TextView mDate;
    private TextView mTime;
    private RelativeLayout mStoreLayout;
    private TextView mStore;
    private TextView mClassroom;

    private TextView mBookingTitle;
    private TextView mBookingInfo1;
    private TextView mBookingInfo2;
    private TextView mBookingInfo3;

    private WebView mCourseInfoDescription;

    private ImageView mCalendar;
    private RelativeLayout mButton;
    private TextView mButtonText;

    /**
     * Parsed from Cfg.baseBackgroundColor in findView and reused to tint the close and calendar
     * icons, the enabled button background and the dialog button texts, so findView must run
     * before any of those uses.
     */
    int color;

    /**
     * Registered on DataChange in onCreateView and removed in onDestroy; a change whose code is
     * 500 reruns init, which reloads the order from the server or from the cached file.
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
            }
        }
    };

    public CourseCancelFragment() {
    }

    @SuppressLint("ValidFragment")
    public CourseCancelFragment(String bookingOrderId) {
        this.mBookingOrderId = bookingOrderId;
    }

    public void setData(String bookingOrderId) {
        mBookingOrderId = bookingOrderId;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // The fragment is its own DialogCallback, so the dialogs and ExceptionUtils created here
        // report back to returnValue and doCancel below.
        this.mCallback = (this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            // The current value is the default, so an id set by the constructor or setData
            // survives when the bundle has no saved key.
            mBookingOrderId = bundle.getString("mBookingOrderId", mBookingOrderId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mBookingOrderId", mBookingOrderId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        viewRoot = inflater.inflate(R.layout.fragment_course_cancel, container, false);
        // java.util.Observable.addObserver skips an observer that is already registered, so
        // creating the view again for the same instance does not register the watcher twice.
        DataChange.getInstance().addObserver(watcher);
        findView();
        setListener();
        return viewRoot;
    }

    public void findView() {
        // Cfg.baseBackgroundColor must be a string Color.parseColor accepts; otherwise parseColor
        // throws IllegalArgumentException here.
        color = Color.parseColor(Cfg.baseBackgroundColor);

        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Returning true consumes every touch on the root layout, so taps do not fall through to
        // views lying underneath this fragment.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        mImageCancel = (ImageView) viewRoot.findViewById(R.id.img_cancel);
        mImageCancel.setColorFilter(color);

        mTitle = (TextView) viewRoot.findViewById(R.id.textview_fragment_title);
        mSubtitle = (TextView) viewRoot.findViewById(R.id.textview_fragment_subtitle);

        mTitleShadow = (ImageView) viewRoot.findViewById(R.id.img_title_shadow);
        mNestedScrollView = (NestedScrollView) viewRoot.findViewById(R.id.nested_scroll);
        mCourseInfoImage = (SimpleDraweeView) viewRoot.findViewById(R.id.course_details_img);
        mCourseName = (TextView) viewRoot.findViewById(R.id.textview_title);
        mNotice = (TextView) viewRoot.findViewById(R.id.textview_notice);
        mPurchaseTime = (TextView) viewRoot.findViewById(R.id.textview_purchase_time);
        mTeacher = (TextView) viewRoot.findViewById(R.id.textview_teacher);
        mDate = (TextView) viewRoot.findViewById(R.id.textview_date);
        mTime = (TextView) viewRoot.findViewById(R.id.textview_time);
        mStoreLayout = (RelativeLayout) viewRoot.findViewById(R.id.store_layout);
        mStore = (TextView) viewRoot.findViewById(R.id.textView_store);
        mClassroom = (TextView) viewRoot.findViewById(R.id.textView_classroom);
        mBookingTitle = (TextView) viewRoot.findViewById(R.id.textview_booking_title);
        mBookingInfo1 = (TextView) viewRoot.findViewById(R.id.textview_bookinfo_1);
        mBookingInfo2 = (TextView) viewRoot.findViewById(R.id.textview_bookinfo_2);
        mBookingInfo3 = (TextView) viewRoot.findViewById(R.id.textview_bookinfo_3);
        mCourseInfoDescription = (WebView) viewRoot.findViewById(R.id.webview_description);
        mCalendar = (ImageView) viewRoot.findViewById(R.id.imageview_calendar);
        mCalendar.setColorFilter(color);
        mButton = (RelativeLayout) viewRoot.findViewById(R.id.rl_bottom);
        mButtonText = (TextView) viewRoot.findViewById(R.id.textview_bottom);
    }

    public void init() {
        ((MainActivity) context).mNoNetWorkCancel.setOnClickListener(onRefresh);
        // Offline, the cached JSON from the last successful load is used. When no file exists and
        // the read yields null, Gson returns null and Set_bookingOrderInfo leaves the views empty.
        if (NetworkUtils.hasNetwork(context, 0)) {
            API_bookingOrderInfo();
        } else {
            BookingOrderInfoResponse bookingOrderInfo = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "bookingOrderInfo" + mBookingOrderId), new TypeToken<BookingOrderInfoResponse>() {
            }.getType());
            Set_bookingOrderInfo(bookingOrderInfo);
        }
    }

    private void Set_bookingOrderInfo(BookingOrderInfoResponse bookingOrderInfo) {
        if (bookingOrderInfo != null) {
            mTitle.setText(bookingOrderInfo.getTitle());
            mSubtitle.setText(bookingOrderInfo.getNotice());
            //  BookingOrderInfoResponse.Photo
            new ImageUtils(
                    bookingOrderInfo.getPhoto().getUrl(),
                    mCourseInfoImage,
                    bookingOrderInfo.getPhoto().getFilename());

            mCourseName.setText(bookingOrderInfo.getTitle());
            mNotice.setText(bookingOrderInfo.getNotice());
            mPurchaseTime.setText(bookingOrderInfo.getPurchaseTime());
            mTeacher.setText(bookingOrderInfo.getTeacher());
            mDate.setText(bookingOrderInfo.getDateTime().getLeft());
            mTime.setText(bookingOrderInfo.getDateTime().getRight());

            mStore.setText(bookingOrderInfo.getStoreName());

            // The stored string is parsed with Boolean.valueOf, so only "true" (any case) shows
            // the store row; a missing value or any other text hides it. The result is also
            // written back to the shared Cfg.isMultiStore.
            if (SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string") != null) {
                Cfg.isMultiStore = Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string"));
            } else {
                Cfg.isMultiStore = false;
            }

            if (Cfg.isMultiStore) {
                mStoreLayout.setVisibility(RelativeLayout.VISIBLE);
            } else {
                mStoreLayout.setVisibility(RelativeLayout.GONE);
            }

            mClassroom.setText(bookingOrderInfo.getClassroom());

            mBookingTitle.setText(bookingOrderInfo.getBookingLogSectionTitle());
            mBookingInfo1.setText(bookingOrderInfo.getBookingInfo().getLeft());
            // The booking count stored here is what the button click handler checks: a null tag
            // means no order has been shown yet, and a count other than 1 switches to the
            // multiple-booking dialog text.
            mBookingInfo1.setTag(bookingOrderInfo.getBookingCount());
            mBookingInfo2.setText(bookingOrderInfo.getBookingInfo().getRight());
            mBookingInfo3.setText(bookingOrderInfo.getAttendStatus());
            // A missing or empty colour string keeps the text view's current colour instead of
            // passing it to Color.parseColor.
            if (bookingOrderInfo.getAttendStatusColor() != null && bookingOrderInfo.getAttendStatusColor().toString().length() > 0) {
                mBookingInfo3.setTextColor(Color.parseColor(bookingOrderInfo.getAttendStatusColor()));
            }

            // The description is treated as HTML markup and loaded with a null base URL.
            mCourseInfoDescription.loadDataWithBaseURL(null, bookingOrderInfo.getDescription(), "text/html", "utf-8", null);
            mButtonText.setText(bookingOrderInfo.getPageButton().getTitle());
            mButton.setEnabled(bookingOrderInfo.getPageButton().isIsEnabled());
            // Only an enabled button gets the tinted rounded background; a disabled one keeps
            // whatever background the layout gives it.
            if (bookingOrderInfo.getPageButton().isIsEnabled()) {
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(color);
                mButton.setBackground(gd);
            }

            // The click handler reads this maximum back as view.getTag() and passes it to the
            // dialog's isShowSelect.
            mButton.setTag(bookingOrderInfo.getMaxCancel());

            // Reads the texts just set above, so it must run after them. It uses the first ten
            // characters of the date, and the time text split on "-": "10:00 - 11:00" gives start
            // "10:00" and end "11:00". The icon is enabled and tinted only when hasCalendar
            // returns true; otherwise it is disabled and gray.
            boolean calendarEnable = new GoogleCalendarUtils().hasCalendar(context,
                    mTitle.getText().toString(), "",
                    mDate.getText().toString().substring(0, 10),
                    mTime.getText().toString().split("-")[0].trim(),
                    mTime.getText().toString().split("-")[1].trim());

            mCalendar.setEnabled(calendarEnable);
            if (calendarEnable)
                mCalendar.setColorFilter(color);
            else
                mCalendar.setColorFilter(context.getResources().getColor(R.color.fitness_gray));


        }
        // Runs even when the order is null. The button still cannot cancel in that case, because
        // the click handler also needs the booking-count tag, which is set only when an order is
        // shown.
        mButton.setTag(R.id.tag_click, null);
        ((MainActivity) context).showLoadingProgress(false);
    }

    private void API_bookingOrderInfo() {
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);

        //CallAPI。查詢課程訂單。
        Call<BookingOrderInfoResponse> BookingOrderInfoAPI = service.BookingOrderInfo(
                Cfg.BRAND_ID,
                mBookingOrderId
        );

        BookingOrderInfoAPI.enqueue(new Callback<BookingOrderInfoResponse>() {
            @Override
            public void onResponse(Call<BookingOrderInfoResponse> call, Response<BookingOrderInfoResponse> response) {

                // For a successful Retrofit response the error body is null, so the body is cached
                // under "bookingOrderInfo" plus the id and then shown. A later offline init reads
                // this same file.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        FileUtils.writeToFile(MainActivity.context, "bookingOrderInfo" + mBookingOrderId, new Gson().toJson(response.body()));
                        Set_bookingOrderInfo(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    // On a non-success code the last cached copy is shown first, then the error is
                    // reported. Codes 400, 401 and 403 pass the error body to ExceptionUtils; any
                    // other code, such as 500, uses the variant without a body.
                    BookingOrderInfoResponse bookingOrderInfo = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "bookingOrderInfo" + mBookingOrderId), new TypeToken<BookingOrderInfoResponse>() {
                    }.getType());
                    Set_bookingOrderInfo(bookingOrderInfo);
                    if (response.code() != 400 && response.code() != 401 && response.code() != 403) {
                        new ExceptionUtils(context, mCallback, false, false, null, 0);
                    } else {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<BookingOrderInfoResponse> call, Throwable t) {
                // A transport failure also falls back to the cached copy and then reports through
                // ExceptionUtils with no response body.
                BookingOrderInfoResponse bookingOrderInfo = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "bookingOrderInfo" + mBookingOrderId), new TypeToken<BookingOrderInfoResponse>() {
                }.getType());
                Set_bookingOrderInfo(bookingOrderInfo);
                new ExceptionUtils(context, mCallback, false, false, null, 0);

                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    /**
     * paynow is the value chosen in the cancel dialog (getPayNow), converted to Integer and sent
     * in the request body along with the brand and booking id.
     */
    private void API_cancelReservationCourse(Integer paynow) {
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);

        //CallAPI。取消課程預約。
        Call<CancelReservationCourseResponse> CancelReservationCourseAPI = service.CancelReservationCourse(Cfg.BRAND_ID, mBookingOrderId, new CancelReservationCourseData(paynow)
        );

        CancelReservationCourseAPI.enqueue(new Callback<CancelReservationCourseResponse>() {
            @Override
            public void onResponse(Call<CancelReservationCourseResponse> call, Response<CancelReservationCourseResponse> response) {
                if (response.isSuccessful()) {
                    // Any successful response clears the click guard, so the button can open the
                    // dialog again.
                    mButton.setTag(R.id.tag_click, null);
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        // The toast shows the title of the message the server returns; the screen
                        // then closes with onBackPressed after the handlers are notified.
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "BookingRecord_CancelBookingBtnY", null);
                        Toast.makeText(context, response.body().getMessage().getTitle(), Toast.LENGTH_SHORT).show();

                        // A separate Message object is built for each handler because Android
                        // rejects sending a Message that is already queued.
                        Message msg = new Message();
                        msg.what = 100;
                        FragmentCourseAll.mFragmentCourseAllHandler.sendMessage(msg);

                        // The search screen's handler is messaged only while its alive flag is
                        // set; the course list and appointment record handlers are always
                        // messaged.
                        if (SearchCourseFragment.mSearchCourseFragmentIsAlive) {
                            Message msg1 = new Message();
                            msg1.what = 100;
                            SearchCourseFragment.mSearchCourseHandler.sendMessage(msg1);
                        }

                        Message msg2 = new Message();
                        msg2.what = 100;
                        FragmentMyAppointmentRecord.mMyAppointmentRecordHandler.sendMessage(msg2);

                        ((MainActivity) context).onBackPressed();
                    }
                } else if (!response.isSuccessful()) {
                    // On a non-success cancel the click guard is not cleared here. Codes 400, 401
                    // and 403 pass the error body, and other codes use the bodiless variant with
                    // its last argument set to 1.
                    if (response.code() != 400 && response.code() != 401 && response.code() != 403) {
                        new ExceptionUtils(context, mCallback, false, false, null, 1);
                    } else {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<CancelReservationCourseResponse> call, Throwable t) {
                mButton.setTag(R.id.tag_click, null);
                // A SocketTimeoutException is reported with a different last argument than other
                // failures; in both cases the guard is cleared first so the user can retry.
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

        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling is capped at 400 pixels for the fade. At scrollY 200 the alpha is 200
                // * 255 / 400 = 127, and at 400 or more it is 255, so the title and subtitle are
                // fully opaque.
                int totalScrollRange = 400;
                if (scrollY > totalScrollRange) {
                    scrollY = totalScrollRange;
                }
                // The title shadow shows for any scroll below the top and hides again at scrollY
                // 0.
                mTitleShadow.setVisibility(scrollY > 0 ? View.VISIBLE : View.GONE);

                // Reading a color resource as a string gives its "#AARRGGBB" form, so substring(3)
                // drops the "#" and the two alpha digits and leaves the six RGB hex digits parsed
                // below.
                String ColorStr_subtitle = context.getResources().getString(R.color.fitness_gray).substring(3);

                // Parse the red, green and blue components of the gray color
                int sourceR_1 = Integer.parseInt(ColorStr_subtitle.substring(0, 2), 16);
                int sourceG_1 = Integer.parseInt(ColorStr_subtitle.substring(2, 4), 16);
                int sourceB_1 = Integer.parseInt(ColorStr_subtitle.substring(4, 6), 16);

                // abs keeps the alpha from going negative; because scrollY is capped above, the
                // alpha never exceeds 255.
                int tmep = Math.abs(scrollY) * 255 / totalScrollRange;
                mTitle.setTextColor(Color.argb(tmep, 0, 0, 0));
                mSubtitle.setTextColor(Color.argb(tmep, sourceR_1, sourceG_1, sourceB_1));
            }
        });
        mImageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "BookingRecord_Close", null);
                Cfg.account_id = "003";
                getActivity().onBackPressed();
            }
        });

        mCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "BookingRecord_AddToCalendar", null);
                // Asks for both calendar permissions together; the grant result comes back through
                // onRequestPermissionsResult.
                PermissionUtils.checkPermissionArray(CourseCancelFragment.this, new String[]{"android.permission.WRITE_CALENDAR", "android.permission.READ_CALENDAR"});
            }
        });

        // The guard starts set, so clicks do nothing until Set_bookingOrderInfo clears it after
        // the order has been displayed.
        mButton.setTag(R.id.tag_click, true);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both conditions must hold: no dialog or request in progress (guard null) and an
                // order loaded (booking-count tag present). Setting the guard right away stops a
                // second tap from opening another dialog.
                if (mButton.getTag(R.id.tag_click) == null && mBookingInfo1.getTag() != null) {
                    mButton.setTag(R.id.tag_click, true);
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "BookingRecord_CancelBookingBtn", null);
                    String title = context.getResources().getString(R.string.fragment_courseinfo_appointment_cancel_dialog_title);
                    String contextmsg = mCourseName.getText().toString() + "\n" + mDate.getText().toString() + " " + mTime.getText().toString();
                    // The tag holds the Integer booking count. Any count other than 1 uses the
                    // multiple-booking title and puts a hint line above the course name, date and
                    // time.
                    if ((int) mBookingInfo1.getTag() != 1) {
                        title = context.getResources().getString(R.string.fragment_courseinfo_appointment_cancel_dialog_title_multiple);
                        contextmsg = context.getResources().getString(R.string.fragment_courseinfo_appointment_cancel_dialog_context_hint) + "\n" + contextmsg;
                    }

                    ArrayList<String> btn = new ArrayList<String>();
                    btn.add(context.getResources().getString(R.string.custom_dialog_confirm));

                    final CustomActionMenuDialog myDialog = new CustomActionMenuDialog();
                    myDialog.initDialog(getActivity(), mCallback,
                            title,
                            contextmsg,
                            btn);

                    // The selection part of the dialog is shown only for a booking count other
                    // than 1, and the maximum comes from the button's tag set in
                    // Set_bookingOrderInfo.
                    myDialog.isShowSelect((int) mBookingInfo1.getTag() != 1, (Integer) view.getTag());

                    myDialog.showDialog();
                    myDialog.txtButton1.setTextColor(color);
                    myDialog.txtButtonCancel.setTextColor(color);

                    myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a network the dialog stays open and the guard stays set;
                            // with one, the cancel request starts and the dialog closes while the
                            // request is pending.
                            if (NetworkUtils.hasNetwork(CourseCancelFragment.this.context, 1)) {
                                API_cancelReservationCourse(Integer.valueOf(myDialog.getPayNow()));
                                myDialog.onDismiss();
                            }
                        }
                    });

                    myDialog.txtButtonCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "BookingRecord_CancelBookingBtnN", null);
                            // Closing the dialog with its cancel button clears the guard; a
                            // dismissal reported through doCancel does the same.
                            mButton.setTag(R.id.tag_click, null);
                            myDialog.onDismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled here: when verifyPermissions accepts every grant result
        // the add-to-calendar dialog opens, and a denial does nothing. Other codes go to the
        // superclass.
        switch (requestCode) {
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    callWriteCalendar();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Asks for confirmation, then writes an event built from the displayed title, date and time,
     * and re-checks it to refresh the calendar icon.
     */
    private void callWriteCalendar() {
        String contextmsg = context.getResources().getString(R.string.fragment_cancel_add_google_calendar_context);
        ArrayList<String> btn = new ArrayList<String>();
        btn.add(context.getResources().getString(R.string.custom_dialog_confirm));

        final CustomActionMenuDialog myDialog = new CustomActionMenuDialog();
        myDialog.initDialog(getActivity(), mCallback,
                "",
                contextmsg,
                btn);

        // No selection part in this dialog, unlike the multiple-booking cancel dialog.
        myDialog.isShowSelect(false, 0);

        myDialog.showDialog();
        myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time must contain "-" and the date at least ten characters. Otherwise the
                // parsing throws inside this try, and the user sees the failure toast instead of a
                // crash.
                try {
                    new GoogleCalendarUtils().setCalendar(context,
                            mTitle.getText().toString(), "",
                            mDate.getText().toString().substring(0, 10),
                            mTime.getText().toString().split("-")[0].trim(),
                            mTime.getText().toString().split("-")[1].trim());

                    // Re-queries after writing, so the icon reflects whether hasCalendar now finds
                    // the event rather than assuming the write succeeded.
                    boolean calendarEnable = new GoogleCalendarUtils().hasCalendar(context,
                            mTitle.getText().toString(), "",
                            mDate.getText().toString().substring(0, 10),
                            mTime.getText().toString().split("-")[0].trim(),
                            mTime.getText().toString().split("-")[1].trim());
                    mCalendar.setEnabled(calendarEnable);
                    if (calendarEnable)
                        mCalendar.setColorFilter(color);
                    else
                        mCalendar.setColorFilter(context.getResources().getColor(R.color.fitness_gray));

                    Toast.makeText(context, context.getResources().getString(R.string.fragment_cancel_add_google_calendar_success), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(context, context.getResources().getString(R.string.fragment_cancel_add_google_calendar_fault), Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed after both the success and the failure toast.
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
        // Unregisters the watcher added in onCreateView so DataChange does not keep this fragment
        // reachable or call init on it after destruction.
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
        // The inherited flag skips the reload when the fragment is resumed from the back stack.
        // Otherwise the loading indicator shows until Set_bookingOrderInfo hides it.
        if (!mIsRestoredFromBackstack) {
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
    // get the result from dialog.

    @Override
    public void returnValue(Object object, final Object selectedBtn) {
        // The dialog object is cast to CustomDialog, and the selected TextView's tag_first and
        // tag_second tags are handed to APIDialogUtils with it.
        CustomDialog myDialog = (CustomDialog) object;
        new APIDialogUtils(context, myDialog,
                ((TextView) selectedBtn).getTag(R.id.tag_first),
                ((TextView) selectedBtn).getTag(R.id.tag_second));
    }

    @Override
    public void doCancel() {
        Log.d("bear", "Dialog Cancel");
        // A dismissed dialog clears the click guard, so the cancel button accepts clicks again.
        mButton.setTag(R.id.tag_click, null);
    }

    /**
     * init attaches this listener to MainActivity's no-network cancel view; a click asks
     * MainActivity to notify its refresh observers.
     */
    private View.OnClickListener onRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity) context).sendNoNetWrokRefreshObserver();
        }
    };
}
