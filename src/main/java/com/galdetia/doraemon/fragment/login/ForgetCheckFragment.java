/*
 * Runs the second step of a password reset. The user types the code sent to Cfg.phoneNumber, and
 * Next posts the phone number and code to the ForgetPasswordCheck endpoint. On success the code
 * goes into Cfg.confirmCode and ForgetFragment's pager moves to page 2. Resend calls
 * ForgetPasswordPhone again, which may rewrite Cfg.USER_ID and Cfg.phoneNumber, and locks the
 * resend button for a three-minute countdown that either the button or the static handler's
 * message 200 starts. The lifecycle order matters: onAttach supplies the context, onCreate builds
 * the handler, and onCreateView binds the views that the timer and the validator later touch.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.request.ForgetPasswordCheckData;
import com.galdetia.doraemon.data.request.ForgetPasswordPhoneData;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;
import com.galdetia.doraemon.data.response.login.ForgetPasswordCheckResponse;
import com.galdetia.doraemon.data.response.login.ForgetPasswordPhoneResponse;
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

public class ForgetCheckFragment extends FitnessFragment implements View.OnClickListener, DialogCallback {
    /**
     * Set in onAttach and cast to MainActivity in the click and response handlers, so the host
     * activity has to be a MainActivity.
     */
    private Context context;
    private static final String TAG = ForgetCheckFragment.class.getSimpleName();
    private View viewRoot;
    private EditText mForgetPasswordCheckEditText;
    private Button mForgetPasswordCheckBtnStep2;
    private Button mForgetPasswordCheck_btn_resend, mForgetPasswordCheck_btn_cant_receive;
    private TextView mSubtitle;
    /**
     * Points at this fragment and is handed to every ExceptionUtils call as its DialogCallback, so
     * returnValue and doCancel receive the dialog results.
     */
    private DialogCallback mCallback;
    private RelativeLayout mFragmentLayout;
    /**
     * Static and replaced on each onCreate, so any other code can post message 200 here to start
     * the resend countdown of the newest instance.
     */
    public static Handler forgetPasswordCheckHandler;
    /**
     * Parsed from Cfg.baseBackgroundColor in findView; used as the fill of the enabled Next button
     * and as the stroke and text colour of the re-enabled resend button.
     */
    int color;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        mCallback = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Built on the thread running onCreate, so handleMessage runs on the main thread and may
        // touch views; only what == 200 does anything, and it starts the countdown.
        forgetPasswordCheckHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 200:
                        CountDownTimer();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_forget_check, container, false);



        // Message 102 goes to FragmentMyAccountInfo's static handler before any view here is
        // bound; that handler must already exist when this view is created.
        Message msg = new Message();
        msg.what = 102;
        FragmentMyAccountInfo.mMyAppointmentInfoHandler.sendMessage(msg);

        findView();
        setListener();
        return viewRoot;
    }

    private void findView() {
        // Color.parseColor throws IllegalArgumentException if the configured string is not a
        // colour it can parse.
        color = Color.parseColor(Cfg.baseBackgroundColor);
        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Returning true consumes every touch that reaches the root layout's background, so taps
        // there do not fall through to views drawn beneath this page.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mSubtitle = (TextView) viewRoot.findViewById(R.id.forget_check_text_01);

        // Filled with the current Cfg.phoneNumber; setUserVisibleHint sets it again because a
        // resend can change that value after the view is built.
        mSubtitle.setText(context.getResources().getString(R.string.register_check_string_01, Cfg.phoneNumber));

        mForgetPasswordCheckEditText = (EditText) viewRoot.findViewById(R.id.forgetCheck_editText);
        mForgetPasswordCheckBtnStep2 = (Button) viewRoot.findViewById(R.id.forgetCheck_btn_step2);
        mForgetPasswordCheck_btn_resend = (Button) viewRoot.findViewById(R.id.forgetCheck_btn_resend);
        mForgetPasswordCheck_btn_cant_receive = (Button) viewRoot.findViewById(R.id.forgetCheck_btn_cant_receive);


    }

    private void setListener() {
        // Next is enabled only while the code field holds text; until the first edit its state is
        // whatever the layout declares.
        mForgetPasswordCheckEditText.addTextChangedListener(new InputValidator());

        mForgetPasswordCheckBtnStep2.setOnClickListener(this);
        mForgetPasswordCheck_btn_resend.setOnClickListener(this);
        mForgetPasswordCheck_btn_cant_receive.setOnClickListener(this);
    }


    //dialog return value
    @Override
    public void returnValue(Object object, Object selectedBtn) {
        // The pressed button must be a TextView carrying two tags, tag_first and tag_second, which
        // go to APIDialogUtils together with the dialog.
        CustomDialog myDialog = (CustomDialog) object;
        new APIDialogUtils(context, myDialog, ((TextView) selectedBtn).getTag(R.id.tag_first), ((TextView) selectedBtn).getTag(R.id.tag_second));
    }

    //dialog cancel
    @Override
    public void doCancel() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgetCheck_btn_step2:
                if (NetworkUtils.hasNetwork(context, 1)) {
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "ForgotPasswordStep2_NextBtn", null);
                    if (NetworkUtils.hasNetwork(context, 1))
                        API_forgetPasswdCheck();
                }
                break;
            case R.id.forgetCheck_btn_resend:
                // The resend request goes only to Cfg.phoneNumber; its response may overwrite that
                // field with the account the server returns.
                if (NetworkUtils.hasNetwork(context, 1))
                    API_forgetPasswdPhone(Cfg.phoneNumber);

                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "ForgotPasswordStep2_ResendBtn", null);
                // The button is greyed out and disabled here, and only the timer's onFinish
                // restores it, so it cannot be pressed again until the three minutes run out.
                mForgetPasswordCheck_btn_resend.setBackground(context.getResources().getDrawable(R.drawable.button_create_account_lock));
                mForgetPasswordCheck_btn_resend.setTextColor(context.getResources().getColor(R.color.dimgray));
                mForgetPasswordCheck_btn_resend.setEnabled(false);

                CountDownTimer();
                break;
            case R.id.forgetCheck_btn_cant_receive:

                // callPhone runs from onRequestPermissionsResult once CALL_PHONE is granted.
                PermissionUtils.checkPermissionArray(this, new String[]{Manifest.permission.CALL_PHONE});
                break;
            default:
                break;
        }
    }

    /**
     * HeadData is called before the service is created from FitnessAPI.retrofit. The request
     * carries Cfg.BRAND_ID and a body of phone number plus typed code, and enqueue runs it
     * asynchronously, with Retrofit on Android posting the callbacks to the main thread.
     */
    private void API_forgetPasswdCheck() {
        FitnessAPI.HeadData();
        final API_command service = FitnessAPI.retrofit.create(API_command.class);
        final Call<ForgetPasswordCheckResponse> ForgetPasswordCheckAPI;
        ForgetPasswordCheckAPI = service.ForgetPasswordCheck(Cfg.BRAND_ID, new ForgetPasswordCheckData(Cfg.phoneNumber, mForgetPasswordCheckEditText.getText().toString()));
        ForgetPasswordCheckAPI.enqueue(new retrofit2.Callback<ForgetPasswordCheckResponse>() {
            @Override
            public void onResponse(Call<ForgetPasswordCheckResponse> call, Response<ForgetPasswordCheckResponse> response) {
                // Retrofit sets errorBody() to null on any successful response, so the success
                // path that reads userId and account is the else-if branch.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        myLog.d(TAG, "onResponse " + response.isSuccessful());
                        myLog.d(TAG, response.body().getUserId());
                        myLog.d(TAG, response.body().getAccount());

                        // Read from the field when the response arrives, not when the request was
                        // sent; it is saved before the pager moves so the next page can find it in
                        // Cfg.
                        Cfg.confirmCode = mForgetPasswordCheckEditText.getText().toString();

                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "ForgotPasswordStep3", null);
                        ForgetFragment.changeForgetViewPager(2);

                    }


                } else if (!response.isSuccessful()) {
                    // For 400, 401 and 403 the server's error body goes to ExceptionUtils with
                    // mode 0; any other HTTP failure goes as mode 1 with no body.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ExceptionUtils(context, mCallback, false, false, null, 1);
                    }
                }

            }

            @Override
            public void onFailure(Call<ForgetPasswordCheckResponse> call, Throwable t) {
                // A timeout is reported as mode 2 and any other transport failure as mode 1, the
                // same split API_forgetPasswdPhone uses.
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
     * Same request and error handling as API_forgetPasswdCheck, but a success stores the returned
     * user id and account in Cfg instead of moving the pager.
     */
    private void API_forgetPasswdPhone(String account) {
        FitnessAPI.HeadData();
        final API_command service = FitnessAPI.retrofit.create(API_command.class);
        final Call<ForgetPasswordPhoneResponse> ForgetPasswordPhoneAPI;
        ForgetPasswordPhoneAPI = service.ForgetPasswordPhone(Cfg.BRAND_ID, new ForgetPasswordPhoneData(account));
        ForgetPasswordPhoneAPI.enqueue(new retrofit2.Callback<ForgetPasswordPhoneResponse>() {
            @Override
            public void onResponse(Call<ForgetPasswordPhoneResponse> call, Response<ForgetPasswordPhoneResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        myLog.d(TAG, "onResponse " + response.isSuccessful());
                        myLog.d(TAG, response.body().getUserId());
                        myLog.d(TAG, response.body().getAccount());

                        Cfg.USER_ID = response.body().getUserId();
                        // The subtitle picks up this value the next time the page becomes visible,
                        // through setUserVisibleHint.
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
            public void onFailure(Call<ForgetPasswordPhoneResponse> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {
                    new ExceptionUtils(context, mCallback, false, false, null, 2);
                } else {
                    new ExceptionUtils(context, mCallback, false, false, null, 1);
                }

                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    //輸入判斷
    private class InputValidator implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {


            // Whitespace counts as input, so a single space enables Next; an empty field disables
            // it and paints it in the grey line colour.
            if (!mForgetPasswordCheckEditText.getText().toString().isEmpty()) {
                controlLoginBtn(true);
            } else {
                controlLoginBtn(false);
            }
        }
    }



    /**
     * 3 * 60 * 1000 = 180000 ms with a tick every 1000 ms. It is a field initialiser, so one timer
     * per fragment instance is reused by every start.
     */
    public CountDownTimer mCountDownTimer = new CountDownTimer(3 * 60 * 1000, 1000) {

        public void onTick(long millisUntilFinished) {
            try {
                // UTC stops the local zone offset from being added to the remaining milliseconds,
                // so 125000 ms renders as "02:05"; "mm" would wrap after 59 minutes, but this
                // range tops out at 03:00.
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                mForgetPasswordCheck_btn_resend.setText(context.getResources().getString(R.string.register_check_string_03, sdf.format(millisUntilFinished)));
            } catch (Exception e) {

            }

        }

        // Puts back the enabled look: white fill, corner radius 20, a 3-pixel stroke and text in
        // the theme colour, and the button enabled again.
        public void onFinish() {
            try {
                mForgetPasswordCheck_btn_resend.setText(context.getResources().getString(R.string.register_check_string_05));
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(20);
                gd.setColor(context.getResources().getColor(R.color.fitness_white));
                gd.setStroke(3, color);
                mForgetPasswordCheck_btn_resend.setBackground(gd);
                mForgetPasswordCheck_btn_resend.setTextColor(color);
                mForgetPasswordCheck_btn_resend.setEnabled(true);
            } catch (Exception e) {
                Log.d(TAG, "onFinish: 錯誤排除測試");
            }

        }

    };

    // 計時器開始
    public void CountDownTimer() {
        mCountDownTimer.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to the resend button after the fragment is
        // destroyed.
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }

    /**
     * Every call builds a fresh GradientDrawable: the theme colour when enabled, fitness_gray_line
     * when disabled, both with corner radius 20.
     */
    public void controlLoginBtn(boolean status) {
        if (status) {
            mForgetPasswordCheckBtnStep2.setEnabled(true);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(20);
            gd.setColor(color);
            mForgetPasswordCheckBtnStep2.setBackground(gd);
        } else {
            mForgetPasswordCheckBtnStep2.setEnabled(false);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(20);
            gd.setColor(context.getResources().getColor(R.color.fitness_gray_line));
            mForgetPasswordCheckBtnStep2.setBackground(gd);
        }


    }

    private void callPhone() {

        // The store info is read as JSON from the "infoStore" file through MainActivity's static
        // context rather than this fragment's.
        final InfoStoreResponse infoStore = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "infoStore"), new TypeToken<InfoStoreResponse>() {
        }.getType());

        // The dialog appears only when the stored info has a phone; otherwise the tap does
        // nothing.
        if (infoStore.getPhone() != null) {
            final CustomDialog myDialog = new CustomDialog();

            // Button order fixes the roles: the first label (cancel) becomes txtButton1 and the
            // second (confirm) becomes txtButton2.
            final ArrayList<String> btn = new ArrayList<>();
            btn.add(context.getResources().getString(R.string.call_store_cancel));
            btn.add(context.getResources().getString(R.string.call_store_confirm));
            myDialog.showDialog((Activity) context, context.getResources().getString(R.string.call_store), infoStore.getPhone().getText(), btn);
            myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.onDismiss();
                }
            });
            myDialog.txtButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL dials at once and needs CALL_PHONE, which is why this method
                    // runs only after the permission is granted.
                    Intent callIntent = new Intent(("android.intent.action.CALL"));
                    callIntent.setData(Uri.parse("tel:" + infoStore.getPhone().getText()));
                    startActivity(callIntent);

                    myDialog.onDismiss();
                }
            });
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 with every permission granted leads to callPhone; any other request code
        // or a denial goes to the superclass.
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
            // fragment is visible
            mSubtitle.setText(context.getResources().getString(R.string.register_check_string_01, Cfg.phoneNumber));
            Log.d(TAG, TAG + " is visible.");
        } else {
            // fragment is no longer visible
            Log.d(TAG, TAG + " is not visible.");
        }
    }


}
