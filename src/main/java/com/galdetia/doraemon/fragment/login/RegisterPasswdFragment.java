/*
 * Final sign-up step. The user enters a password and ticks the terms checkbox, and the step button
 * sends the phone number, the hashed password and the confirm code from Cfg to the
 * register-password endpoint through Retrofit. The button's enabled look is driven by both the
 * text watcher and the checkbox listener through controlLoginBtn, and the agreement is kept in the
 * shared Cfg.REGISTER_AGGREE flag. On success it records login state in Cfg, sets mFinishRegister,
 * resets the parent pager to page 0, broadcasts a data change and leaves through MainActivity.
 * Errors go to ExceptionUtils, which calls back through this fragment's DialogCallback methods.
 */
package com.galdetia.doraemon.fragment.login;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.CompoundButtonCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.request.RegisterPasswdData;
import com.galdetia.doraemon.data.response.login.RegisterPasswdResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.models.DataChange;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.utils.APIDialogUtils;
import com.galdetia.doraemon.utils.DialogCallback;
import com.galdetia.doraemon.utils.ExceptionUtils;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.HashUtil;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.myLog;
import com.galdetia.doraemon.view.CustomDialog;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterPasswdFragment extends FitnessFragment implements View.OnClickListener,DialogCallback {
    private static final String TAG = RegisterPasswdFragment.class.getSimpleName();
    private Context context;
    private View viewRoot;
    private EditText mRegisterPasswdEditText;
    private Button mRegisterPasswdBtnStep3;
    private CheckBox mRegisterPasswdCheckBox;
    private TextView mRegisterPasswdPrivacy;
    private RelativeLayout mFragmentLayout;
    /**
     * Public and static so other classes can see that registration finished; it is set true only
     * by a successful response here.
     */
    public static boolean mFinishRegister = false;
    /**
     * Points to this fragment; passed to ExceptionUtils so its dialogs call back into returnValue
     * or doCancel.
     */
    private DialogCallback mCallback;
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
        viewRoot = inflater.inflate(R.layout.fragment_register_passwd, container, false);

        findView();
        setListener();


        return viewRoot;
    }

    private void findView(){
        color = Color.parseColor(Cfg.baseBackgroundColor);
        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Consume touches so they do not reach views underneath.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mRegisterPasswdEditText = (EditText) viewRoot.findViewById(R.id.registerPasswd_editText);
        mRegisterPasswdBtnStep3 = (Button)viewRoot.findViewById(R.id.registerPasswd_btn_step3);

        mRegisterPasswdCheckBox = (CheckBox) viewRoot.findViewById(R.id.register_passwd_checkbox);

        // Both the checked state and the empty catch-all state map to the same color, so the box
        // keeps the theme tint whether ticked or not. The empty state set matches every state, so
        // it must stay last.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        color,
                        color,
                }
        );

        CompoundButtonCompat.setButtonTintList(mRegisterPasswdCheckBox, colorStateList);

        mRegisterPasswdPrivacy = (TextView) viewRoot.findViewById(R.id.register_passwd_privacy);
    }

    private void setListener(){
        mRegisterPasswdEditText.addTextChangedListener(new InputValidator());
        mRegisterPasswdBtnStep3.setOnClickListener(this);
        mRegisterPasswdPrivacy.setOnClickListener(this);
        mRegisterPasswdCheckBox.setOnCheckedChangeListener(chklistener);
    }

    /**
     * Receives the CustomDialog and the tapped TextView from an error dialog. The view's tag_first
     * and tag_second tags are passed to APIDialogUtils, whose constructor does the work, so the
     * new object is not kept.
     */
    @Override
    public void returnValue(Object object,Object selectedBtn){
        CustomDialog myDialog = (CustomDialog)object;
        APIDialogUtils mAPIDialogUtils = new APIDialogUtils(context, myDialog, ((TextView)selectedBtn).getTag(R.id.tag_first), ((TextView)selectedBtn).getTag(R.id.tag_second));
    }

    @Override
    public void doCancel(){
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.registerPasswd_btn_step3:
                // A tap is ignored unless all three checks pass: a network is present, the
                // password length is 8 to 16 inclusive, and the terms are agreed. For example, 7
                // or 17 characters do nothing. The button styling checks only the lower bound, so
                // the 16 limit is enforced here alone.
                if(NetworkUtils.hasNetwork(context,1)) {
                    if (mRegisterPasswdEditText.getText().toString().length() >= 8 && mRegisterPasswdEditText.getText().toString().length() <= 16) {
                        if (Cfg.REGISTER_AGGREE) {
                            FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,
                                    "SignUpStep3_OKBtn_Profile", null);
                            API_registerPasswd();
                        }
                    }
                }
                break;
            case R.id.register_passwd_privacy:
                ((MainActivity)context).changePrivacyFragment();
                break;

        }
    }

    private void API_registerPasswd() {
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        // The password is sent only as its HashUtil.HashPwd result; the phone number and confirm
        // code are read from Cfg.
        Call<RegisterPasswdResponse> RegisterPasswdAPI = service.RegisterPasswd(Cfg.BRAND_ID, new RegisterPasswdData(Cfg.phoneNumber,HashUtil.HashPwd(mRegisterPasswdEditText.getText().toString()), Cfg.confirmCode));

        // enqueue runs the request asynchronously; on Android, Retrofit delivers these callbacks
        // on the main thread.
        RegisterPasswdAPI.enqueue(new Callback<RegisterPasswdResponse>() {
            @Override
            public void onResponse(Call<RegisterPasswdResponse> call, Response<RegisterPasswdResponse> response) {
                if (response.isSuccessful()) {
                    if(response.errorBody() != null) {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                        myLog.d(TAG, response.body().toString());
                    }else if(response.errorBody() == null){
                        // Stores the same hash that was sent and clears REGISTER_AGGREE, so the
                        // agreement must be given again next time.
                        Cfg.loginStatus = true;
                        Cfg.passwdNumber = HashUtil.HashPwd(mRegisterPasswdEditText.getText().toString());
                        Cfg.REGISTER_AGGREE = false;

                        Toast.makeText(context, context.getResources().getString(R.string.register_success), Toast.LENGTH_SHORT).show();

                        mFinishRegister = true;
                        // Queues page 0 on the parent's handler, so the pager is reset to step 1
                        // as this flow closes.
                        RegisterFragment.changeRegisterViewPager(0);
                        Data mData = new Data();
                        // Code 2 is delivered to every observer registered with DataChange.
                        mData.setDataChange(2);
                        DataChange.getInstance().notifyDataChange(mData);

                        ((MainActivity)context).clearRegisterTemp();
                        ((MainActivity)context).onBackPressed();
                    }
                }else if (!response.isSuccessful()) {
                    // Statuses 400, 401 and 403 pass their error body to ExceptionUtils; any other
                    // status uses mode 1 with no body.
                    if (response.code() == 400 || response.code() == 401 || response.code()== 403) {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ExceptionUtils(context, mCallback, false, false, null, 1);
                    }
                }
            }

            @Override
            public void onFailure(Call<RegisterPasswdResponse> call, Throwable t) {
                // A timeout selects mode 2; any other failure, such as no connection, selects mode
                // 1.
                if (t instanceof SocketTimeoutException) {
                    new ExceptionUtils(context, mCallback,false, false, null, 2);
                } else {
                    new ExceptionUtils(context, mCallback,false, false, null, 1);
                }
            }
        });
    }

    private CompoundButton.OnCheckedChangeListener chklistener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ticking enables the button only when the password already has at least 8 characters;
            // unticking always disables it.
            if (mRegisterPasswdCheckBox.isChecked()) {
                Cfg.REGISTER_AGGREE = true;
                if(mRegisterPasswdEditText.getText().toString().length() >= 8) {
                    controlLoginBtn(true);
                }
            } else {
                Cfg.REGISTER_AGGREE = false;
                controlLoginBtn(false);
            }
        }
    };

    /**
     * Sets the enabled state and a new background with 20 px corners: the theme color when
     * enabled, the gray line color when disabled.
     */
    public void controlLoginBtn(boolean status){
        if(status) {
            mRegisterPasswdBtnStep3.setEnabled(true);
            GradientDrawable gd1 = new GradientDrawable();
            gd1.setCornerRadius(20);
            gd1.setColor(color);
            mRegisterPasswdBtnStep3.setBackground(gd1);
        }else{
            mRegisterPasswdBtnStep3.setEnabled(false);
            GradientDrawable gd1 = new GradientDrawable();
            gd1.setCornerRadius(20);
            gd1.setColor(context.getResources().getColor(R.color.fitness_gray_line));
            mRegisterPasswdBtnStep3.setBackground(gd1);
        }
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

            // With 8 or more characters and agreement, the button is enabled; under 8, it is
            // disabled. With 8 or more but no agreement, the button is left as it was.
            if(mRegisterPasswdEditText.getText().toString().length() >= 8 && Cfg.REGISTER_AGGREE){
                controlLoginBtn(true);
            }else if(mRegisterPasswdEditText.getText().toString().length() < 8){
                controlLoginBtn(false);
            }

        }
    }
}
