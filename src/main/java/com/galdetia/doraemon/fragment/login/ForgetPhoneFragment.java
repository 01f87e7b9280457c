/*
 * First step of password recovery by phone: the user types an account, the next button is enabled
 * only while the field holds text, and a click checks the network, logs an analytics event and
 * posts the account with the brand ID through Retrofit. On success the returned user ID and
 * account are stored in static Cfg fields and the shared forget view pager moves to page 1. Errors
 * and failures go to ExceptionUtils with this fragment as the DialogCallback, so the chosen dialog
 * button comes back through returnValue.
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
import com.galdetia.doraemon.data.request.ForgetPasswordPhoneData;
import com.galdetia.doraemon.data.response.login.ForgetPasswordPhoneResponse;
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

public class ForgetPhoneFragment extends FitnessFragment implements DialogCallback{
    private static final String TAG = ForgetPhoneFragment.class.getSimpleName();
    private Context context;
    /**
     * Fill colour for the enabled button, parsed once in findView from Cfg.baseBackgroundColor.
     */
    int color;

    private RelativeLayout mFragmentLayout;
    private Button mForgetPhoneBtnStep1;
    private EditText mForgetPhoneEditText;

    /**
     * Set to this fragment in onAttach and handed to every ExceptionUtils call, so dialog button
     * presses land in returnValue.
     */
    private DialogCallback mCallback;
    private View viewRoot;


    public ForgetPhoneFragment(){}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Later cast to MainActivity for analytics, so hosting this fragment in any other activity
        // throws ClassCastException on click or success.
        context = activity;
        mCallback = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        viewRoot = inflater.inflate(R.layout.fragment_forget_phone,container,false);
        findView();
        setListener();
        return viewRoot;
    }


    private void findView(){
        // Color.parseColor throws IllegalArgumentException if the configured string is not a
        // colour it recognises.
        color = Color.parseColor(Cfg.baseBackgroundColor);

        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Consume touches so they don't pass through to views behind this fragment
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mForgetPhoneBtnStep1 = (Button)viewRoot.findViewById(R.id.forgetPhone_btn_step1);
        mForgetPhoneEditText = (EditText)viewRoot.findViewById(R.id.forgetPhone_editText);

    }

    private void setListener(){
        // The button keeps its layout-defined state until the first text change, because
        // controlLoginBtn runs only from afterTextChanged.
        mForgetPhoneBtnStep1.setOnClickListener(onFroget);
        mForgetPhoneEditText.addTextChangedListener(new InputValidator());
    }


    private View.OnClickListener onFroget = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // When hasNetwork is false, no event is logged and no request is sent.
            if(NetworkUtils.hasNetwork(context,1)){
                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"ForgotPasswordStep1_NextBtn",null);
                // The account is sent exactly as typed, without trimming.
                String account = mForgetPhoneEditText.getText().toString();
                if(NetworkUtils.hasNetwork(context,1)){
                    API_forgetPasswdPhone(account);
                }
            }
        }
    };


    @Override
    public void doCancel() {

    }

    @Override
    public void returnValue(Object object, Object selectedBtn) {
        CustomDialog myDialog = (CustomDialog) object;
        // selectedBtn must be a TextView carrying both tags; APIDialogUtils receives the dialog
        // and the two tag values.
        new APIDialogUtils(context,myDialog,((TextView)selectedBtn).getTag(R.id.tag_first),((TextView)selectedBtn).getTag(R.id.tag_second));
    }





    private void API_forgetPasswdPhone(String account){
        // HeadData runs before the service is created from FitnessAPI.retrofit.
        FitnessAPI.HeadData();
        API_command apiService = FitnessAPI.retrofit.create(API_command.class);
        Call<ForgetPasswordPhoneResponse> ForgetPasswordPhoneAPI = apiService.ForgetPasswordPhone(Cfg.BRAND_ID,new ForgetPasswordPhoneData(account));
        // enqueue is asynchronous; on Android, Retrofit delivers these callbacks on the main
        // thread, so touching views and the pager here is allowed.
        ForgetPasswordPhoneAPI.enqueue(new Callback<ForgetPasswordPhoneResponse>() {

            @Override
            public void onResponse(Call<ForgetPasswordPhoneResponse> call, Response<ForgetPasswordPhoneResponse> response) {
                if(response.isSuccessful()) {
                    if(response.errorBody() != null){
                        myLog.d(TAG,response.body().toString());
                    }
                    else if(response.errorBody() == null) {
                        myLog.d(TAG, "onResponse " + response.isSuccessful());
                        myLog.d(TAG, response.body().getUserId());
                        myLog.d(TAG,response.body().getAccount());
                        Cfg.USER_ID = response.body().getUserId();
                        Cfg.phoneNumber = response.body().getAccount();
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"ForgotPasswordStep2",null);
                        ForgetFragment.changeForgetViewPager(1);
                    }
                } else if(!response.isSuccessful()){
                    // Only 400, 401 and 403 pass the error body to ExceptionUtils, with flag true
                    // and last argument 0; every other HTTP code passes no body and uses 1.
                    if(response.code() == 400 || response.code() == 401 || response.code() == 403){
                        new ExceptionUtils(context,mCallback,true,response.isSuccessful(),response.errorBody(),0);
                    } else {
                        new ExceptionUtils(context,mCallback,false,false,null,1);
                    }

                }
            }

            @Override
            public void onFailure(Call<ForgetPasswordPhoneResponse> call, Throwable t) {
                // A timeout uses last argument 2; any other failure uses 1, the same value as
                // non-400/401/403 HTTP errors.
                if(t instanceof SocketTimeoutException){
                    new ExceptionUtils(context,mCallback,false,false,null,2);
                } else {
                    new ExceptionUtils(context,mCallback,false,false,null,1);
                }
                myLog.d(TAG,"onFailure "+ t.getMessage());
            }
        });
    }



    public void onResume(){
        super.onResume();


    }

    public void onDestroy(){
        super.onDestroy();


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
            // Typing "0" enables the button and deleting back to empty disables it; a field
            // holding only spaces still counts as non-empty.
            if(!mForgetPhoneEditText.getText().toString().isEmpty()){
                controlLoginBtn(true);
            }
            else {
                controlLoginBtn(false);
            }
        }

    }

    /**
     * Each call builds a fresh drawable with corner radius 20 pixels; the enabled state uses the
     * parsed config colour and the disabled state uses the gray resource.
     */
    public void controlLoginBtn(boolean status){
        if(status){
            mForgetPhoneBtnStep1.setEnabled(true);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(20);
            gd.setColor(color);
            mForgetPhoneBtnStep1.setBackground(gd);
        }
        else {
            mForgetPhoneBtnStep1.setEnabled(false);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(20);
            gd.setColor(context.getResources().getColor(R.color.fitness_gray_line));
            mForgetPhoneBtnStep1.setBackground(gd);
        }
    }
}
