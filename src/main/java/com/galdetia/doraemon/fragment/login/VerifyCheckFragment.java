/*
 * Second sign-up step, where the user enters the code sent to Cfg.phoneNumber and submits it to
 * the verify-check endpoint. Creating the view posts message 102 to FragmentMyAccountInfo's
 * handler, and the static verifyCheckHandler lets other code start the 180-second resend countdown
 * with message 200. A successful check stores the code in Cfg.confirmCode and moves the verify
 * pager to page 2. Resend calls verify-phone again, locks the resend button and runs the shared
 * CountDownTimer, whose onFinish unlocks it. The can't-receive button requests CALL_PHONE, and
 * once the permission is granted it offers to dial the store phone read from a cached JSON file.
 */
package com.galdetia.doraemon.fragment.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.request.VerifyCheckData;
import com.galdetia.doraemon.data.request.VerifyPhoneData;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;
import com.galdetia.doraemon.data.response.login.VerifyCheckResponse;
import com.galdetia.doraemon.data.response.login.VerifyPhoneResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.fragment.my.FragmentMyAccountInfo;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.utils.APIDialogUtils;
import com.galdetia.doraemon.utils.DialogCallback;
import com.galdetia.doraemon.utils.ExceptionUtils;
import com.galdetia.doraemon.utils.FileUtils;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.PermissionUtils;
import com.galdetia.doraemon.utils.myLog;
import com.galdetia.doraemon.view.CustomDialog;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Response;

public class VerifyCheckFragment extends FitnessFragment implements View.OnClickListener, DialogCallback {

    private static final String TAG = VerifyCheckFragment.class.getSimpleName();
    /**
     * Static and reassigned in every onCreate, so it always points at the handler of the most
     * recently created instance.
     */
    public static Handler verifyCheckHandler;
    int color;
    private Button mVerifyCheckBtnStep2, mVerifyCheck_btn_resend, mVerifyCheck_btn_cant_receive;
    private EditText mVerifyCheckEditText;
    private TextView mSubtitle;
    private View viewRoot;
    private Context context;
    private RelativeLayout mFragmentLayout;

