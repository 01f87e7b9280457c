/*
 * Handles the last forgot-password step, where the user types a new password. InputValidator
 * enables the submit button once the text reaches 8 characters. A click, with network present and
 * a length of 8 to 16, hashes the text and sends it with Cfg.phoneNumber and Cfg.confirmCode
 * through an asynchronous Retrofit call. On success it updates Cfg, resets the host ForgetFragment
 * pager to page 0, sets mFinishForget, clears temporary register data, pops back and shows a
 * toast. HTTP errors and call failures go to ExceptionUtils with this fragment as the
 * DialogCallback, and returnValue hands the chosen dialog button's tags to APIDialogUtils.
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
import android.widget.Toast;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.request.ForgetPasswordPasswdData;
import com.galdetia.doraemon.data.response.login.ForgetPasswordPasswdResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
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

public class ForgetPasswdFragment extends FitnessFragment implements View.OnClickListener, DialogCallback {

    private static final String TAG = ForgetPasswdFragment.class.getSimpleName();

    private View viewRoot;
    private Context context;

    private Button mForgetPasswdBtnStep3;
    private EditText mForgetPasswdEditText;
    /**
     * Set to this in onAttach and passed to every ExceptionUtils so that dialog button choices
     * come back through returnValue.
     */
    private DialogCallback mCallback;

    private RelativeLayout mFragmentLayout;

    /**
     * Static flag set to true after a successful reset; this class never sets it back to false.
     */
    public static boolean mFinishForget = false;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_forget_passwd, container, false);
        findView();
        setListener();
        return viewRoot;
    }

    private void findView() {
        color = Color.parseColor(Cfg.baseBackgroundColor);

        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Consumes all touches on the root so they do not reach views under this page.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mForgetPasswdEditText = (EditText) viewRoot.findViewById(R.id.forgetPasswd_editText);
        mForgetPasswdBtnStep3 = (Button) viewRoot.findViewById(R.id.forgetPasswd_btn_step3);
    }

    private void setListener() {
        mForgetPasswdEditText.addTextChangedListener(new InputValidator());
        mForgetPasswdBtnStep3.setOnClickListener(this);
    }


    @Override
    public void returnValue(Object object, Object selectedBtn) {
        CustomDialog myDialog = (CustomDialog) object;
        new APIDialogUtils(context, myDialog, ((TextView) selectedBtn).getTag(R.id.tag_first), ((TextView) selectedBtn).getTag(R.id.tag_second));
    }

    @Override
    public void doCancel() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgetPasswd_btn_step3:
                // Without network as reported by NetworkUtils, this method sends nothing.
                if (NetworkUtils.hasNetwork(context, 1)) {
                    // Length counts characters, with 8 to 16 inclusive accepted. A 17-character
                    // entry keeps the button enabled through InputValidator, yet a click sends
                    // nothing.
                    if (mForgetPasswdEditText.getText().toString().length() >= 8 && mForgetPasswdEditText.getText().toString().length() <= 16) {
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "ForgotPasswordStep3_OkBtn", null);
                        // Only the HashUtil.HashPwd result goes into the request, never the typed
                        // text.
                        API_forgetPasswdPasswd(HashUtil.HashPwd(mForgetPasswdEditText.getText().toString()));
                    }
                }
                break;
        }
    }

    private void API_forgetPasswdPasswd(String Password) {
        FitnessAPI.HeadData();

        API_command service = FitnessAPI.retrofit.create(API_command.class);
        // Phone number and confirm code are read from Cfg when the call is built, so they must
        // hold this reset's values by then.
        Call<ForgetPasswordPasswdResponse> ForgetPasswordPasswdAPI = service.ForgetPasswordPasswd(Cfg.BRAND_ID,
                new ForgetPasswordPasswdData(Cfg.phoneNumber, Password, Cfg.confirmCode));

        ForgetPasswordPasswdAPI.enqueue(new Callback<ForgetPasswordPasswdResponse>() {
            @Override
            public void onResponse(Call<ForgetPasswordPasswdResponse> call,
                                   Response<ForgetPasswordPasswdResponse> response) {
                // Retrofit's isSuccessful is true for HTTP codes 200 to 299.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        // The stored hash is recomputed from the current text, so it matches the
                        // sent value unless the field changed while the request was in flight.
                        Cfg.loginStatus = true;
                        Cfg.passwdNumber = HashUtil.HashPwd(mForgetPasswdEditText.getText().toString());
                        // The host pager is reset before onBackPressed, so the flow starts at the
                        // phone step next time.
                        ForgetFragment.changeForgetViewPager(0);
                        mFinishForget = true;
                        ((MainActivity) context).clearRegisterTemp();
                        ((MainActivity) context).onBackPressed();
                        Toast.makeText(context, context.getResources().getString(R.string.forget_set_new_password_success_msg), Toast.LENGTH_SHORT).show();
                    }
                } else if (!response.isSuccessful()) {
                    // For 400, 401 and 403 the error body is handed to ExceptionUtils; every other
                    // non-2xx code uses mode 1 with no body.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ExceptionUtils(context, mCallback, false, false, null, 1);
                    }
                }
            }

            @Override
            public void onFailure(Call<ForgetPasswordPasswdResponse> call, Throwable t) {
                // Timeouts use mode 2, and every other failure uses mode 1, the same as unexpected
                // HTTP codes.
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

    private class InputValidator implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Enables at 8 or more characters with no upper bound; below 8 the button is disabled
            // and greyed.
            if (mForgetPasswdEditText.getText().toString().length() >= 8) {
                controlLoginBtn(true);
            } else if (mForgetPasswdEditText.getText().toString().length() < 8) {
                controlLoginBtn(false);
            }
        }
    }

    /**
     * true gives an enabled button filled with the theme color; false gives a disabled button in
     * fitness_gray_line. Both use a corner radius of 20.
     */
    public void controlLoginBtn(boolean status) {
        if (status == true) {
            mForgetPasswdBtnStep3.setEnabled(true);
            //0.修改登入按鈕
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(20);
            gd.setColor(color);
            mForgetPasswdBtnStep3.setBackground(gd);

        } else {
            mForgetPasswdBtnStep3.setEnabled(false);
            //0.修改登入按鈕
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(20);
            gd.setColor(context.getResources().getColor(R.color.fitness_gray_line));
            mForgetPasswdBtnStep3.setBackground(gd);
        }
    }
}
