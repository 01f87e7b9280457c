/*
 * Collects an account number from one text field and verifies it with the server's phone check
 * before the next verify step. Typing enables or greys out the next button. A click, when the
 * network check passes, sends the text to VerifyPhone. A clean reply stores the returned user id
 * and account in Cfg and moves the verify pager on; error codes and failures go to ExceptionUtils
 * with this fragment as its callback. The host is cast to MainActivity for analytics and register
 * cleanup, so it must be one.
 */
package com.galdetia.doraemon.fragment.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.request.VerifyPhoneData;
import com.galdetia.doraemon.data.response.login.VerifyPhoneResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.utils.APIDialogUtils;
import com.galdetia.doraemon.utils.DialogCallback;
import com.galdetia.doraemon.utils.ExceptionUtils;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.myLog;
import com.galdetia.doraemon.view.CustomDialog;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyPhoneFragment extends FitnessFragment implements DialogCallback {

    private static final String TAG = VerifyPhoneFragment.class.getSimpleName();

    /**
     * The attaching activity, set in onAttach; it is used for resources, the network check and
     * casts to MainActivity, so it is null until the fragment is attached.
     */
    private Context context;

    private View viewRoot;

    /**
     * Always this fragment once attached; it is handed to ExceptionUtils so that dialog's buttons
     * come back to returnValue below.
     */
    private DialogCallback mCallback;

    private RelativeLayout mFragmentLayout;
    private Button mVerifyPhoneBtnStep1;
    private EditText mVerifyPhoneEditText;
    /**
     * Fill for the enabled button, parsed from Cfg.baseBackgroundColor each time the view is
     * built, so a later change to that string only shows after the view is recreated.
     */
    int color;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        mCallback = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_verify_phone, container, false);
        findView();
        setListener();
        return viewRoot;
    }

    private void findView()
    {
        color = Color.parseColor(Cfg.baseBackgroundColor);
        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Returning true consumes every touch, so taps on empty parts of this layout don't reach
        // views underneath it.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //do nothing
                return true;
            }
        });

        
        mVerifyPhoneBtnStep1 = (Button) viewRoot.findViewById(R.id.verifyPhone_btn_step1);

        mVerifyPhoneEditText = (EditText) viewRoot.findViewById(R.id.verifyPhone_editText);
    }

    private void setListener()
    {
        mVerifyPhoneBtnStep1.setOnClickListener(onVerify);

        // The button is only restyled after a text change, so before the first keystroke its
        // enabled state and look come from the layout.
        mVerifyPhoneEditText.addTextChangedListener(new InputValidator());
    }

    //CustomDialog Button 動作
    @Override
    public void returnValue(Object object, Object selectedBtn) {
        // Expects the dialog as object and a TextView carrying both tags as selectedBtn; any other
        // type throws ClassCastException here.
        CustomDialog myDialog = (CustomDialog) object;

        // The two tags of the pressed button are passed as they are for APIDialogUtils to act on
        // with the dialog.
        new APIDialogUtils(context, myDialog, ((TextView) selectedBtn).getTag(R.id.tag_first), ((TextView) selectedBtn).getTag(R.id.tag_second));

        ((MainActivity)context).clearRegisterTemp();

    }

    @Override
    public void doCancel() {
        //do nothing
    }

    private View.OnClickListener onVerify = new View.OnClickListener(){

        @Override
        public void onClick(View v) {

            // With no network nothing is logged or sent, and the click has no other effect here.
            if(NetworkUtils.hasNetwork(context, 1))
            {
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics,
                        "LoginVerifyStep1_NextBtn", null);

                // The text is sent untrimmed; since the button only needs non-empty text, a single
                // space is sent too.
                String account = mVerifyPhoneEditText.getText().toString();
                API_verifyPhone(account);
            }
        }
    };


    //API call
    private void API_verifyPhone(String account) {

        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);

        Call<VerifyPhoneResponse> VerifyPhoneAPI = service.VerifyPhone(Cfg.BRAND_ID, new VerifyPhoneData(account));

        // The request runs in the background and one of the two callbacks below runs later, after
        // the click handler has returned.
        VerifyPhoneAPI.enqueue(new Callback<VerifyPhoneResponse>() {
            @Override
            public void onResponse(Call<VerifyPhoneResponse> call, Response<VerifyPhoneResponse> response) {
                if (response.isSuccessful()) {
                    if(response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    }else if(response.errorBody() == null) {
                        myLog.d(TAG, "onResponse " + response.isSuccessful());
                        myLog.d(TAG, response.body().getUserId());
                        myLog.d(TAG, response.body().getAccount());
                        // Kept in static Cfg fields so later steps of the login flow can read the
                        // user id and number without passing them along.
                        Cfg.USER_ID = response.body().getUserId();
                        Cfg.phoneNumber = response.body().getAccount();

                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics,
                                "LoginVerifyStep2", null);

                        // Switches VerifyFragment's pager to page index 1 through its static
                        // method.
                        VerifyFragment.changeVerifyViewPager(1);
                    }
                } else if(!response.isSuccessful()) {
                    // For 400, 401 and 403 the error body is passed with the flag set; any other
                    // failing code, for example 500, is passed with no body and 1.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403){
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    }else {
                        new ExceptionUtils(context, mCallback, false, false, null, 1);
                    }
                }
            }

            @Override
            public void onFailure(Call<VerifyPhoneResponse> call, Throwable t) {
                // A timeout is reported with 2 and any other failure with 1, the same value used
                // for the unlisted HTTP codes.
                if (t instanceof SocketTimeoutException) {
                    new ExceptionUtils(context, mCallback, false, false, null, 2);
                } else {
                    new ExceptionUtils(context, mCallback, false, false, null, 1);
                }

                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * True enables the button on a rounded (radius 20) fill of the brand color; false disables it
     * on the gray line color. Typing "0" calls this with true; deleting it calls it with false.
     */
    public void controlLoginBtn(boolean status)
    {
        if(status){
            mVerifyPhoneBtnStep1.setEnabled(true);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(20);
            gd.setColor(color);
            mVerifyPhoneBtnStep1.setBackground(gd);
        }else {
            mVerifyPhoneBtnStep1.setEnabled(false);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(20);
            gd.setColor(context.getResources().getColor(R.color.fitness_gray_line));
            mVerifyPhoneBtnStep1.setBackground(gd);
        }
    }

    private class InputValidator implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field itself rather than s; both hold the same text once the change is
            // applied.
            if(!mVerifyPhoneEditText.getText().toString().isEmpty()) {
                controlLoginBtn(true);
            }else{
                controlLoginBtn(false);
            }
        }
    }

}