    private DialogCallback mCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        mCallback = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread for onCreate, so countdown starts triggered by message 200 run there.
        verifyCheckHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 200:
                        CountDownTimer();
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_verify_check, container, false);
        // Message 102 goes to a static handler of FragmentMyAccountInfo, so that handler must
        // already exist when this view is inflated, or sendMessage fails with a
        // NullPointerException.
        Message msg = new Message();
        msg.what = 102;
        FragmentMyAccountInfo.mMyAppointmentInfoHandler.sendMessage(msg);
        findView();
        setListener();
        return viewRoot;
    }

    private void findView() {
        color = Color.parseColor(Cfg.baseBackgroundColor);
        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Returning true consumes every touch that reaches the root layout and is not taken by a
        // child, so it never passes through to views behind this page.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mSubtitle = (TextView) viewRoot.findViewById(R.id.verify_check_text_01);
        // Cfg.phoneNumber is formatted into the subtitle here and again in setUserVisibleHint,
        // because the earlier step can change it after this view is built.
        mSubtitle.setText(context.getResources().getString(R.string.register_check_string_01, Cfg.phoneNumber));

        mVerifyCheckEditText = (EditText) viewRoot.findViewById(R.id.verifyCheck_editText);
        mVerifyCheckBtnStep2 = (Button) viewRoot.findViewById(R.id.verifyCheck_btn_step2);
        mVerifyCheck_btn_resend = (Button) viewRoot.findViewById(R.id.verifyCheck_btn_resend);
        mVerifyCheck_btn_cant_receive = (Button) viewRoot.findViewById(R.id.verifyCheck_btn_cant_receive);
    }

    private void setListener() {
        mVerifyCheckEditText.addTextChangedListener(new InputValidator());
        mVerifyCheckBtnStep2.setOnClickListener(this);
        mVerifyCheck_btn_resend.setOnClickListener(this);
        mVerifyCheck_btn_cant_receive.setOnClickListener(this);
    }

    @Override
    public void returnValue(Object object, Object selectedBtn) {
        final CustomDialog myDialog = (CustomDialog) object;
        // Unlike the register step, this only hands the dialog and the two button tags to
        // APIDialogUtils and clears no temporary state.
        APIDialogUtils apiDialogUtils = new APIDialogUtils(context, myDialog, ((TextView) selectedBtn).getTag(R.id.tag_first), ((TextView) selectedBtn).getTag(R.id.tag_second));
    }

    @Override
    public void doCancel() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.verifyCheck_btn_step2:
                // The analytics event and the verify call both depend on the network check.
                if (NetworkUtils.hasNetwork(context, 1)) {
                    // Firebase Analytics
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "LoginVerifyStep2_NextBtn", null);

                    if (NetworkUtils.hasNetwork(context, 1)) {
                        API_verifyCheck();
                    }
                }
                break;
            case R.id.verifyCheck_btn_resend:
                if (NetworkUtils.hasNetwork(context, 1)) {
                    API_verifyPhone(Cfg.phoneNumber);
                }

                // Firebase Analytics
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "LoginVerifyStep2_ResendBtn", null);
                // The button is locked and the countdown started even when the network check above
                // fails, so the button stays disabled for the full countdown either way.
                mVerifyCheck_btn_resend.setBackground(context.getResources().getDrawable(R.drawable.button_create_account_lock));
                mVerifyCheck_btn_resend.setTextColor(context.getResources().getColor(R.color.dimgray));
                mVerifyCheck_btn_resend.setEnabled(false);
                CountDownTimer();
                break;
            case R.id.verifyCheck_btn_cant_receive:
                // callPhone runs from onRequestPermissionsResult once CALL_PHONE is granted.
                PermissionUtils.checkPermissionArray(this, new String[]{Manifest.permission.CALL_PHONE});
                break;
        }
    }

    //-----------------FitnessAPI begin--------------------------------
    private void API_verifyCheck() {
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        // The code is taken from the field at the moment of sending, paired with Cfg.phoneNumber
        // set by the earlier step.
        Call<VerifyCheckResponse> VerifyCheckAPI = service.VerifyCheck(Cfg.BRAND_ID, new VerifyCheckData(Cfg.phoneNumber, mVerifyCheckEditText.getText().toString()));
        VerifyCheckAPI.enqueue(new retrofit2.Callback<VerifyCheckResponse>() {

            @Override
            public void onResponse(Call<VerifyCheckResponse> call, Response<VerifyCheckResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        myLog.d(TAG, "onResponse " + response.isSuccessful());
                        myLog.d(TAG, response.body().getUserId());
                        myLog.d(TAG, response.body().getAccount());
                        // The field is read again when the response arrives, so confirmCode holds
                        // whatever the field contains at that moment.
                        Cfg.confirmCode = mVerifyCheckEditText.getText().toString();
                        // Firebase Analytics
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "LoginVerifyStep3", null);

                        // Page index 2 of the verify pager follows a successful check, and then a
                        // short success toast is shown.
                        VerifyFragment.changeVerifyViewPager(2);
                        Toast.makeText(context, context.getResources().getString(R.string.verify_2_success), Toast.LENGTH_SHORT).show();
                    }
                } else if (!response.isSuccessful()) {
                    // Error mapping is the same as in the other calls: 400, 401 and 403 pass the
                    // body in mode 0, other statuses use mode 1, and timeouts use mode 2.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ExceptionUtils(context, mCallback, false, false, null, 1);
                    }
                }
            }

            @Override
            public void onFailure(Call<VerifyCheckResponse> call, Throwable t) {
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
     * Asks the server to send a new code to the account; success only overwrites Cfg.USER_ID and
     * Cfg.phoneNumber with the returned values, and does not change the page.
     */
    private void API_verifyPhone(String account) {

        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        Call<VerifyPhoneResponse> VerifyPhoneAPI = service.VerifyPhone(Cfg.BRAND_ID, new VerifyPhoneData(account));
        VerifyPhoneAPI.enqueue(new retrofit2.Callback<VerifyPhoneResponse>() {

            @Override
            public void onResponse(Call<VerifyPhoneResponse> call, Response<VerifyPhoneResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        myLog.d(TAG, "onResponse " + response.isSuccessful());
                        myLog.d(TAG, response.body().getUserId());
                        myLog.d(TAG, response.body().getAccount());
                        Cfg.USER_ID = response.body().getUserId();
                        Cfg.phoneNumber = response.body().getAccount();
                    }
                } else if (!response.isSuccessful()) {
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ExceptionUtils(context, mCallback, false, false, null, 1);
                    }
                }
            }

            @Override
            public void onFailure(Call<VerifyPhoneResponse> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {
                    new ExceptionUtils(context, mCallback, false, false, null, 2);
                } else {
                    new ExceptionUtils(context, mCallback, false, false, null, 1);
                }

                myLog.d(TAG, "onFailure " + t.getMessage());

            }
        });
    }
    //-----------------FitnessAPI end--------------------------------

    public void CountDownTimer() {
        // Starts the single per-instance timer; both the resend click and handler message 200 lead
        // here.
        mCountDownTimer.start();
    }

    /**
     * Runs for 180 000 ms with a tick every 1 000 ms, so it counts down from about 3:00 while
     * updating the resend label.
     */
    public CountDownTimer mCountDownTimer = new CountDownTimer(180 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Any exception while updating the label is swallowed, leaving the previous text on
            // screen.
            try {
                // Formatting the remaining milliseconds as a time in UTC keeps the device's zone
                // offset out of the result, so 125 000 ms shows as 02:05.
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                mVerifyCheck_btn_resend.setText(context.getResources().getString(R.string.register_check_string_03, sdf.format(millisUntilFinished)));
            } catch (Exception e) {
            }
        }

        @Override
        public void onFinish() {
            try {
                // Restores the resend label and draws a white button with a 3 px outline in the
                // configured color, with matching text, before it is enabled again.
                mVerifyCheck_btn_resend.setText(context.getResources().getString(R.string.register_check_string_05));
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(20);
                gd.setColor(context.getResources().getColor(R.color.fitness_white));
                gd.setStroke(3, color);
                mVerifyCheck_btn_resend.setBackground(gd);
                mVerifyCheck_btn_resend.setTextColor(color);
                mVerifyCheck_btn_resend.setEnabled(true);
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, so the timer does not keep touching this fragment's
        // views after it is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Same scheme as the register step: the configured color and enabled when true, the gray line
     * color and disabled when false, with a 20 px corner radius.
     */
    public void controlLoginBtn(boolean isAble) {
        if (isAble) {
            mVerifyCheckBtnStep2.setEnabled(true);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(20);
            gd.setColor(color);
            mVerifyCheckBtnStep2.setBackground(gd);
        } else {
            mVerifyCheckBtnStep2.setEnabled(false);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(20);
            gd.setColor(context.getResources().getColor(R.color.fitness_gray_line));
            mVerifyCheckBtnStep2.setBackground(gd);
        }
    }

    private class InputValidator implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any non-empty text, including spaces, enables the next button; the server decides
            // whether the code is valid.
            if (!mVerifyCheckEditText.getText().toString().isEmpty()) {
                controlLoginBtn(true);
            } else {
                controlLoginBtn(false);
            }
        }
    }

    private void callPhone() {
        // Store info comes from the cached "infoStore" file parsed with Gson; the dialog appears
        // only when that data contains a phone entry.
        Gson gson = new Gson();
        InfoStoreResponse infoStore = gson.fromJson(FileUtils.readFromFile(MainActivity.context, "infoStore"), new TypeToken<InfoStoreResponse>() {
        }.getType());

        if (infoStore.getPhone() != null) {
            final CustomDialog myDialog = new CustomDialog();
            ArrayList<String> btn = new ArrayList<>();
            btn.add(context.getResources().getString(R.string.call_store_cancel));
            btn.add(context.getResources().getString(R.string.call_store_confirm));
            myDialog.showDialog((Activity) context, context.getResources().getString(R.string.call_store), infoStore.getPhone().getText(), btn);
            // The first button only dismisses the dialog; the second starts an ACTION_CALL to the
            // store number and then dismisses it.
            myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myDialog.onDismiss();
                }
            });
            myDialog.txtButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // The tel: URI is built from the stored phone text exactly as saved, and
                    // ACTION_CALL dials directly, which is why CALL_PHONE must be granted first.
                    callIntent.setData(Uri.parse("tel:" + infoStore.getPhone().getText()));
                    startActivity(callIntent);
                    myDialog.onDismiss();
                }
            });

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The dialer dialog appears only for request code 1 when PermissionUtils.verifyPermissions
        // accepts the grant results; every other case is passed on to the superclass.
        if (requestCode == 1 && PermissionUtils.verifyPermissions(grantResults)) {
            callPhone();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mSubtitle.setText(context.getResources().getString(R.string.register_check_string_01, Cfg.phoneNumber));
            Log.d(TAG, TAG + " is visible.");
        } else {
            Log.d(TAG, TAG + " is not visible.");
        }
    }
}
