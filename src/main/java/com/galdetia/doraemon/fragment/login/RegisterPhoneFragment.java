/*
 * Collects a phone number as the first sign-up step and sends it to the register-phone endpoint.
 * An InputValidator watches the field and enables the next button, tinted with the configured base
 * color, only while the field is non-empty. A successful response writes the returned user id and
 * account into the shared Cfg fields, and then switches the register view pager to page 1. Error
 * statuses and network failures go to ExceptionUtils with this fragment as the dialog callback,
 * and returnValue also clears the activity's temporary register data. From the first resume until
 * destruction, a DataChange observer also jumps to page 1 when change type 1 arrives while
 * Cfg.loginStatus is set.
 */
package com.galdetia.doraemon.fragment.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.request.RegisterPhoneData;
import com.galdetia.doraemon.data.response.login.RegisterPhoneResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.models.DataChange;
import com.galdetia.doraemon.models.DataWatcher;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.utils.APIDialogUtils;
import com.galdetia.doraemon.utils.DialogCallback;
import com.galdetia.doraemon.utils.ExceptionUtils;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.myLog;
import com.galdetia.doraemon.view.CustomDialog;

import java.net.SocketTimeoutException;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterPhoneFragment extends FitnessFragment implements DialogCallback {

    private static final String TAG = RegisterPhoneFragment.class.getSimpleName();
    /**
     * Parsed once in findView from Cfg.baseBackgroundColor and reused as the fill of the enabled
     * next button.
     */
    int color;
    private Button mRegisterPhoneBtnStep1;
    private EditText mRegisterPhoneEditText;
    private View viewRoot;
    private Context context;
    private RelativeLayout mFragmentLayout;
    /**
     * Always this fragment, set in onAttach; ExceptionUtils receives it so its dialogs report
     * button presses back to returnValue.
     */
    private DialogCallback mCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Later casts of context to MainActivity, for analytics and clearRegisterTemp, require the
        // hosting activity to be a MainActivity.
        this.context = activity;
        mCallback = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_register_phone, container, false);
        findView();
        setListener();
        return viewRoot;
    }

    private void findView() {
        // Color.parseColor throws IllegalArgumentException if the configured string is not a
        // recognised color, which would abort view creation.
        color = Color.parseColor(Cfg.baseBackgroundColor);
        mRegisterPhoneBtnStep1 = (Button) viewRoot.findViewById(R.id.registerPhone_btn_step1);
        mRegisterPhoneEditText = (EditText) viewRoot.findViewById(R.id.registerPhone_editText);
    }

    private void setListener() {
        mRegisterPhoneBtnStep1.setOnClickListener(onRegister);
        mRegisterPhoneEditText.addTextChangedListener(new InputValidator());
    }

    /**
     * Sends the field text exactly as typed, with no trimming or format check, so any non-empty
     * text that enabled the button reaches the server.
     */
    private View.OnClickListener onRegister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (NetworkUtils.hasNetwork(context, 1)) {
                // The analytics event is logged only when the first network check passes.
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SignUpStep1_NextBtn", null);

                String account = mRegisterPhoneEditText.getText().toString();
                if (NetworkUtils.hasNetwork(context, 1)) {
                    API_registerPhone(account);
                }
            }
        }
    };

    @Override
    public void returnValue(Object object, Object selectedBtn) {
        final CustomDialog myDialog = (CustomDialog) object;
        // The pressed dialog button carries two tags, and APIDialogUtils receives them together
        // with the dialog and context; the activity's temporary register state is cleared
        // afterwards, whichever button was pressed.
        APIDialogUtils apiDialogUtils = new APIDialogUtils(context, myDialog, ((TextView) selectedBtn).getTag(R.id.tag_first), ((TextView) selectedBtn).getTag(R.id.tag_second));
        ((MainActivity) context).clearRegisterTemp();
    }

    @Override
    public void doCancel() {
    }

    //-----------------FitnessAPI begin--------------------------------
    private void API_registerPhone(String account) {
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        Call<RegisterPhoneResponse> RegisterPhoneAPI = service.RegisterPhone(Cfg.BRAND_ID, new RegisterPhoneData(account));
        // enqueue is asynchronous, and Retrofit on Android delivers these callbacks on the main
        // thread, so the view and Cfg updates below happen there.
        RegisterPhoneAPI.enqueue(new Callback<RegisterPhoneResponse>() {

            @Override
            public void onResponse(Call<RegisterPhoneResponse> call, Response<RegisterPhoneResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        myLog.d(TAG, "onResponse " + response.isSuccessful());
                        myLog.d(TAG, response.body().getUserId());
                        myLog.d(TAG, response.body().getAccount());
                        Cfg.USER_ID = response.body().getUserId();
                        // VerifyCheckFragment reads Cfg.phoneNumber for its subtitle and its
                        // verify and resend calls, so it must be set here before page 1 is shown.
                        Cfg.phoneNumber = response.body().getAccount();
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "SignUpStep2", null);
                        // Page index 1 of the register pager is the next step.
                        RegisterFragment.changeRegisterViewPager(1);
                    }
                } else if (!response.isSuccessful()) {
                    // Statuses 400, 401 and 403 pass the error body to ExceptionUtils in mode 0
                    // with the first flag true; every other failing status gets mode 1 with no
                    // body.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ExceptionUtils(context, mCallback, false, false, null, 1);
                    }
                }
            }

            @Override
            public void onFailure(Call<RegisterPhoneResponse> call, Throwable t) {
                // A timeout maps to mode 2; every other transport failure maps to mode 1.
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

    // Moves to the next register page when a data change arrives while logged in
    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void update(Observable ob, Object o) {
            super.update(ob, o);
            // The notify argument must be a Data instance, otherwise this cast throws
            // ClassCastException.
            Data mData = (Data) o;

            Log.i(TAG, "mData---->>" + mData.getDataChange());

            // Only change type 1 is acted on; all other values are logged and ignored.
            switch (mData.getDataChange()) {
                case 1:
                    if (Cfg.loginStatus) {
                        RegisterFragment.changeRegisterViewPager(1);
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // java.util.Observable ignores an observer that is already registered, so repeated resumes
        // leave a single registration.
        DataChange.getInstance().addObserver(watcher);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal happens only on destroy, so the watcher keeps reacting while the fragment is
        // paused or stopped.
        DataChange.getInstance().deleteObserver(watcher);
    }

    /**
     * Builds a fresh drawable with a corner radius of 20 px on every call: the configured color
     * when enabled, and the gray line color when disabled.
     */
    public void controlLoginBtn(boolean isAble) {
        if (isAble) {
            mRegisterPhoneBtnStep1.setEnabled(true);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(20);
            gd.setColor(color);
            mRegisterPhoneBtnStep1.setBackground(gd);
        } else {
            mRegisterPhoneBtnStep1.setEnabled(false);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(20);
            gd.setColor(context.getResources().getColor(R.color.fitness_gray_line));
            mRegisterPhoneBtnStep1.setBackground(gd);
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
            // Reads the EditText rather than the editable argument; even a single space counts as
            // non-empty and enables the button.
            if (!mRegisterPhoneEditText.getText().toString().isEmpty()) {
                controlLoginBtn(true);
            } else {
                controlLoginBtn(false);
            }
        }
    }
}
