/*
 * Loads the profile of the member identified by Cfg.USER_ID, along with the brand's required-field
 * rules, lets the user edit it, validates the edits and sends them back to the server. init starts
 * two asynchronous Retrofit requests, or without network parses the JSON those requests cache in
 * files, and their callbacks fill the views and the required-flag list. Set_infoMember also keeps
 * a snapshot of the loaded values in mName, mSex and the other m-fields. Text watchers re-run
 * checkTableRequired on every change to enable Save, and Save copies the views into the snapshot,
 * may ask for confirmation, then lets checkTableData validate and call API_setMemberInfomation.
 * Leaving compares the snapshot with the views and asks before discarding edits, while a static
 * handler and a DataChange observer let other code trigger leave, reload or finish.
 */
package com.galdetia.doraemon.fragment.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.request.SetMemberInformationData;
import com.galdetia.doraemon.data.response.UserInfoConstraintsResponse;
import com.galdetia.doraemon.data.response.my.GetMemberInformationResponse;
import com.galdetia.doraemon.data.response.my.SetMemberInformationResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.models.DataChange;
import com.galdetia.doraemon.models.DataWatcher;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.utils.APIDialogUtils;
import com.galdetia.doraemon.utils.DialogCallback;
import com.galdetia.doraemon.utils.ExceptionUtils;
import com.galdetia.doraemon.utils.FileUtils;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.SharedPreference;
import com.galdetia.doraemon.utils.myLog;
import com.galdetia.doraemon.view.CustomActionMenuDialog;
import com.galdetia.doraemon.view.CustomDialog;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Observable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click listener for the header and row views, and as the DialogCallback passed
 * through mCallback to custom dialogs and ExceptionUtils, so returnValue and doCancel are the
 * entry points those helpers are given.
 */
public class EditMemberInfoFragment extends FitnessFragment implements View.OnClickListener ,DialogCallback {
    private final static String TAG = EditMemberInfoFragment.class.getSimpleName();
    /**
     * Static so that other code can post to the live screen: MemberInfo_CALLBACK runs the same
     * leave check as the cancel icon, and what 600 marks the save as done and goes back. Each
     * onCreate replaces it with a handler bound to the newest instance.
     */
    public static Handler mMemberInfoCallBackHandler;
    private View viewRoot;
    /**
     * Set in onAttach and cast to MainActivity throughout, so the fragment has to be attached to a
     * MainActivity before any callback here runs.
     */
    private Context context;
    /**
     * Always this fragment; kept as a field so anonymous callbacks can pass the fragment as a
     * DialogCallback.
     */
    private DialogCallback mCallback;

    private RelativeLayout mFragmentLayout;
    private ImageView mImageCancel;
    private TextView mText_Save;
    /**
     * Accent color parsed once in findView and reused whenever InputValidator re-enables Save.
     */
    private int mColor;

    private TextView mText_Account_left;
    private TextView mText_Account_right;
    private TextView mText_Passwd;
    private ImageView mImagePasswd;
    private TextView  mText_Name_left;
    private EditText  mText_Name_right;
    private TextView  mText_Sex_left;
    private TextView  mText_Sex_right;
    private TextView  mText_Birthday_left;
    private TextView  mText_Birthday_right;
    private TextView  mText_Email_left;
    private EditText  mText_Email_right;
    private TextView  mText_EmergContactName_left;
    private EditText  mText_EmergContactName_right;
    private TextView  mText_EmergContactPhone_left;
    private EditText  mText_EmergContactPhone_right;

    private View     mView_Name_line;
    private View     mView_birthday_line;
    private View     mView_Email_line;
    private View     mView_EmergContactName_line;
    private View     mView_EmergContactPhone_line;

    private RelativeLayout rl_account;
    private RelativeLayout rl_passwd;
    private RelativeLayout rl_name;
    private RelativeLayout rl_sex;
    private RelativeLayout rl_birthday;
    private RelativeLayout rl_email;

    /**
     * Snapshot of the last loaded or saved profile. Set_infoMember fills it from the server, the
     * Save click overwrites it with the view contents before validation, and the leave checks
     * compare it against the views.
     */
    private String  mName;
    /**
     * 0 stands for the miss label and 1 for the mr label, the same index order showSexPicker uses
     * for its items.
     */
    private int     mSex;
    private String  mBirthday;
    private String  mEmail;
    private String  mEmergContactName;
    private String  mEmergContactPhone;

    /**
     * Message code that makes mMemberInfoCallBackHandler run the leave comparison.
     */
    private static final int MemberInfo_CALLBACK = 99;

    /**
     * Set when the loaded profile has a null name; from then on Save asks for confirmation before
     * validating. Nothing in this class sets it back to false.
     */
    private boolean mFirstTimeEdit = false;

    /**
     * Required flags in the fixed order name, birthday, email, emergency contact name, emergency
     * contact phone. checkTableRequired pairs them by index with mCheckArrayListData, so both
     * lists have to be filled in this same order.
     */
    private ArrayList<Boolean> mCheckArrayListRequired = new ArrayList<>();
    private ArrayList<String>  mCheckArrayListData = new ArrayList<>();

    /**
     * Sex labels and their codes as strings, rebuilt by init with index 0 for miss and 1 for mr.
     */
    private String[] spnItem_sex = null;
    private String[] spnValue_sex = null;


