/*
 * Drives the second sign-up step, where the user enters the verification code sent to the phone
 * number held in Cfg. A successful check saves the code in Cfg.confirmCode and moves
 * RegisterFragment's pager to page 2. A 180-second countdown locks the resend button; it is
 * started by message 200 on the static handler or by pressing resend, and its finish unlocks the
 * button. Both Retrofit calls send HTTP errors and failures to ExceptionUtils, with this fragment
 * as the dialog callback. The "can't receive" button asks for CALL_PHONE, and a granted result
 * with request code 1 offers to call the store phone cached in a file.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.request.RegisterCheckData;
import com.galdetia.doraemon.data.request.RegisterPhoneData;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;
import com.galdetia.doraemon.data.response.login.RegisterCheckResponse;
import com.galdetia.doraemon.data.response.login.RegisterPhoneResponse;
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

public class RegisterCheckFragment extends FitnessFragment implements View.OnClickListener, DialogCallback {

    /**
     * Static so other classes can post to it; each onCreate replaces it with a handler bound to
     * the creating thread's looper.
     */
    public static Handler registerCheckHandler;
    private static final String TAG = RegisterCheckFragment.class.getSimpleName();
    private View viewRoot;
    private  Context context;
    private TextView mSubtitle;
    private EditText mRegisterCheckEditText;
    private Button mRegisterCheckBtnStep2;
    private RelativeLayout mFragmentLayout;
    /**
     * Set to this fragment in onAttach and passed to every ExceptionUtils so its dialogs report
     * back through returnValue.
     */
    private DialogCallback mCallback;//通用dialog的callback
    private Button registerCheck_btn_resend;
    private Button registerCheck_btn_cant_receive;
    /**
     * Theme colour parsed in findView; used for the enabled step-2 fill and for the resend
     * button's stroke and text once the countdown ends.
     */
    int color;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the host Activity; later code casts it to MainActivity for analytics and to
        // Activity for dialogs, so the host must be a MainActivity.
        context = (Activity) activity;
        mCallback = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()............");
        super.onCreate(savedInstanceState);


        registerCheckHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only what 200 is handled: it starts the resend countdown. Any other value is
                // ignored.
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
        viewRoot = inflater.inflate(R.layout.fragment_register_check, container, false);
        // Posts what 102 to FragmentMyAccountInfo's static handler each time this view is
        // inflated, so that handler must already be non-null.
        Message msg = new Message();
        msg.what = 102;
        FragmentMyAccountInfo.mMyAppointmentInfoHandler.sendMessage(msg);
        // findView must run before setListener, which attaches listeners to the views it looks up.
        findView();
        setListener();
        return viewRoot;
    }

    private void findView() {
        // Parsed before any button styling, because controlLoginBtn and the timer's onFinish read
        // this field.
        color = Color.parseColor(Cfg.baseBackgroundColor);
        mSubtitle = (TextView) viewRoot.findViewById(R.id.register_check_text_01);
        // Puts the current Cfg.phoneNumber into the subtitle string; setUserVisibleHint repeats
        // this, because a resend can change the number.
        mSubtitle.setText(context.getResources().getString(R.string.register_check_string_01,Cfg.phoneNumber));
        mRegisterCheckEditText = (EditText) viewRoot.findViewById(R.id.registerCheck_editText);
        mRegisterCheckBtnStep2 = (Button) viewRoot.findViewById(R.id.registerCheck_btn_step2);
        registerCheck_btn_resend = (Button) viewRoot.findViewById(R.id.registerCheck_btn_resend);
        registerCheck_btn_cant_receive = (Button) viewRoot.findViewById(R.id.registerCheck_btn_cant_receive);
    }


    private void setListener() {
        mRegisterCheckEditText.addTextChangedListener(new InputValidator());
        mRegisterCheckBtnStep2.setOnClickListener(this);
        registerCheck_btn_resend.setOnClickListener(this);
        registerCheck_btn_cant_receive.setOnClickListener(this);
    }

    @Override
    public void returnValue(Object dialog, Object btn) {
        CustomDialog myDialog = (CustomDialog) dialog;
        APIDialogUtils dialogUtils = new APIDialogUtils(context, myDialog,
                ((TextView) btn).getTag(R.id.tag_first), ((TextView) btn).getTag(R.id.tag_second));
    }

    @Override
    public void doCancel() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.registerCheck_btn_step2:
                // Analytics is logged and the check is sent only when a network is reported.
                if (NetworkUtils.hasNetwork(context, 1)) {
                    //Firebase
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics,
                            "SignUpStep2_NextBtn", null);

                    if (NetworkUtils.hasNetwork(context, 1)) {
                        API_registerCheck();
                    }
                }
                break;
            case R.id.registerCheck_btn_resend:
                // The code is re-requested only with a network, but the button is locked and the
                // countdown restarted either way.
                if (NetworkUtils.hasNetwork(context, 1)) {
                    API_registerPhone(Cfg.phoneNumber);
                }
                //Firebase
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics,
                        "SignUpStep2_ResendBtn", null);

                // The greyed, disabled look lasts until the countdown's onFinish restores it.
                registerCheck_btn_resend.setBackground(context.getResources().getDrawable(R.drawable.button_create_account_lock));
                registerCheck_btn_resend.setTextColor(context.getResources().getColor(R.color.dimgray));
                registerCheck_btn_resend.setEnabled(false);
                CountDownTimer();
                break;

            case R.id.registerCheck_btn_cant_receive:
                // callPhone runs from onRequestPermissionsResult once CALL_PHONE is granted.
                PermissionUtils.checkPermissionArray(this, new String[]{Manifest.permission.CALL_PHONE});
                break;
        }
    }

    /**
     * API註冊手機驗證碼
     */
    private void API_registerCheck() {
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        // Sends the stored phone number and the typed code under Cfg.BRAND_ID.
        Call<RegisterCheckResponse> RegisterCheckAPI = service.RegisterCheck(Cfg.BRAND_ID,
                new RegisterCheckData(Cfg.phoneNumber,
                        mRegisterCheckEditText.getText().toString()));

        RegisterCheckAPI.enqueue(new retrofit2.Callback<RegisterCheckResponse>() {
            @Override
            public void onResponse(Call<RegisterCheckResponse> call, retrofit2.Response<RegisterCheckResponse> response) {

                if (response.isSuccessful()) {

                    // Retrofit gives a successful response no error body, so the else-if branch is
                    // the one that runs on success.
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());

                    } else if (response.errorBody() == null) {

                        myLog.d(TAG, "onResponse " + response.isSuccessful());
                        myLog.d(TAG, response.body().getUserId());
                        myLog.d(TAG, response.body().getAccount());

                        // Takes the code from the field again, so it holds whatever the user sees
                        // when the response arrives.
                        Cfg.confirmCode = mRegisterCheckEditText.getText().toString();
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics,
                                "SignUpStep3", null);

                        // Switches the sign-up pager to page index 2, the step after this one.
                        RegisterFragment.changeRegisterViewPager(2);
                    }

                } else if (!response.isSuccessful()) {

                    // For 400, 401 and 403 the error body goes to ExceptionUtils with mode 0. Any
                    // other status, such as 500, shows mode 1 with no body.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ExceptionUtils(context, mCallback, false, false, null, 1);
                    }
                }
            }

            @Override
            public void onFailure(Call<RegisterCheckResponse> call, Throwable t) {

                // A socket timeout shows mode 2. Every other transport failure shows mode 1.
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
     * API註冊手機號碼
     *
     * @param account
     */
    private void API_registerPhone(String account) {
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        // Re-sends the code request for the given account; on resend, this is Cfg.phoneNumber.
        Call<RegisterPhoneResponse> RegisterPhoneAPI = service.RegisterPhone(Cfg.BRAND_ID,
                new RegisterPhoneData(account));

        RegisterPhoneAPI.enqueue(new retrofit2.Callback<RegisterPhoneResponse>() {
            @Override
            public void onResponse(Call<RegisterPhoneResponse> call, retrofit2.Response<RegisterPhoneResponse> response) {
                if (response.isSuccessful()) {

                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());

                    } else if (response.errorBody() == null) {

                        myLog.d(TAG, "onResponse " + response.isSuccessful());
                        myLog.d(TAG, response.body().getUserId());
                        myLog.d(TAG, response.body().getAccount());
                        // Overwrites the global user id and phone number with the server's values.
                        // The subtitle picks up the new number the next time the page becomes
                        // visible.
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
            public void onFailure(Call<RegisterPhoneResponse> call, Throwable t) {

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
     * Counts 180 000 ms in 1 000 ms ticks, for about 180 label updates. It is built with the
     * fragment but only touches views after start().
     */
    public CountDownTimer mCountDownTimer = new CountDownTimer(180 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Any exception while updating the label is caught and dropped, so a tick never throws
            // out of the timer.
            try {
                // Formatting the remaining milliseconds as a UTC time renders them as a duration.
                // For example, 125 000 ms shows as "02:05". A local zone with a non-whole-hour
                // offset would shift the minutes.
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                registerCheck_btn_resend.setText(context.getResources().
                        getString(R.string.register_check_string_03,sdf.format(millisUntilFinished)));

            } catch (Exception e) {
            }

        }

        @Override
        public void onFinish() {

            // Restores the resend button: white fill, 3-pixel stroke and text in the theme colour,
            // and enabled again.
            try {
                registerCheck_btn_resend.setText(context.getResources().
                        getString(R.string.register_check_string_05));
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(20f);
                gd.setColor(context.getResources().getColor(R.color.fitness_white));
                gd.setStroke(3, color);
                registerCheck_btn_resend.setBackground(gd);
                registerCheck_btn_resend.setTextColor(color);
                registerCheck_btn_resend.setEnabled(true);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Shares its name with the Android class. Both the handler's message 200 and the resend button
     * start the one shared timer through it.
     */
    public void CountDownTimer() {
        mCountDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching views after the fragment is destroyed.
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }

    private class InputValidator implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty input enables step 2; no length or digit check is made. Before the
            // first edit, the button keeps its layout-defined state.
            if (!mRegisterCheckEditText.getText().toString().isEmpty()) {
                controlLoginBtn(true);
            } else {
                controlLoginBtn(false);
            }
        }
    }

    /**
     * true gives an enabled button filled with the theme colour; false gives a disabled button
     * filled with the grey line colour. Both use a 20-pixel corner radius.
     */
    public void controlLoginBtn(boolean status) {

        if (status) {

            mRegisterCheckBtnStep2.setEnabled(true);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(20f);
            gd.setColor(color);
            mRegisterCheckBtnStep2.setBackground(gd);

        } else {

            mRegisterCheckBtnStep2.setEnabled(false);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(20f);
            gd.setColor(context.getResources().getColor(R.color.fitness_gray_line));
            mRegisterCheckBtnStep2.setBackground(gd);

        }
    }

    /**
     * 點連絡客服彈跳窗
     */
    private void callPhone() {

        Gson gson = new Gson();
        // Parses the cached "infoStore" file, read through MainActivity.context, into an
        // InfoStoreResponse. The dialog is shown only when that response carries a phone.
        InfoStoreResponse infoStore = gson.fromJson(FileUtils.readFromFile(MainActivity.context, "infoStore"),
                new TypeToken<InfoStoreResponse>() {
                }.getType());

        // 打電話
        if (infoStore.getPhone() != null) {
            final CustomDialog myDialog = new CustomDialog();
            ArrayList<String> btn = new ArrayList<String>();
            btn.add(context.getResources().getString(R.string.call_store_cancel));
            btn.add(context.getResources().getString(R.string.call_store_confirm));
            // Dialog titled with the call_store string and showing the store number. The first
            // button only dismisses; the second places the call.
            myDialog.showDialog((Activity) context,context.getResources().getString(R.string.call_store),infoStore.getPhone().getText(), btn);
            myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.onDismiss();
                }
            });
            myDialog.txtButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL dials at once and needs the CALL_PHONE permission, which is why
                    // callPhone is reached only from a granted permission result.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + infoStore.getPhone().getText()));
                    startActivity(callIntent);
                    myDialog.onDismiss();
                }
            });

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 with verified grants leads to the call dialog. Denials and other
        // codes go to the superclass.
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
            // Refreshes the number in the subtitle each time the pager shows this page, since
            // Cfg.phoneNumber may have changed since onCreateView.
            mSubtitle.setText(context.getResources().getString(R.string.register_check_string_01,Cfg.phoneNumber));
            Log.d(TAG, TAG + " is visible." );
        } else {
            Log.d(TAG, TAG + " is not visible.");
        }
    }
}
