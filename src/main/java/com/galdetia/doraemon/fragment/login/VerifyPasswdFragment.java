/*
 * Collects the new password in the last verification step. The submit button is enabled only when
 * the text has at least 8 characters and the terms checkbox has set Cfg.REGISTER_AGGREE. On click,
 * the phone number, hashed password and confirm code from Cfg go to a Retrofit call. On success,
 * the code updates login state in Cfg and resets the parent pager to page 0. It also broadcasts a
 * data change, clears registration temp data and pops back. Error responses and failures are
 * handed to ExceptionUtils with this fragment as callback.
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
import com.galdetia.doraemon.data.request.VerifyPasswdData;
import com.galdetia.doraemon.data.response.login.VerifyPasswdResponse;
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

/**
 * Acts both as the click handler for its own views and as the DialogCallback for the error dialogs
 * raised from API results.
 */
public class VerifyPasswdFragment extends FitnessFragment implements View.OnClickListener, DialogCallback {
    private static final String TAG = VerifyPasswdFragment.class.getSimpleName();
    private View viewRoot;
    private RelativeLayout mFragmentLayout;
    private EditText mVerifyPasswdEditText;
    private Button mVerifyPasswdBtnStep3;
    private CheckBox mVerifyPasswdCheckBox;
    private TextView mVerifyPasswdPrivacy;
    private Context context;
    /**
     * Set to this in onAttach, so the anonymous Retrofit callback can hand the fragment to
     * ExceptionUtils.
     */
    private DialogCallback mCallback;
    int color;
    /**
     * Static, so it holds across instances. It is set to true only after a successful password
     * submit.
     */
    public static boolean mFinishVerify = false;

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
        viewRoot = inflater.inflate(R.layout.fragment_verify_passwd, container, false);

