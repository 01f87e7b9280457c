/*
 * Lets a member change their password. Two password fields share one watcher, which turns the save
 * button on only when both hold at least 8 characters. A save click hashes both values and sends
 * them through an async Retrofit call. The save view's tag_click tag marks a request in flight: it
 * is set on click and cleared on every response, failure and offline path. The cancel icon and
 * MemberPasswd_CALLBACK messages to the static handler leave at once when both fields are empty,
 * and otherwise show a confirm dialog first. On success it sets Cfg.mChangePasswordSuccess, goes
 * back, and posts message 600 to EditMemberInfoFragment's handler.
 */
package com.galdetia.doraemon.fragment.my;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.request.ChangePasswordData;
import com.galdetia.doraemon.data.response.my.ChangePasswordResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.utils.APIDialogUtils;
import com.galdetia.doraemon.utils.DialogCallback;
import com.galdetia.doraemon.utils.ExceptionUtils;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.HashUtil;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.myLog;
import com.galdetia.doraemon.view.CustomActionMenuDialog;
import com.galdetia.doraemon.view.CustomDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class EditMemberPasswdFragment extends FitnessFragment implements View.OnClickListener , DialogCallback {

    private static final String TAG = EditMemberPasswdFragment.class.getSimpleName();
    /**
     * The only message code the handler acts on; it ignores any other code.
     */
    private static final int MemberPasswd_CALLBACK = 99;

    // context
    private Context context;
    /**
     * Static, so other code can post to it. It is replaced in each onCreate. It reads the EditText
     * fields, so messages must arrive only after onCreateView has run findView.
     */
    public static Handler mMemberPasswdCallBackHandler;
    private View viewRoot;
    /**
     * Set to this in onAttach. It is passed to ExceptionUtils and the dialogs, so their button
     * presses come back through returnValue.
     */
    private DialogCallback mCallback;
    /**
     * Parsed from Cfg.baseBackgroundColor in findView. It tints the cancel icon and the save text.
     */
    private int mColor;

    private RelativeLayout mFragmentLayout;
    private View mView_oldPassword;
    private View mView_newPassword;
    private EditText mEdit_oldPassword;
    private EditText mEdit_newPassword;
    private ImageView mImageCancel;
    private TextView mText_Save;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is later cast to MainActivity for onBackPressed and analytics, so any
        // other host activity fails at those casts.
        this.context = activity;
        this.mCallback = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-argument Handler binds to the Looper of the thread running onCreate, so
        // handleMessage runs on the UI thread and can touch the views.
        mMemberPasswdCallBackHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MemberPasswd_CALLBACK:
                        // Example: both fields empty means set the leave flag and go back. Old
                        // "abc" with new "" means show the confirm dialog instead.
                        if ((mEdit_oldPassword.getText().toString().equals("") &&
                                mEdit_newPassword.getText().toString().equals("")) == true) {
                            // Set before onBackPressed so the screen that handles the back press
                            // can see that leaving was confirmed.
                            Cfg.mLeaveDialogClickLeave = true;
                            mEdit_oldPassword.setText("");
                            mEdit_newPassword.setText("");
                            ((MainActivity) context).onBackPressed();
                        }
                        else {
                            showLeaveDialog(context.getResources().getString(R.string.fragment_my_dialog_context_03));
                        }
                        break;

                }
            }
        };
    }

    // UI component
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_my_edit_member_passwd, container, false);
        findView();
        // Reset on each view creation, so only a success during this visit leaves it true.
        Cfg.mChangePasswordSuccess = false;
        return viewRoot;
    }

    public void findView(){

        mColor = Color.parseColor(Cfg.baseBackgroundColor);

        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);

        // Returning true consumes every touch on the root layout, so taps don't reach views lying
        // under this fragment.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mImageCancel = (ImageView) viewRoot.findViewById(R.id.edit_passwd_img_cancel);
        mImageCancel.setOnClickListener(this);
        mImageCancel.setColorFilter(mColor);

        mText_Save = (TextView) viewRoot.findViewById(R.id.edit_passwd_save);
        mText_Save.setOnClickListener(this);
        mText_Save.setTextColor(mColor);

        // Reached by position: the TextInputLayout's first child, then that child's second child.
        // These casts depend on the exact nesting the design library creates.
        mView_oldPassword = ((ViewGroup)
                ((TextInputLayout) viewRoot.findViewById(R.id.TextInputLayout_old_passwd)).getChildAt(0)).getChildAt(1);
        mView_newPassword = ((ViewGroup)
                ((TextInputLayout) viewRoot.findViewById(R.id.TextInputLayout_new_passwd)).getChildAt(0)).getChildAt(1);

        mEdit_oldPassword = (EditText) viewRoot.findViewById(R.id.TextInputLayout_old_passwd_editText);
        // One watcher serves both fields, so editing either one recomputes the save button state
        // from both.
        mEdit_oldPassword.addTextChangedListener(textWatcher);

        mEdit_newPassword = (EditText) viewRoot.findViewById(R.id.TextInputLayout_new_passwd_editText);
        mEdit_newPassword.addTextChangedListener(textWatcher);
    }

    public void init() {

    }

    // model and data

    private void API_setChangePassword(String oldPassword, String newPassword) {

        FitnessAPI.HeadData();
        // HeadData is called before the service is built from FitnessAPI.retrofit.
        final API_command service = FitnessAPI.retrofit.create(API_command.class);

        // Both arguments arrive already hashed by HashUtil.HashPwd in onClick.
        final Call<ChangePasswordResponse> ChangePasswordAPI = service.ChangePassword(Cfg.BRAND_ID,
                new ChangePasswordData(oldPassword, newPassword));

        // enqueue returns at once. Retrofit on Android delivers onResponse and onFailure on the
        // main thread, so the callbacks can update views directly.
        ChangePasswordAPI.enqueue(new retrofit2.Callback<ChangePasswordResponse>() {

            @Override
            public void onResponse(Call<ChangePasswordResponse> call, Response<ChangePasswordResponse> response) {
                // Cleared first so the user can press save again, whatever the result.
                mText_Save.setTag(R.id.tag_click, null);
                // A successful response with an error body only logs. A successful response with a
                // null error body takes the full success path below.
                if (response.isSuccessful() == true && !(response.errorBody() == null)) {
                    myLog.d(TAG, response.body().toString());
                }
                else if (response.isSuccessful() == true && response.errorBody() == null) {
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "ChangePassword_Save", null);
                    myLog.d(TAG, response.body().toString());
                    Toast.makeText(context, context.getResources().getString(R.string.fragment_my_edit_password_changed), Toast.LENGTH_SHORT).show();
                    mEdit_oldPassword.setText("");
                    mEdit_newPassword.setText("");
                    // Set before onBackPressed so the screen being returned to can read it.
                    Cfg.mChangePasswordSuccess = true;
                    ((MainActivity) context).onBackPressed();

                    Message msg = new Message();
                    msg.what = 600;
                    // EditMemberInfoFragment's static handler must already exist when this runs.
                    EditMemberInfoFragment.mMemberInfoCallBackHandler.sendMessage(msg);
                }
                else if (response.isSuccessful() == false){
                    // 400, 401 and 403 pass the error body to ExceptionUtils with mode 0. Any
                    // other code uses mode 1 with no body.
                    if (response.code() == 400 ||response.code() == 401 ||response.code() == 403){
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    }
                    else {
                        new ExceptionUtils(context, mCallback, false, false, null, 1);
                    }
                }
            }

            @Override
            public void onFailure(Call<ChangePasswordResponse> call, Throwable t) {
                mText_Save.setTag(R.id.tag_click, null);
                // A timeout maps to ExceptionUtils mode 2. Any other failure maps to mode 1.
                if (t instanceof SocketTimeoutException){
                    new ExceptionUtils(context, mCallback, false, false, null, 2);
                }
                else {
                    new ExceptionUtils(context, mCallback, false, false, null, 1);
                }
                myLog.d(TAG,"onFailure "+t.getMessage());
            }
        });
    }

    // Internal Class
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Reads both fields instead of s, because this one watcher is attached to both fields.
            String oldPassword = mEdit_oldPassword.getText().toString();
            String newPassword = mEdit_newPassword.getText().toString();

            // The three checks exclude each other and cover every case. Example: 10 and 12
            // characters enables save. 10 and 5 hits the second check and disables it. Any empty
            // field hits the third check. The blocks could be reordered without changing the
            // result.
            if (!mEdit_oldPassword.getText().toString().equals("") && !mEdit_newPassword.getText().toString().equals("") &&
                    oldPassword.length() >= 8 && newPassword.length() >= 8) {
                mText_Save.setTextColor(context.getResources().getColor(R.color.enterprise_color));
                mText_Save.setEnabled(true);
            }

            if (!(mEdit_oldPassword.getText().toString().equals("") || mEdit_newPassword.getText().toString().equals("")) &&
                    (oldPassword.length() < 8 || newPassword.length() < 8)) {
                mText_Save.setTextColor(context.getResources().getColor(R.color.fitness_gray));
                mText_Save.setEnabled(false);
            }

            if (mEdit_oldPassword.getText().toString().equals("") || mEdit_newPassword.getText().toString().equals("")) {
                mText_Save.setTextColor(context.getResources().getColor(R.color.fitness_gray));
                mText_Save.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    // Listener
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Uses the same emptiness check as the handler, but this path does not set
            // Cfg.mLeaveDialogClickLeave when it goes straight back.
            case R.id.edit_passwd_img_cancel: //取消按鈕
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "ChangePassword_Close", null);
                if ((mEdit_oldPassword.getText().toString().equals("") &&
                        mEdit_newPassword.getText().toString().equals("")) == true) {
                    mEdit_oldPassword.setText("");
                    mEdit_newPassword.setText("");
                    ((MainActivity) context).onBackPressed();
                }
                else {
                    showLeaveDialog(context.getResources().getString(R.string.fragment_my_dialog_context_03));
                }
                break;

            case R.id.edit_passwd_save: //儲存(送出表單)按鈕
                // A null tag means no request is pending. Setting it right away blocks double taps
                // until a callback clears it.
                if (mText_Save.getTag(R.id.tag_click) == null) {
                    mText_Save.setTag(R.id.tag_click, true);
                    // Hashing happens before the network check, so both passwords are hashed even
                    // when no request is sent.
                    String oldPassword = HashUtil.HashPwd(mEdit_oldPassword.getText().toString());
                    String newPassword = HashUtil.HashPwd(mEdit_newPassword.getText().toString());
                    if (NetworkUtils.hasNetwork(context, 1)) {
                        API_setChangePassword(oldPassword, newPassword);
                    }
                    else {
                        // Without a network no request goes out, so the tag is cleared here to let
                        // the user retry.
                        mText_Save.setTag(R.id.tag_click, null);
                    }
                }
                break;
        }
    }

    /**
     * Builds a one-button dialog. Confirm clears the fields, sets the leave flag and goes back.
     * Cancel only dismisses.
     */
    public void showLeaveDialog(String contextString) {
        ArrayList<String> btn = new ArrayList<String>();
        btn.add(context.getResources().getString(R.string.custom_dialog_confirm));
        final CustomActionMenuDialog myDialog = new CustomActionMenuDialog();
        myDialog.initDialog(getActivity(), mCallback, "", contextString , btn);
        myDialog.showDialog();

        // The listeners are attached after showDialog, using the dialog's public button views, and
        // they replace whatever click handling the dialog set up.
        myDialog.txtButton1.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.onDismiss();
                Cfg.mLeaveDialogClickLeave = true;
                mEdit_oldPassword.setText("");
                mEdit_newPassword.setText("");
                ((MainActivity) context).onBackPressed();
            }
        });

        myDialog.txtButtonCancel.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.onDismiss();
            }
        });
    }

    // life cycle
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
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //對話框按鈕回傳
    @Override
    public void returnValue(Object object , Object selectedBtn) {

        // Expects a CustomDialog and a TextView button. The button's tag_first and tag_second tags
        // go to APIDialogUtils, which handles the choice made in the error dialog.
        CustomDialog myDialog = (CustomDialog) object;
        APIDialogUtils APIDialogUtils = new APIDialogUtils(context, myDialog,
                ((TextView) selectedBtn).getTag(R.id.tag_first), ((TextView) selectedBtn).getTag(R.id.tag_second));
    }

    @Override
    public void doCancel() {
    }

}