    //先接onAttach 再接onCreate
    @Override
    public void onAttach(Activity activity) {
        // Stores the activity as context and registers this fragment as the dialog callback before
        // any view exists.
        super.onAttach(activity);
        context = activity;
        mCallback = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The observer added here stays registered until onDestroy. The save-success flag is
        // cleared so each new screen starts unsaved.
        viewRoot = inflater.inflate(R.layout.fragment_my_edit_member_info, container, false);
        DataChange.getInstance().addObserver(watcher);
        findView();
        Cfg.mSaveMemberInfoSuccess = false;
        return viewRoot;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same comparison as the cancel branch of onClick lives here, so the two copies have
        // to be changed together.
        mMemberInfoCallBackHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                    case MemberInfo_CALLBACK:
                        // Arriving from registration skips the comparison and always asks before
                        // leaving.
                        if (!FragmentMyAccountInfo.mRegisterToEditMemberInfo) {
                            // An empty or unknown label leaves intSex at 0, so an unset sex
                            // compares equal to a loaded code of 0.
                            int intSex = 0;
                            if (mText_Sex_right.getText().toString().equals(context.getResources().getString(R.string.fragment_my_edit_sex_miss))) {
                                intSex = 0;
                            } else if (mText_Sex_right.getText().toString().equals(context.getResources().getString(R.string.fragment_my_edit_sex_mr))) {
                                intSex = 1;
                            }

                            // Turning nulls into empty strings lets equals run safely and makes a
                            // missing server value match an empty view.
                            if (mName == null) {
                                mName = "";
                            }
                            if (mBirthday == null) {
                                mBirthday = "";
                            }
                            if (mEmail == null) {
                                mEmail = "";
                            }
                            if (mEmergContactName == null) {
                                mEmergContactName = "";
                            }
                            if (mEmergContactPhone == null) {
                                mEmergContactPhone = "";
                            }

                            // Leaves at once only when all six values still match the snapshot.
                            // For example, changing only the email makes the fourth test false and
                            // shows the discard dialog instead.
                            if (mName.equals(mText_Name_right.getText().toString())
                                    && mSex == intSex
                                    && mBirthday.equals(mText_Birthday_right.getText().toString())
                                    && mEmail.equals(mText_Email_right.getText().toString())
                                    && mEmergContactName.equals(mText_EmergContactName_right.getText().toString())
                                    && mEmergContactPhone.equals(mText_EmergContactPhone_right.getText().toString())) {
                                // Every confirmed leave in this class sets this flag immediately
                                // before calling onBackPressed.
                                Cfg.mLeaveDialogClickLeave = true;
                                ((MainActivity) context).onBackPressed();
                            } else {
                                showLeaveNewEditDialog(context.getResources().getString(R.string.fragment_my_dialog_context_04));
                            }
                        } else {
                            showLeaveDialog(context.getResources().getString(R.string.fragment_my_dialog_context_02));
                        }
                        break;
                    case 600:
                        // The flag is set before leaving, and data change 600 is then broadcast to
                        // the other DataChange observers.
                        Cfg.mSaveMemberInfoSuccess = true;
                        ((MainActivity) context).onBackPressed();
                        Data mData = new Data();
                        mData.setDataChange(600);
                        DataChange.getInstance().notifyDataChange(mData);
                        break;
                }
            }
        };
    }//OnCreate

    /**
     * Reloads the whole form when a DataChange carries code 500; other codes are only logged. arg
     * is cast to Data without a check, so anyone notifying DataChange must pass a Data.
     */
    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            Data mData = (Data) arg;
            Log.i(TAG, "mData---->>" + mData.getDataChange());

            switch (mData.getDataChange()) {
                case 500:
                    EditMemberInfoFragment.this.init();
                    break;
            }
        }
    };

    /**
     * Looks up every view once per onCreateView and wires listeners. Each input gets its own
     * InputValidator, and the row containers route clicks to onClick.
     */
    public void findView() {
        // Color.parseColor throws IllegalArgumentException when Cfg.baseBackgroundColor is not a
        // color string it recognises.
        mColor = Color.parseColor(Cfg.baseBackgroundColor);

        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Returning true consumes every touch on the root layout, so taps do not pass through to
        // views underneath this fragment.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mImageCancel = (ImageView)viewRoot.findViewById(R.id.edit_member_img_cancel);
        mImageCancel.setOnClickListener(this);
        mImageCancel.setColorFilter(mColor);

        mText_Save = (TextView)viewRoot.findViewById(R.id.edit_member_save);
        mText_Save.setOnClickListener(this);
        mText_Save.setTextColor(mColor);

        mText_Account_left = (TextView)viewRoot.findViewById(R.id.edit_member_account_left);
        mText_Account_right = (TextView)viewRoot.findViewById(R.id.edit_member_account_right);


        mText_Passwd = (TextView)viewRoot.findViewById(R.id.edit_member_passwd_left);


        mImagePasswd = (ImageView) viewRoot.findViewById(R.id.edit_member_passwd_right);

        mText_Name_left = (TextView)viewRoot.findViewById(R.id.edit_member_name_left);
        mText_Name_right = (EditText)viewRoot.findViewById(R.id.edit_member_name_right);
        // The watchers are attached before Set_infoMember fills the views, so each setText made in
        // code also re-runs the required check and updates Save.
        mText_Name_right.addTextChangedListener(new InputValidator());
        // Focusing a field resets its underline to the normal color, clearing an error color set
        // by checkTableData. The listener reads mView_Name_line, which is looked up further down;
        // this works only because focus events arrive after findView returns.
        mText_Name_right.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mView_Name_line.setBackgroundColor(context.getResources().getColor(R.color.fitness_light_line));
                }
            }
        });

        mText_Sex_left = (TextView)viewRoot.findViewById(R.id.edit_member_sex_left);
        mText_Sex_right = (TextView)viewRoot.findViewById(R.id.edit_member_sex_right);
        mText_Birthday_left = (TextView)viewRoot.findViewById(R.id.edit_member_birthday_left);
        mText_Birthday_right = (TextView)viewRoot.findViewById(R.id.edit_member_birthday_right);
        // The birthday is a TextView filled from code, either by the date picker or by
        // Set_infoMember. It still gets a watcher so that picking a date re-evaluates Save.
        mText_Birthday_right.addTextChangedListener(new InputValidator());

        mText_Email_left = (TextView)viewRoot.findViewById(R.id.edit_member_email_left);
        mText_Email_right = (EditText)viewRoot.findViewById(R.id.edit_member_email_right);
        mText_Email_right.addTextChangedListener(new InputValidator());
        mText_Email_right.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mView_Email_line.setBackgroundColor(context.getResources().getColor(R.color.fitness_light_line));
                }
            }
        });

        mText_EmergContactName_left = (TextView)viewRoot.findViewById(R.id.edit_member_ContactName_left);
        mText_EmergContactName_right = (EditText)viewRoot.findViewById(R.id.edit_member_ContactName_right);
        mText_EmergContactName_right.addTextChangedListener(new InputValidator());
        mText_EmergContactName_right.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mView_EmergContactName_line.setBackgroundColor(context.getResources().getColor(R.color.fitness_light_line));
                }
            }
        });

        mText_EmergContactPhone_left = (TextView)viewRoot.findViewById(R.id.edit_member_ContactPhone_left);
        mText_EmergContactPhone_right = (EditText)viewRoot.findViewById(R.id.edit_member_ContactPhone_right);
        mText_EmergContactPhone_right.addTextChangedListener(new InputValidator());
        mText_EmergContactPhone_right.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mView_EmergContactPhone_line.setBackgroundColor(context.getResources().getColor(R.color.fitness_light_line));
                }
            }
        });

        mView_Name_line = (View)viewRoot.findViewById(R.id.edit_member_name_line);
        mView_birthday_line = (View)viewRoot.findViewById(R.id.edit_member_birthday_line);
        mView_Email_line = (View)viewRoot.findViewById(R.id.edit_member_email_line);
        mView_EmergContactName_line = (View)viewRoot.findViewById(R.id.edit_member_emergContactName_line);
        mView_EmergContactPhone_line = (View)viewRoot.findViewById(R.id.edit_member_emergContactPhone_line);

        // Only the password, sex and birthday rows have cases in onClick. Clicks on the account,
        // name and email rows match no case and do nothing.
        rl_account = (RelativeLayout) viewRoot.findViewById(R.id.edit_member_info_rl_account);
        rl_account.setOnClickListener(this);
        rl_passwd = (RelativeLayout) viewRoot.findViewById(R.id.edit_member_info_rl_passwd);
        rl_passwd.setOnClickListener(this);
        rl_name = (RelativeLayout) viewRoot.findViewById(R.id.edit_member_info_rl_name);
        rl_name.setOnClickListener(this);
        rl_sex = (RelativeLayout) viewRoot.findViewById(R.id.edit_member_info_rl_sex);
        rl_sex.setOnClickListener(this);
        rl_birthday = (RelativeLayout) viewRoot.findViewById(R.id.edit_member_info_rl_birthday);
        rl_birthday.setOnClickListener(this);
        rl_email = (RelativeLayout) viewRoot.findViewById(R.id.edit_member_info_rl_email);
        rl_email.setOnClickListener(this);
    }//findView

    /**
     * Rebuilds the sex arrays, hooks the no-network refresh button and loads data. With network
     * the two requests run in parallel and can finish in either order. Without network both cached
     * files are parsed and applied at once.
     */
    public void init() {
        spnItem_sex = new String[2];
        spnValue_sex = new String[2];
        //+++性別
        spnItem_sex[0] = new String();
        spnItem_sex[0] = context.getResources().getString(R.string.fragment_my_edit_sex_miss);
        spnValue_sex[0] = new String();
        spnValue_sex[0] = "0";
        //+++性別
        spnItem_sex[1] = new String();
        spnItem_sex[1] = context.getResources().getString(R.string.fragment_my_edit_sex_mr);
        spnValue_sex[1] = new String();
        spnValue_sex[1] = "1";


        ((MainActivity) context).mNoNetWorkCancel.setOnClickListener(onRefresh);
        if (NetworkUtils.hasNetwork(context, 0)) {
            // While Cfg.mChangePasswordSuccess is true, no request is made and the views keep what
            // they already show.
            if (!Cfg.mChangePasswordSuccess) {
                API_getUserInfoConstraints();
                API_getMemberInfomation();
            }
        } else {
            // Reads the same file names the success callbacks write, so offline the screen shows
            // the last rules and profile fetched online.
            UserInfoConstraintsResponse userInfoConstraints = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "UserInfoConstraints"), new TypeToken<UserInfoConstraintsResponse>() {}.getType());
            Set_UserInfoConstraints(userInfoConstraints);

            GetMemberInformationResponse infoMember = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "infoMember"), new TypeToken<GetMemberInformationResponse>() {}.getType());
            Set_infoMember(infoMember);
        }
    }

    /**
     * Delegates the no-network refresh to MainActivity, which notifies its own observers.
     */
    private View.OnClickListener onRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((MainActivity) context).sendNoNetWrokRefreshObserver();
        }
    };


    /**
     * Copies a profile into the views and the snapshot, then locks the fields that now hold
     * values. The loading indicator is hidden in every case, including when infoMember is null and
     * nothing else changes.
     */
    private void Set_infoMember(GetMemberInformationResponse infoMember) {
        mCheckArrayListData.clear();
        if (infoMember != null) {
            // The account text comes from Cfg.phoneNumber, not from the response.
            mText_Account_right.setText(Cfg.phoneNumber);
            mText_Name_right.setText(infoMember.getName());

            // A sex code other than 0 or 1 leaves the previous label in place, while mSex still
            // takes the raw code.
            if (infoMember.getSex() == 0) {
                mText_Sex_right.setText(context.getResources().getString(R.string.fragment_my_edit_sex_miss));
            } else if (infoMember.getSex() == 1) {
                mText_Sex_right.setText(context.getResources().getString(R.string.fragment_my_edit_sex_mr));
            }

            mText_Birthday_right.setText(infoMember.getBirthday());
            mText_Email_right.setText(infoMember.getEmail());
            mText_EmergContactName_right.setText(infoMember.getEmergContactName());
            mText_EmergContactPhone_right.setText(infoMember.getEmergContactPhone());

            // A null name marks this as the member's first edit, which makes Save ask for
            // confirmation.
            mName = infoMember.getName();
            if (mName == null) {
                mFirstTimeEdit = true;
            }
            mSex = infoMember.getSex();
            mBirthday = infoMember.getBirthday();
            mEmail = infoMember.getEmail();
            mEmergContactName = infoMember.getEmergContactName();
            mEmergContactPhone = infoMember.getEmergContactPhone();

            // lockEdit runs after the setText calls so it sees the values just loaded.
            lockEdit();
        }
        ((MainActivity)context).showLoadingProgress(false);
    }

    /**
     * Rebuilds the required-flag list and picks the hint for each field. A null response leaves
     * the list empty, which makes checkTableRequired return false and keeps Save disabled.
     */
    private void Set_UserInfoConstraints(UserInfoConstraintsResponse userInfoConstraintsResponse) {
        mCheckArrayListRequired.clear();

        if (userInfoConstraintsResponse != null) {
            // Flags are stored as the text true or false. checkTableData reads UserInfoEmail,
            // UserInfoEmergContactName and UserInfoEmergContactPhone back, so those key names have
            // to match its reads.
            SharedPreference.SharedPerferenceSetter(context, "UserInfoName", String.valueOf(userInfoConstraintsResponse.isIsNameRequired()), "boolean");
            mCheckArrayListRequired.add(userInfoConstraintsResponse.isIsNameRequired());
            SharedPreference.SharedPerferenceSetter(context, "UserInfoBirth", String.valueOf(userInfoConstraintsResponse.isIsBirthRequired()), "boolean");
            mCheckArrayListRequired.add(userInfoConstraintsResponse.isIsBirthRequired());
            SharedPreference.SharedPerferenceSetter(context, "UserInfoEmail", String.valueOf(userInfoConstraintsResponse.isIsEmailRequired()), "boolean");
            mCheckArrayListRequired.add(userInfoConstraintsResponse.isIsEmailRequired());
            SharedPreference.SharedPerferenceSetter(context, "UserInfoEmergContactName", String.valueOf(userInfoConstraintsResponse.isIsEmergContactNameRequired()), "boolean");
            mCheckArrayListRequired.add(userInfoConstraintsResponse.isIsEmergContactNameRequired());
            SharedPreference.SharedPerferenceSetter(context, "UserInfoEmergContactPhone", String.valueOf(userInfoConstraintsResponse.isIsEmergContactPhoneRequired()), "boolean");
            mCheckArrayListRequired.add(userInfoConstraintsResponse.isIsEmergContactPhoneRequired());

            // Each field has a pair of hint strings, one shown when it is required and one when it
            // is optional.
            if (userInfoConstraintsResponse.isIsNameRequired()) {
                mText_Name_right.setHint(context.getResources().getString(R.string.fragment_my_edit_please_key_in_16words));
            } else {
                mText_Name_right.setHint(context.getResources().getString(R.string.fragment_my_edit_please_keyin_16words));
            }

            if (userInfoConstraintsResponse.isIsBirthRequired()) {
                mText_Birthday_right.setHint(context.getResources().getString(R.string.fragment_my_edit_please_key_in_birth));
            } else {
                mText_Birthday_right.setHint(context.getResources().getString(R.string.fragment_my_edit_please_keyin_birth));
            }

            if (userInfoConstraintsResponse.isIsEmailRequired()) {
                mText_Email_right.setHint(context.getResources().getString(R.string.fragment_my_edit_please_key_in));
            } else {
                mText_Email_right.setHint(context.getResources().getString(R.string.fragment_my_edit_please_keyin));
            }

            if (userInfoConstraintsResponse.isIsEmergContactNameRequired()) {
                mText_EmergContactName_right.setHint(context.getResources().getString(R.string.fragment_my_edit_please_key_in_16words));
            } else {
                mText_EmergContactName_right.setHint(context.getResources().getString(R.string.fragment_my_edit_please_keyin_16words));
            }

            if (userInfoConstraintsResponse.isIsEmergContactPhoneRequired()) {
                mText_EmergContactPhone_right.setHint(context.getResources().getString(R.string.fragment_my_edit_please_key_in_phone));
            } else {
                mText_EmergContactPhone_right.setHint(context.getResources().getString(R.string.fragment_my_edit_please_keyin_phone));
            }
        }
    }

    /**
     * Fetches the profile for Cfg.BRAND_ID and Cfg.USER_ID. Status 400, 401 and 403 pass the error
     * body to ExceptionUtils. Any other failed status, or a transport failure, falls back to the
     * cached infoMember file before reporting through ExceptionUtils.
     */
    private void API_getMemberInfomation() {
        FitnessAPI.HeadData();
        final API_command service = FitnessAPI.retrofit.create(API_command.class);
        Call<GetMemberInformationResponse> GetMemberInformationAPI = service.GetMemberInformation(Cfg.BRAND_ID, Cfg.USER_ID);
        GetMemberInformationAPI.enqueue(new Callback<GetMemberInformationResponse>() {
            @Override
            public void onResponse(Call<GetMemberInformationResponse> call, Response<GetMemberInformationResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        // The cache is written first, so a later offline init or failed fetch can
                        // show this profile.
                        FileUtils.writeToFile(MainActivity.context, "infoMember", new Gson().toJson(response.body()));
                        Set_infoMember(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    if ((response.code() == 400) || (response.code() == 401) || response.code() == 403) {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        // Shows the cached profile before the error is reported, so the form is
                        // filled even when the fetch fails.
                        GetMemberInformationResponse infomember = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "infoMember"), new TypeToken<GetMemberInformationResponse>() {}.getType());
                        Set_infoMember(infomember);
                        new ExceptionUtils(context, mCallback, false, false, null, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetMemberInformationResponse> call, Throwable t) {
                // A transport failure takes the same cache fallback as an unexpected status code.
                GetMemberInformationResponse infomember = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "infoMember"), new TypeToken<GetMemberInformationResponse>() {}.getType());
                Set_infoMember(infomember);
                new ExceptionUtils(context, mCallback, false, false, null, 0);
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Sends the six profile values for Cfg.BRAND_ID and Cfg.USER_ID. Both callbacks first clear
     * the Save guard so the user can retry. On a clean success it logs an analytics event, shows a
     * toast, broadcasts data change 0, sets Cfg.mSaveMemberInfoSuccess and goes back. Status 400,
     * 401 and 403 hand the error body to ExceptionUtils.
     */
    private void API_setMemberInfomation(String name ,int sex, String birth, String email,
                                         String emergContactName, String emergContactPhone) {
        FitnessAPI.HeadData();
        final API_command service = FitnessAPI.retrofit.create(API_command.class);
        Call<SetMemberInformationResponse> SetMemberInformationAPI = service.SetMemberInformation(Cfg.BRAND_ID, Cfg.USER_ID,
                new SetMemberInformationData(name, sex, birth, email, emergContactName, emergContactPhone));
        SetMemberInformationAPI.enqueue(new Callback<SetMemberInformationResponse>() {
            @Override
            public void onResponse(Call<SetMemberInformationResponse> call, Response<SetMemberInformationResponse> response) {
                mText_Save.setTag(R.id.tag_click, null);
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "UserProfile_Save", null);
                        myLog.d(TAG, response.body().toString());
                        Toast.makeText(context, context.getResources().getString(R.string.fragment_my_edit_save_success), Toast.LENGTH_SHORT).show();
                        Data mData = new Data();
                        mData.setDataChange(0);
                        DataChange.getInstance().notifyDataChange(mData);
                        Cfg.mSaveMemberInfoSuccess = true;
                        ((MainActivity)context).onBackPressed();
                    }
                } else if (!response.isSuccessful()) {
                    if ((response.code() == 400) || (response.code() == 401) || (response.code() == 403)) {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ExceptionUtils(context, mCallback, false, false, null, 1);
                    }
                }
            }

            @Override
            public void onFailure(Call<SetMemberInformationResponse> call, Throwable t) {
                mText_Save.setTag(R.id.tag_click, null);
                // Timeouts are told apart from other failures by passing 2 rather than 1 as the
                // last ExceptionUtils argument.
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
     * Same pattern as the profile fetch, keyed only by Cfg.BRAND_ID. The UserInfoConstraints file
     * is its cache and fallback.
     */
    private void API_getUserInfoConstraints() {
        FitnessAPI.HeadData();
        final API_command service = FitnessAPI.retrofit.create(API_command.class);
        Call<UserInfoConstraintsResponse> GetUserInfoConstraintsAPI = service.UserInfoConstrains(Cfg.BRAND_ID);
        GetUserInfoConstraintsAPI.enqueue(new Callback<UserInfoConstraintsResponse>() {
            @Override
            public void onResponse(Call<UserInfoConstraintsResponse> call, Response<UserInfoConstraintsResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {
                        FileUtils.writeToFile(MainActivity.context, "UserInfoConstraints", new Gson().toJson(response.body()));
                        Set_UserInfoConstraints(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    if ((response.code() == 400) || (response.code() == 401) || response.code() == 403) {
                        new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        UserInfoConstraintsResponse userInfoConstraints = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "UserInfoConstraints"), new TypeToken<UserInfoConstraintsResponse>() {}.getType());
                        Set_UserInfoConstraints(userInfoConstraints);
                        new ExceptionUtils(context, mCallback, false, false, null, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoConstraintsResponse> call, Throwable t) {
                UserInfoConstraintsResponse userInfoConstraints = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context, "UserInfoConstraints"), new TypeToken<UserInfoConstraintsResponse>() {}.getType());
                Set_UserInfoConstraints(userInfoConstraints);
                new ExceptionUtils(context, mCallback, false, false, null, 0);
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Greys out and disables every field that already has text. A non-empty birthday locks both
     * the sex and birthday rows. Email is never locked, so it stays editable after loading.
     */
    public void lockEdit() {
        if (!mText_Name_right.getText().toString().equals("")) {
            mText_Name_left.setTextColor(Color.GRAY);
            mText_Name_right.setTextColor(Color.GRAY);
            mText_Name_right.setEnabled(false);
        }
        if (!mText_Birthday_right.getText().toString().equals("")) {
            mText_Sex_left.setTextColor(Color.GRAY);
            mText_Sex_right.setTextColor(Color.GRAY);
            // Sex and birthday are locked by disabling their row containers, which keeps onClick
            // from opening the pickers. The text fields are disabled directly.
            rl_sex.setEnabled(false);

            mText_Birthday_left.setTextColor(Color.GRAY);
            mText_Birthday_right.setTextColor(Color.GRAY);
            rl_birthday.setEnabled(false);
        }
        if (!mText_EmergContactName_right.getText().toString().equals("")) {
            mText_EmergContactName_left.setTextColor(Color.GRAY);
            mText_EmergContactName_right.setTextColor(Color.GRAY);
            mText_EmergContactName_right.setEnabled(false);
        }
        if (!mText_EmergContactPhone_right.getText().toString().equals("")) {
            mText_EmergContactPhone_left.setTextColor(Color.GRAY);
            mText_EmergContactPhone_right.setTextColor(Color.GRAY);
            mText_EmergContactPhone_right.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_member_img_cancel:
                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "UserProfile_Close", null);
                // Mirrors the MemberInfo_CALLBACK handler: same label-to-code mapping, null
                // normalisation and six-way comparison.
                if (!FragmentMyAccountInfo.mRegisterToEditMemberInfo) {
                    int intSex = 0;
                    if (mText_Sex_right.getText().toString().equals(context.getResources().getString(R.string.fragment_my_edit_sex_miss))) {
                        intSex = 0;
                    } else if (mText_Sex_right.getText().toString().equals(context.getString(R.string.fragment_my_edit_sex_mr))) {
                        intSex = 1;
                    }

                    if (mName == null) {
                        mName = "";
                    }
                    if (mBirthday == null) {
                        mBirthday = "";
                    }
                    if (mEmail == null) {
                        mEmail = "";
                    }
                    if (mEmergContactName == null) {
                        mEmergContactName = "";
                    }
                    if (mEmergContactPhone == null) {
                        mEmergContactPhone = "";
                    }

                    if (mName.equals(mText_Name_right.getText().toString())
                            && mSex == intSex
                            && mBirthday.equals(mText_Birthday_right.getText().toString())
                            && mEmail.equals(mText_Email_right.getText().toString())
                            && mEmergContactName.equals(mText_EmergContactName_right.getText().toString())
                            && mEmergContactPhone.equals(mText_EmergContactPhone_right.getText().toString())) {
                        Cfg.mLeaveDialogClickLeave = true;
                        ((MainActivity) context).onBackPressed();
                    } else {
                        showLeaveNewEditDialog(context.getResources().getString(R.string.fragment_my_dialog_context_04));
                    }
                } else {
                    showLeaveDialog(context.getResources().getString(R.string.fragment_my_dialog_context_02));
                }
                break;
            case R.id.edit_member_info_rl_passwd:
                FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "UserProfile_ChangePassword", null);
                ((MainActivity) context).changeEditMemberPasswdFragment();
                break;
            case R.id.edit_member_info_rl_sex:
                // The current label chooses the pre-checked item. This writes the snapshot field
                // mSex, which the leave comparison also reads. If no label matches, mSex keeps its
                // earlier value.
                if (mText_Sex_right.getText().toString().equals(context.getResources().getString(R.string.fragment_my_edit_sex_miss))) {
                    mSex = 0;
                } else if (mText_Sex_right.getText().toString().equals(context.getResources().getString(R.string.fragment_my_edit_sex_mr))) {
                    mSex = 1;
                }
                showSexPicker(mSex);
                break;
            case R.id.edit_member_info_rl_birthday:
                // Opening the picker clears any error color on the birthday underline.
                mView_birthday_line.setBackgroundColor(context.getResources().getColor(R.color.fitness_light_line));
                Date myDate = new Date();
                // The picker opens at today's date, not at the stored birthday. Date counts years
                // from 1900 and months from 0, hence the +1900 and +1.
                int thisYear = ((myDate.getYear()+1900));
                int thisMonth = ((myDate.getMonth()+1));
                int thisDate = (myDate.getDate());
                showBirthdayPicker(thisYear, thisMonth, thisDate);
                break;
            case R.id.edit_member_save:
                // The tag is an in-flight guard, so repeated taps are ignored until it is cleared.
                // It is cleared by the no-network branch, the save dialog's cancel, doCancel,
                // checkTableData, and both save callbacks.
                if (mText_Save.getTag(R.id.tag_click) == null) {
                    mText_Save.setTag(R.id.tag_click, true);
                    // The view values replace the snapshot here, before validation, so the
                    // snapshot is what API_setMemberInfomation later sends.
                    mName = mText_Name_right.getText().toString();
                    if (mText_Sex_right.getText().toString().equals(context.getResources().getString(R.string.fragment_my_edit_sex_miss))) {
                        mSex = 0;
                    } else if (mText_Sex_right.getText().toString().equals(context.getResources().getString(R.string.fragment_my_edit_sex_mr))) {
                        mSex = 1;
                    }
                    // The birthday is shown as yyyy/MM/dd but sent with hyphens, as yyyy-MM-dd.
                    // checkTableData parses the view's date in the slash form, whichever separator it shows.
                    mBirthday = mText_Birthday_right.getText().toString().replace("/", "-");
                    mEmail = mText_Email_right.getText().toString();
                    mEmergContactName = mText_EmergContactName_right.getText().toString();
                    mEmergContactPhone = mText_EmergContactPhone_right.getText().toString();

                    // If the network check fails, the guard is released at once so Save can be
                    // tapped again.
                    if (NetworkUtils.hasNetwork(context, 1)) {
                        // A first edit or the registration flow asks for confirmation before
                        // validating; a normal edit validates straight away.
                        if (!FragmentMyAccountInfo.mRegisterToEditMemberInfo) {
                            if (mFirstTimeEdit) {
                                showSaveDialog(context.getResources().getString(R.string.fragment_my_dialog_context_01));
                            } else {
                                checkTableData();
                            }
                        } else {
                            showSaveDialog(context.getResources().getString(R.string.fragment_my_dialog_context_01));
                        }
                    } else {
                        mText_Save.setTag(R.id.tag_click, null);
                    }
                }
                break;
        }
    }

    /**
     * Lists the labels in the order miss, mr, so setType 0 or 1 is the pre-checked index. Picking
     * an item only changes the label; Save later turns the label back into a code.
     */
    public void showSexPicker(int setType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.context);
        builder.setTitle(context.getResources().getString(R.string.fragment_my_edit_please_choose_sex));

        final String miss = context.getResources().getString(R.string.fragment_my_edit_sex_miss);
        final String mr = context.getResources().getString(R.string.fragment_my_edit_sex_mr);
        final String[] sex = {miss, mr};

        builder.setSingleChoiceItems(sex, setType, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String seletedString = sex[which];
                mText_Sex_right.setText(seletedString);
                dialog.dismiss();
            }
        });
        builder.show();
    }
    
    /**
     * Takes a 1-based month and passes month-1 because DatePickerDialog uses 0-based months. The
     * chosen date is written as yyyy/MM/dd.
     */
    public void showBirthdayPicker(int year, int month, int day) {
        Calendar.getInstance();
        DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Adding 101 to the 0-based month and 100 to the day, then dropping the first
                // digit, zero-pads both. For example, month index 2 gives 103 and then 03, and day
                // 9 gives 109 and then 09.
                mText_Birthday_right.setText(year + "/" + String.valueOf(monthOfYear+101).substring(1, 3) + "/" + String.valueOf(dayOfMonth+100).substring(1, 3));
            }
        }, year, month-1, day);
        dpd.show();
    }

    /**
     * Confirming sets the leave flag and goes back without saving. Cancelling only closes the
     * dialog and keeps the edits.
     */
    public void showLeaveNewEditDialog(String contextString) {
        ArrayList<String> btn = new ArrayList<>();
        btn.add(context.getResources().getString(R.string.custom_dialog_confirm));
        final CustomActionMenuDialog myDialog = new CustomActionMenuDialog();
        // The title is empty and the one extra button shows the confirm label. The listeners on
        // txtButton1 and txtButtonCancel are set after showDialog.
        myDialog.initDialog(getActivity(), mCallback, "", contextString, btn);
        myDialog.showDialog();
        myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.onDismiss();
                Cfg.mLeaveDialogClickLeave = true;
                ((MainActivity) context).onBackPressed();
            }
        });
        myDialog.txtButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.onDismiss();
            }
        });
    }

    /**
     * Confirming runs checkTableData. Cancelling releases the Save guard, because no request will
     * follow.
     */
    public void showSaveDialog(String contextString) {
        ArrayList<String> btn = new ArrayList<>();
        btn.add(context.getResources().getString(R.string.custom_dialog_confirm));
        final CustomActionMenuDialog myDialog = new CustomActionMenuDialog();
        myDialog.initDialog(getActivity(), mCallback, "", contextString, btn);
        myDialog.showDialog();
        myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.onDismiss();
                checkTableData();
            }
        });
        myDialog.txtButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.onDismiss();
                mText_Save.setTag(R.id.tag_click, null);
            }
        });
    }

    /**
     * Behaves like showLeaveNewEditDialog; it is used when the screen was reached from
     * registration.
     */
    public void showLeaveDialog(String contextString) {
        ArrayList<String> btn = new ArrayList<>();
        btn.add(context.getResources().getString(R.string.custom_dialog_confirm));
        final CustomActionMenuDialog myDialog = new CustomActionMenuDialog();
        myDialog.initDialog(getActivity(), mCallback, "", contextString, btn);
        myDialog.showDialog();
        myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.onDismiss();
                Cfg.mLeaveDialogClickLeave = true;
                ((MainActivity) context).onBackPressed();
            }
        });
        myDialog.txtButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.onDismiss();
            }
        });
    }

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
        // Pairs with the addObserver in onCreateView.
        DataChange.getInstance().deleteObserver(watcher);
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
        // init runs on each resume unless the inherited mIsRestoredFromBackstack is set. Such a
        // reload can replace what the views show with server or cached values.
        if (!mIsRestoredFromBackstack) {
            ((MainActivity) context).showLoadingProgress(true);
            init();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void returnValue(Object object, Object selectedBtn) {
        // object has to be a CustomDialog and selectedBtn a TextView carrying tag_first and
        // tag_second; both tags go to APIDialogUtils with the dialog.
        CustomDialog myDialog = (CustomDialog) object;
        new APIDialogUtils(context, myDialog, ((TextView)selectedBtn).getTag(R.id.tag_first), ((TextView)selectedBtn).getTag(R.id.tag_second));
    }

    @Override
    public void doCancel() {
        // Releases the Save guard when a dialog reports a cancel.
        mText_Save.setTag(R.id.tag_click, null);
    }

    /**
     * The whole string has to match: one or more letters, digits or the listed symbols, then an @,
     * then one or more letters, digits, dots or hyphens. a.b@mail-x.com matches, and so does a@b
     * because no dot is needed after the @. a@b_c fails on the underscore, and the empty string
     * fails.
     */
    public static boolean isEmail(String strEmail) {
        String strPattern2 = "^[a-zA-Z0-9_!#$%&'*+/=?`{|}~^.-]+@[a-zA-Z0-9.-]+$";
        Pattern p = Pattern.compile(strPattern2);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    public static boolean isEnglish(String str) {
        String strPattern = "/[^ -~]/g";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public static boolean isOver32bytes(String str) {
        String[] arr = str.split("(?<!^)");

        int bytesCount = 0;
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        for (int i = 0; i < str.length(); i++) {
            Matcher m = p.matcher(arr[i]);
            if (m.matches()) {
                bytesCount += 2;
            } else {
                bytesCount += 1;
            }
        }
        //bytesCount 一個漢字爲兩個字元
        if (bytesCount <= 32) {
            return true;
        }
        return false;
    }

    /*
    * EMAIL最多 256 bytes
    */
    public static boolean isOver256bytes(String str) {
        // Same weighting as isOver32bytes with a limit of 256. A 250-char ASCII address passes,
        // while 129 ideographs weigh 258 and fail.
        String[] arr = str.split("(?<!^)");

        int bytesCount = 0;
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        for (int i = 0; i < str.length(); i++) {
            Matcher m = p.matcher(arr[i]);
            if (m.matches()) {
                bytesCount += 2;
            } else {
                bytesCount += 1;
            }
        }
        //bytesCount 一個漢字爲兩個字元
        if (bytesCount <= 256) {
            return true;
        }
        return false;
    }

    /**
     * Returns false as soon as a required field is empty. Otherwise it returns true, provided the
     * flag list has at least one entry. With no rules loaded the loop never runs and the result is
     * false. Example: flags true,false,false,false,false with an empty name give false; with name
     * Amy they give true.
     */
    public boolean checkTableRequired() {
        mCheckArrayListData.clear();
        mCheckArrayListData.add(mText_Name_right.getText().toString());
        mCheckArrayListData.add(mText_Birthday_right.getText().toString());
        mCheckArrayListData.add(mText_Email_right.getText().toString());
        mCheckArrayListData.add(mText_EmergContactName_right.getText().toString());
        mCheckArrayListData.add(mText_EmergContactPhone_right.getText().toString());

        boolean mCheckReturn = false;
        for (int i = 0; i < mCheckArrayListRequired.size(); i++) {
            if (mCheckArrayListRequired.get(i)) {
                if (mCheckArrayListData.get(i) == null || mCheckArrayListData.get(i).equals("")) {
                    return false;
                } else {
                    mCheckReturn = true;
                }
            } else {
                mCheckReturn = true;
            }
        }

        return mCheckReturn;
    }

    /**
     * Validates the views, colours failing underlines, releases the Save guard, and then either
     * sends the snapshot or shows one error toast. Name and emergency fields use the 32 weight,
     * email uses the 256 weight plus the pattern, and the birthday has to parse with an age from 5
     * to 90 inclusive. Optional email and emergency fields that fail their check stay valid. The
     * name is judged by weight alone.
     */
    public void checkTableData() {
        boolean mBooleanName;
        boolean mBooleanBirth;
        boolean mBooleanEmail = true;
        boolean mBooleanEmergContactName = true;
        boolean mBooleanEmergContactPhone = true;

        String name = mText_Name_right.getText().toString();
        if (isOver32bytes(name)) {
            mBooleanName = true;
        } else {
            mBooleanName = false;
        }

        // SimpleDateFormat is lenient by default, so out-of-range parts such as a thirteenth month
        // roll over instead of failing.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        Date birthday = null;
        try {
            // Hyphens are turned back into slashes so either separator parses. A ParseException
            // leaves birthday null.
            birthday = df.parse(mText_Birthday_right.getText().toString().replace("-", "/"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Age is the difference in years, reduced by one when this year's birthday is still ahead;
        // for example, a difference of 30 becomes 29 if the birthday falls in a later month. On
        // the birthday itself, now is later than the parsed midnight, so nothing is subtracted.
        // When birthday is null, born stays at now and the age is unused.
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        if (birthday != null) {
            born.setTime(birthday);
        }
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        born.set(Calendar.YEAR, now.get(Calendar.YEAR));//年龄的特殊情况，生日大于今天
        if (now.getTime().getTime() < born.getTime().getTime()) {
            age--;
        }
        // The underline is reset first and recoloured only if the birthday fails.
        mView_birthday_line.setBackgroundColor(context.getResources().getColor(R.color.fitness_light_line));

        // Text that does not parse fails, but an empty field is accepted as no birthday.
        if (birthday == null) {
            mBooleanBirth = mText_Birthday_right.getText().toString().equals("");
            if (!mBooleanBirth) {
                mView_birthday_line.setBackgroundColor(context.getResources().getColor(R.color.fitness_setting_error));
            }
        } else if (age < 5) {
            mBooleanBirth = false;
            mView_birthday_line.setBackgroundColor(context.getResources().getColor(R.color.fitness_setting_error));
        } else if (age > 90) {
            mBooleanBirth = false;
            mView_birthday_line.setBackgroundColor(context.getResources().getColor(R.color.fitness_setting_error));
        } else {
            mBooleanBirth = true;
        }

        String email = mText_Email_right.getText().toString();

        // Within 256 weighted chars, an address that matches isEmail passes. One that does not
        // match fails only when the stored UserInfoEmail flag reads true, and otherwise keeps its
        // initial true. Above 256 it fails whatever the flag says. Boolean.valueOf gives true only
        // for the text true, ignoring case.
        if(isOver256bytes(email)){
            if (isEmail(email)) {
                mView_Email_line.setBackgroundColor(context.getResources().getColor(R.color.fitness_light_line));
                mBooleanEmail = true;
            } else if((Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "UserInfoEmail", "boolean")) != null) &&
                    Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "UserInfoEmail", "boolean"))) {
                mView_Email_line.setBackgroundColor(context.getResources().getColor(R.color.fitness_setting_error));
                mBooleanEmail = false;
            }
        } else {
            mBooleanEmail = false;
        }


        String emergContactName = mText_EmergContactName_right.getText().toString();
        // Within 32 weighted chars the contact name passes. Beyond that it fails, and gets the
        // error color, only when UserInfoEmergContactName is stored as true.
        if (isOver32bytes(emergContactName)) {
            mView_EmergContactName_line.setBackgroundColor(context.getResources().getColor(R.color.fitness_light_line));
            mBooleanEmergContactName = true;
        } else if((Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "UserInfoEmergContactName", "boolean")) != null) &&
                Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "UserInfoEmergContactName", "boolean"))) {
            mView_EmergContactName_line.setBackgroundColor(context.getResources().getColor(R.color.fitness_setting_error));
            mBooleanEmergContactName = false;
        }

        String emergContactPhone = mText_EmergContactPhone_right.getText().toString();
        // The phone gets the same 32-weight rule as a name, with no digit pattern, and fails only
        // when UserInfoEmergContactPhone is stored as true.
        if (isOver32bytes(emergContactPhone)) {
            mView_EmergContactPhone_line.setBackgroundColor(context.getResources().getColor(R.color.fitness_light_line));
            mBooleanEmergContactPhone = true;
        } else if((Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "UserInfoEmergContactPhone", "boolean")) != null) &&
                Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "UserInfoEmergContactPhone", "boolean"))) {
            mView_EmergContactPhone_line.setBackgroundColor(context.getResources().getColor(R.color.fitness_setting_error));
            mBooleanEmergContactPhone = false;
        }

        // The guard is released before any request starts or any error toast shows.
        mText_Save.setTag(R.id.tag_click, null);
        // The snapshot fields were copied from the views by the Save click, so they hold the
        // values just checked, with the birthday separators already turned into hyphens.
        if (mBooleanName && mBooleanBirth && mBooleanEmail && mBooleanEmergContactName && mBooleanEmergContactPhone) {
            API_setMemberInfomation(mName, mSex, mBirthday, mEmail, mEmergContactName, mEmergContactPhone);
        } else {
            // A birthday failure takes priority in the message; any other failure shows the
            // generic type error.
            if (!mBooleanBirth) {
                Toast.makeText(context, context.getResources().getString(R.string.fragment_my_error_birth), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.fragment_my_error_type), Toast.LENGTH_SHORT).show();
            }
        }

        Log.d(TAG, "mBooleanName: " + mBooleanName);
        Log.d(TAG, "mBooleanBirth: " + mBooleanBirth);
        Log.d(TAG, "mBooleanEmail: " + mBooleanEmail);
        Log.d(TAG, "mBooleanEmergContactName: " + mBooleanEmergContactName);
        Log.d(TAG, "mBooleanEmergContactPhone: " + mBooleanEmergContactPhone);
        Log.d(TAG, "timestamp: " + System.currentTimeMillis());
    }
    
    /**
     * One instance is attached to each input. After any change it recomputes the required check
     * and sets Save to the accent color and enabled, or to gray and disabled.
     */
    private class InputValidator implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    
        }
    
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    
        }
    
        @Override
        public void afterTextChanged(Editable editable) {
            // Runs for every keystroke and every setText made in code, so Save always reflects the
            // current text and the rules loaded so far.
            if (checkTableRequired()) {
                mText_Save.setTextColor(mColor);
                mText_Save.setEnabled(true);
            } else {
                mText_Save.setTextColor(context.getResources().getColor(R.color.fitness_gray));
                mText_Save.setEnabled(false);
            }
        }
    }
}