        findView();
        setListener();
        return viewRoot;
    }

    private void findView() {
        color = Color.parseColor(Cfg.baseBackgroundColor);

        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Consumes stray touches on the background, as the parent verification fragment does.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mVerifyPasswdEditText = (EditText) viewRoot.findViewById(R.id.verifyPasswd_editText);

        mVerifyPasswdBtnStep3 = (Button) viewRoot.findViewById(R.id.verifyPasswd_btn_step3);

        mVerifyPasswdCheckBox = (CheckBox) viewRoot.findViewById(R.id.verify_passwd_checkbox);

        // 設定CheckBox按鈕的顏色
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked},
                new int[] {}
        };
        // Both the checked and the default state map to the base colour, so the box keeps the same
        // tint whether ticked or not.
        int[] colors = new int[] {
                color,
                color
        };
        CompoundButtonCompat.setButtonTintList(mVerifyPasswdCheckBox, new ColorStateList(states, colors));

        mVerifyPasswdPrivacy = (TextView) viewRoot.findViewById(R.id.verify_passwd_privacy);
    }


    private void setListener() {
        // The button state depends on two inputs, the text length and the checkbox. The text
        // watcher and chklistener each re-evaluate it when their input changes.
        mVerifyPasswdEditText.addTextChangedListener(new InputValidator());
        mVerifyPasswdBtnStep3.setOnClickListener(this);
        mVerifyPasswdPrivacy.setOnClickListener(this);
        mVerifyPasswdCheckBox.setOnCheckedChangeListener(chklistener);
    }

    @Override
    public void returnValue(Object object, Object selectedBtn) {
        // Expects the dialog object and a clicked TextView whose two tags are set. Both tags are
        // forwarded to APIDialogUtils.
        CustomDialog myDialog = (CustomDialog) object;
        new APIDialogUtils(context, myDialog, ((TextView)selectedBtn).getTag(R.id.tag_first), ((TextView)selectedBtn).getTag(R.id.tag_second));
    }

    @Override
    public void doCancel() {
    }

    /**
     * With 7 characters the button is disabled. Typing an 8th with the box ticked enables it. With
     * 8 or more and the box unticked, nothing changes here, because chklistener already disabled
     * it.
     */
    private class InputValidator implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            if (mVerifyPasswdEditText.getText().toString().length() >= 8 && Cfg.REGISTER_AGGREE) {
                controlLoginBtn(true);
            } else if (mVerifyPasswdEditText.getText().toString().length() < 8) {
                controlLoginBtn(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verifyPasswd_btn_step3:
                // Network, length and agreement are checked again at click time. The upper limit
                // of 16 is checked only here: a 17-character entry leaves the button enabled, but
                // a click sends nothing.
                if (NetworkUtils.hasNetwork(context, 1) && mVerifyPasswdEditText.getText().toString().length() >= 8 && mVerifyPasswdEditText.getText().toString().length() <= 16 && Cfg.REGISTER_AGGREE) {
                    // Analytics
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "LoginVerifyStep3_OKBtn_Profile", null);

                    // call API
                    API_verifyPasswd();
                }
                break;
            case R.id.verify_passwd_privacy:
                ((MainActivity) context).changePrivacyFragment();
                break;
        }
    }

    /**
     * The password is hashed with HashUtil before sending, and the raw text is never passed to the
     * request.
     */
    private void API_verifyPasswd() {
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        Call<VerifyPasswdResponse> VerifyPasswdAPI = service.VerifyPasswd(Cfg.BRAND_ID,
                new VerifyPasswdData(Cfg.phoneNumber, HashUtil.HashPwd(mVerifyPasswdEditText.getText().toString()), Cfg.confirmCode));
        // enqueue runs the call asynchronously, and Retrofit on Android delivers the callback on
        // the main thread, so the views and the Toast can be used directly.
        VerifyPasswdAPI.enqueue(new Callback<VerifyPasswdResponse>() {
            @Override
            public void onResponse(Call<VerifyPasswdResponse> call, Response<VerifyPasswdResponse> response) {
                // A 2xx response is split on errorBody. A non-null body goes to ExceptionUtils
                // with mode 0, and a null one counts as success.
                if (response.isSuccessful()) {
                    // 其他非錯誤
                    if (response.errorBody() != null) {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                        myLog.d(TAG, response.body().toString());

                        // 沒有錯訊息
                    } else if (response.errorBody() == null) {
                        // On success the hash is stored in Cfg.passwdNumber. REGISTER_AGGREE is
                        // cleared so the next flow starts unagreed.
                        Cfg.loginStatus = true;
                        Cfg.passwdNumber = HashUtil.HashPwd(mVerifyPasswdEditText.getText().toString()); // 設定密碼
                        Cfg.REGISTER_AGGREE = false;
                        Toast.makeText(context, context.getResources().getString(R.string.verify_3_success), Toast.LENGTH_SHORT).show();
                        mFinishVerify = true;
                        // Resets the parent pager to the phone step before this fragment stack is
                        // popped below.
                        VerifyFragment.changeVerifyViewPager(0);

                        // Broadcasts a Data whose change type is 2 to the DataChange listeners.
                        Data mData = new Data();
                        mData.setDataChange(2);
                        DataChange.getInstance().notifyDataChange(mData);
                        ((MainActivity) context).clearRegisterTemp();
                        ((MainActivity) context).onBackPressed();
                    }
                } else if (!response.isSuccessful()) {
                    // 401、400、403
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        // For 400, 401 and 403 the error body is passed on with mode 0. Any other
                        // non-2xx code goes through mode 1 with no body.
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                        // 其他錯誤
                    } else {
                        new ExceptionUtils(context, mCallback, false, false, null, 1);
                    }
                }
            }

            // Transport failures never carry a body. A SocketTimeoutException maps to mode 2 and
            // any other Throwable to mode 1.
            @Override
            public void onFailure(Call<VerifyPasswdResponse> call, Throwable t) {
                // 逾時
                if (t instanceof SocketTimeoutException) {
                    new ExceptionUtils(context, mCallback, false, false, null, 2);
                    // 其他錯誤
                } else {
                    new ExceptionUtils(context, mCallback, false, false, null, 1);
                }
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    // 確認條款checkbox
    private CheckBox.OnCheckedChangeListener chklistener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Writes the shared Cfg.REGISTER_AGGREE flag, which the text watcher and onClick also
            // read. Ticking enables the button only when the text already has 8 or more
            // characters, while unticking always disables it.
            if (mVerifyPasswdCheckBox.isChecked()) {
                Cfg.REGISTER_AGGREE = true;
                if (mVerifyPasswdEditText.getText().toString().length() >= 8 && Cfg.REGISTER_AGGREE) {
                    controlLoginBtn(true);
                }
            } else {
                Cfg.REGISTER_AGGREE = false;
                controlLoginBtn(false);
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
    }

    /**
     * Enabled means the button is clickable on a base-colour rounded background with radius 20.
     * Disabled means it is not clickable and gets a gray rounded background.
     */
    public void controlLoginBtn(boolean status) {
        if (status) {
            mVerifyPasswdBtnStep3.setEnabled(true);
            mVerifyPasswdBtnStep3.setBackground(context.getResources().getDrawable(R.drawable.button_registered));
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(20);
            gd.setColor(color);
            mVerifyPasswdBtnStep3.setBackground(gd);
        } else {
            mVerifyPasswdBtnStep3.setEnabled(false);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(20);
            gd.setColor(context.getResources().getColor(R.color.fitness_gray_line));
            mVerifyPasswdBtnStep3.setBackground(gd);
        }
    }
}
