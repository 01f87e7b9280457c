/*
 * Shows a login form, enables its start button only when both the account and the password have at
 * least eight characters, and sends the credentials through a Retrofit login call. On success it
 * copies the returned user and session fields into the static Cfg state and shared preferences,
 * messages the account-info and appointment-record handlers, pops the back stack, then branches on
 * Cfg.mWhoUseLoginFragment to open a follow-up screen or broadcast a Data change. A DataChange
 * observer, registered in onResume and removed in onDestroy, can start the same login using
 * Cfg.phoneNumber and Cfg.passwdNumber. A tag on the start button blocks repeated submissions
 * until the call returns or the network check fails. Failures become dialogs through
 * ExceptionUtils, and the button pressed on those dialogs comes back through returnValue.
 */
package com.galdetia.doraemon.fragment.login;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.CompoundButtonCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.request.LoginData;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;
import com.galdetia.doraemon.data.response.login.LoginResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.fragment.my.FragmentMyAccountInfo;
import com.galdetia.doraemon.fragment.my.FragmentMyAppointmentRecord;
import com.galdetia.doraemon.models.DataChange;
import com.galdetia.doraemon.models.DataWatcher;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.service.FCM_FirebaseInstanceIdService;
import com.galdetia.doraemon.utils.APIDialogUtils;
import com.galdetia.doraemon.utils.DialogCallback;
import com.galdetia.doraemon.utils.ExceptionUtils;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.HashUtil;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.SharedPreference;
import com.galdetia.doraemon.utils.myLog;
import com.galdetia.doraemon.view.CustomDialog;

import java.net.SocketTimeoutException;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener and DialogCallback, so one instance handles every button and also
 * receives the dialog results from ExceptionUtils.
 */
public class FragmentLogin extends FitnessFragment implements View.OnClickListener, DialogCallback {

	private static final String TAG = FragmentLogin.class.getSimpleName();

	private View viewRoot;

	private Context context;

	/**
	 * Set to this fragment in onAttach and passed to every ExceptionUtils, so dialog button
	 * presses route back to returnValue.
	 */
	private DialogCallback mCallback;

	private RelativeLayout mFragmentLayout;

	private FragmentMyAccountInfo mFragmentMyAccountInfo;
	private FragmentMyAppointmentRecord mFragmentMyAppointmentRecord;

	private ImageView img_cancel;

	EditText mEdit_Account;

	EditText mEdit_Password;

	private CheckBox mCheckBox_remember;

	RelativeLayout mButton_Start;

	RelativeLayout mButton_CreateAccount;

	private TextView mCreateAccount;

	private TextView mForgetPassword;

	private TextView mCertificationMember;

	/**
	 * Taken as the second child of the first child inside the password TextInputLayout, so it
	 * depends on that layout's internal view order.
	 */
	private View mView_Password;

	/**
	 * Static, so a value set through mWhoUseLogin is shared by every instance; the success branch
	 * reads Cfg.mWhoUseLoginFragment, not this field.
	 */
	private static int mWhoUseLoginType;

	private WebView webPrivacy;

	/**
	 * Parsed once from Cfg.baseBackgroundColor and reused to tint the cancel icon, the checkbox,
	 * the text links, the create-account border and the enabled start button.
	 */
	int mColor;

	ScrollView mScrollView;

	public void mWhoUseLogin(int mWhoUseLoginFragment) {
		mWhoUseLoginType = mWhoUseLoginFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Every click and response handler casts this to MainActivity, so the fragment works only
		// when hosted by that activity.
		this.context = activity;
		mCallback = (DialogCallback) this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()............");
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		viewRoot = inflater.inflate(R.layout.fragment_login, container, false);

		// findView reads viewRoot, so it must run after the inflate above.
		findView();

		return viewRoot;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void findView() {

		mColor = Color.parseColor(Cfg.baseBackgroundColor);

		mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
		// Returning true consumes every touch on the root layout, so taps do not fall through to
		// views underneath the fragment.
		mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		img_cancel = (ImageView) viewRoot.findViewById(R.id.login_img_cancel);
		img_cancel.setOnClickListener(this);
		img_cancel.setColorFilter(mColor);

		mEdit_Account = (EditText) viewRoot.findViewById(R.id.editText_account);
		mEdit_Account.addTextChangedListener(new InputValidator());

		mEdit_Password = (EditText) viewRoot.findViewById(R.id.editText_password);
		mEdit_Password.addTextChangedListener(new InputValidator());

		mCheckBox_remember = (CheckBox) viewRoot.findViewById(R.id.chk_remember_pwd);

		// Restores the remember-me state that onClick saves under remember_pwd.
		mCheckBox_remember.setChecked(SharedPreference.SharedPerferenceGetter(context, "remember_pwd", "boolean") == "true");
		mCheckBox_remember.setOnClickListener(this);

		// Both the checked set and the empty fallback map to mColor, so the box is tinted the same
		// either way; the empty set must come last because it matches every state.
		int[][] states = new int[][] {
				new int[] { android.R.attr.state_checked}, // checked
				new int[] {}  // unchecked
		};

		int[] colors = new int[] {
				mColor,
				mColor
		};

		CompoundButtonCompat.setButtonTintList(mCheckBox_remember, new ColorStateList(states, colors));

		mScrollView = (ScrollView) viewRoot.findViewById(R.id.my_scrollView);
		// Posting defers the scroll until after layout, when the scroll view has a measured
		// height; focus is then taken off the account field.
		mScrollView.post(new Runnable() {
			@Override
			public void run() {
				mScrollView.fullScroll(View.FOCUS_DOWN);
				mEdit_Account.clearFocus();
			}
		});

		mForgetPassword = (TextView) viewRoot.findViewById(R.id.fragment_my_login_forgot_password);
		mForgetPassword.setOnClickListener(this);
		mForgetPassword.setTextColor(mColor);

		mCertificationMember = (TextView) viewRoot.findViewById(R.id.fragment_my_login_certification_member);
		mCertificationMember.setOnClickListener(this);
		mCertificationMember.setTextColor(mColor);

		mButton_Start = (RelativeLayout) viewRoot.findViewById(R.id.btn_start_use);
		mButton_Start.setOnClickListener(this);
		// Stays disabled until InputValidator sees two values of at least eight characters.
		mButton_Start.setEnabled(false);

		StateListDrawable SelectorDrawable = new StateListDrawable();
		SelectorDrawable.addState(new int[] { android.R.attr.state_enabled },
				context.getResources().getDrawable(R.drawable.button_registered_lock));

		mButton_CreateAccount = (RelativeLayout) viewRoot.findViewById(R.id.btn_create_account);
		mButton_CreateAccount.setOnClickListener(this);
		// Outlined style for the create-account button: white fill, a 3-pixel stroke in mColor and
		// corner radius 20.
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(20);
		gd.setColor(context.getResources().getColor(R.color.fitness_white));
		gd.setStroke(3, mColor);
		mButton_CreateAccount.setBackground(gd);

		mCreateAccount = (TextView) viewRoot.findViewById(R.id.text_crate_account);
		mCreateAccount.setTextColor(mColor);

		// Prefills the saved values; setText fires InputValidator, so the start button is enabled
		// at once when both remembered values reach eight characters.
		if(mCheckBox_remember.isChecked()) {

			String s1 = SharedPreference.SharedPerferenceGetter(context, "remember_member_account", "string");
			String s2 = SharedPreference.SharedPerferenceGetter(context, "remember_member_password", "string");

			mEdit_Account.setText(s1);
			mEdit_Password.setText(s2);

		}

		TextInputLayout et = (TextInputLayout) viewRoot.findViewById(R.id.layoutPassword);
		ViewGroup vg = (ViewGroup)et.getChildAt(0);
		mView_Password = vg.getChildAt(1);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_create_account:
				FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "Login_SignUp", null);
				FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "SignUpStep1", null);
				((MainActivity) context).changeRegisterFragment();
				break;
			case R.id.btn_start_use:
				// A null tag means no login request is in flight; the tag is set before the call
				// and cleared in onResponse, onFailure or when there is no network.
				if(mButton_Start.getTag(R.id.tag_click) == null) { // Multiple click protection
					FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "Login_StartNow", null);

					mButton_Start.setTag(R.id.tag_click, true); // Multiple click protection

					String account = mEdit_Account.getText().toString();
					// Only this hashed value is sent and stored as member_password; the copy
					// written under remember_member_password on success is read from the field
					// again.
					String password = HashUtil.HashPwd(mEdit_Password.getText().toString());

					// Stays null when READ_PHONE_STATE is not granted, and LoginData then receives
					// null for it.
					String imei = null;
					if(context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
						TelephonyManager tm;
						tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
						imei = tm.getDeviceId();
					}
					String pnId = FCM_FirebaseInstanceIdService.getToken();
					String appVer = "1.15.8";
					String osName = "android";
					String osVer = Build.VERSION.RELEASE;
					String deviceModel = Build.MODEL;

					if (NetworkUtils.hasNetwork(context, 1)) {
						// Manual logins use type 0; the observer path passes 1, which changes the
						// DataChange code sent when Cfg.mWhoUseLoginFragment is 1.
						int loginType = 0;
						API_Login(account, password, imei, pnId, appVer, osName, osVer, deviceModel, loginType);
					} else {

						// No network means no request and no callback, so the tag is cleared here
						// or the button would stay blocked.
						mButton_Start.setTag(R.id.tag_click, null); // Multiple click protection

					}
				}
				break;
			case R.id.chk_remember_pwd:
				FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "Login_RememberMe", null);
				// Unchecking also deletes the saved account and password, so the next onResume
				// clears both fields.
				if (mCheckBox_remember.isChecked()) SharedPreference.SharedPerferenceSetter(context, "remember_pwd", "true", "boolean");
					else {
					SharedPreference.SharedPerferenceSetter(context, "remember_pwd", "false", "boolean");
					SharedPreference.SharedPerferenceRemove(context, "remember_member_account");
					SharedPreference.SharedPerferenceRemove(context, "remember_member_password");
				}
				break;
			case R.id.fragment_my_login_certification_member:
				FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "Login_Member", null);
				FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "LoginVerifyStep1", null);
				((MainActivity) context).changeVerifyFragment();
				break;
			case R.id.fragment_my_login_forgot_password:
				FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "Login_ForgotPassword", null);
				FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "ForgotPasswordStep1", null);
				((MainActivity) context).changeForgetFragment();
				break;
			case R.id.login_img_cancel:
				FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "Login_Close", null);
				((MainActivity) context).onBackPressed();
				break;
			default:
				break;
		}
	}

	/**
	 * Calls FitnessAPI.HeadData and creates the service on every call, then enqueues the request;
	 * loginType reaches only the success branch, where it selects the DataChange code.
	 */
	private void API_Login(final String account, final String password, String imei, final String pnId, String appVer, String osName, String osVer, String deviceModel, final int loginType) {
		FitnessAPI.HeadData();

		API_command service = FitnessAPI.retrofit.create(API_command.class);
		Call<LoginResponse> LoginAPI = service.Login(Cfg.BRAND_ID, new LoginData(account, password, imei, pnId, appVer, osName, osVer, deviceModel));
		LoginAPI.enqueue(new Callback<LoginResponse>() {
			@Override
			public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
				// Cleared before any branch, so every response, good or bad, allows another
				// submission.
				mButton_Start.setTag(R.id.tag_click, null); // Multiple click protection

				if (response.isSuccessful()) {
					if (response.errorBody() != null) {
						myLog.d(TAG, response.body().toString());
					} else if (response.errorBody() == null) {

						FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "Login_StartNow_OK", null);

						// Cfg is filled before the handlers are messaged and DataChange is
						// notified below, so anything they run sees the new user and session.
						Cfg.phoneNumber = account;
						Cfg.USER_ID = response.body().getUserId();
						Cfg.SESSIONID = response.body().getSessionId();
						Cfg.authStatus = response.body().getAuthStatus();
						Cfg.hasFullUserInfo = response.body().isHasFullUserInfo();
						Cfg.pnid = pnId;
						Cfg.loginStatus = true;

						SharedPreference.SharedPerferenceSetter(context, "userId", response.body().getUserId(), "string");
						SharedPreference.SharedPerferenceSetter(context, "sessionId", response.body().getSessionId(), "string");
						SharedPreference.SharedPerferenceSetter(context, "member_account", account, "string");
						SharedPreference.SharedPerferenceSetter(context, "member_password", password, "string");

						// The remembered password is the text from the field, while
						// member_password above holds the hashed value.
						if(mCheckBox_remember.isChecked()) {
							SharedPreference.SharedPerferenceSetter(context, "remember_member_account", account, "string");
							SharedPreference.SharedPerferenceSetter(context, "remember_member_password", mEdit_Password.getText().toString(), "string");
						}

						// Each send gets a new Message because a Message cannot be sent again
						// while it is still queued.
						Message msg0 = new Message();
						msg0.what = 101;
						FragmentMyAccountInfo.mMyAppointmentInfoHandler.sendMessage(msg0);

						Message msg = new Message();
						msg.what = 3;
						FragmentMyAccountInfo.mMyAppointmentInfoHandler.sendMessage(msg);

						Message msg2 = new Message();
						msg2.what = 3;
						FragmentMyAppointmentRecord.mMyAppointmentRecordHandler.sendMessage(msg2);

						Toast.makeText(context, context.getResources().getString(R.string.login_success_msg), Toast.LENGTH_SHORT).show();

						((MainActivity) context).getSupportFragmentManager().popBackStack();

						// Routes by Cfg.mWhoUseLoginFragment: 0 opens the gift screen, 1 only
						// notifies, 2 notifies and then requests a pay method, 3 opens the message
						// center; any other value does nothing after the back stack pop.
						switch (Cfg.mWhoUseLoginFragment) {
							case 0: // FragmentGift
								((MainActivity) context).changeNewGiftFragment();

								Data mData2 = new Data();
								mData2.setDataChange(0);
								DataChange.getInstance().notifyDataChange(mData2);
								break;
							case 1:

								// For example, a button login (loginType 0) notifies with code 0,
								// while a login started by the observer (loginType 1) notifies
								// with code 1.
								switch (loginType) {
									case 0:
										Data mData0 = new Data();
										mData0.setDataChange(0);
										DataChange.getInstance().notifyDataChange(mData0);
										break;
									case 1:
										Data mData1 = new Data();
										mData1.setDataChange(1);
										DataChange.getInstance().notifyDataChange(mData1);
										break;
								}
								break;
							case 2:
								Data mData3 = new Data();
								mData3.setDataChange(0);
								DataChange.getInstance().notifyDataChange(mData3);

								// Relies on Cfg.mBookingScheduleId already holding the schedule
								// chosen before login.
								API_choosePayMethod();
								break;
							case 3: // FragmentMessageCenter
								((MainActivity) context).changeMessageCenterFragment();

								Data mData4 = new Data();
								mData4.setDataChange(0);
								DataChange.getInstance().notifyDataChange(mData4);
								break;
						}

					}
				} else if (!response.isSuccessful()) {
					// Status codes 400, 401 and 403 hand the error body to ExceptionUtils with the
					// first flag true and variant 0; every other failing status uses variant 1
					// without a body.
					if (response.code() != 400 && response.code() != 401 && response.code() != 403) {
						new ExceptionUtils(context, mCallback, false, false, null, 1);
					} else {
						new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
					}
				}
			}

			@Override
			public void onFailure(Call<LoginResponse> call, Throwable t) {
				mButton_Start.setTag(R.id.tag_click, null); // Multiple click protection

				// A timeout shows variant 2; any other transport failure shows variant 1, the same
				// one used for unexpected status codes.
				if (t instanceof SocketTimeoutException) {
					new ExceptionUtils(context, mCallback, false, false, null,2);
				} else {
					new ExceptionUtils(context, mCallback, false, false, null,1);
				}
				myLog.d(TAG, "onFailure " + t.getMessage());
			}

		});
	}

	/**
	 * Sends Cfg.mBookingScheduleId with two fixed "1" arguments and, on success, opens the course
	 * payment screen for that schedule; errors go through ExceptionUtils in the same way as the
	 * login call, but no button tag is involved here.
	 */
	private void API_choosePayMethod() {
		FitnessAPI.HeadData();
		API_command service = FitnessAPI.retrofit.create(API_command.class);
		Call<ChoosePayMethodResponse> ChoosePayMethodAPI = service.ChoosePayMethod(Cfg.BRAND_ID, Cfg.mBookingScheduleId, "1", "1");
		ChoosePayMethodAPI.enqueue(new Callback<ChoosePayMethodResponse>() {
			@Override
			public void onResponse(Call<ChoosePayMethodResponse> call, Response<ChoosePayMethodResponse> response) {

				if (response.isSuccessful()) {
					if (response.errorBody() != null) {
						myLog.d(TAG, response.body().toString());
					} else if (response.errorBody() == null) {

						((MainActivity) context).changeCoursePayFragment(Cfg.mBookingScheduleId);

					}
				} else if (!response.isSuccessful()) {
					if (response.code() != 400 && response.code() != 401 && response.code() != 403) {
						new ExceptionUtils(context, mCallback, false, false, null, 1);
					} else {
						new ExceptionUtils(context, mCallback, true, response.isSuccessful(), response.errorBody(), 0);
					}
				}
			}

			@Override
			public void onFailure(Call<ChoosePayMethodResponse> call, Throwable t) {
				if (t instanceof SocketTimeoutException) {
					new ExceptionUtils(context, mCallback, false, false, null,2);
				} else {
					new ExceptionUtils(context, mCallback, false, false, null,1);
				}
				myLog.d(TAG, "onFailure " + t.getMessage());
			}

		});
	}


	@Override
	public void onResume() {
		super.onResume();
		init();

		// Clearing the fields also fires InputValidator, which disables the start button again.
		if(!mCheckBox_remember.isChecked()) {
			mEdit_Account.setText("");
			mEdit_Password.setText("");
		}

		// Registered on each resume and removed only in onDestroy, so the watcher keeps receiving
		// notifications while the fragment is paused or stopped.
		DataChange.getInstance().addObserver(watcher);
	}

	private void init() {

	}

	/**
	 * Reacts only to code 2, logging in again with the account and password held in Cfg and
	 * loginType 1; other codes are only logged.
	 */
	private DataWatcher watcher = new DataWatcher() {

		@Override
		public void update(Observable observable, Object data) {
			super.update(observable, data);
			// The cast assumes every DataChange notification carries a Data object.
			Data mData = (Data) data;

			Log.i(TAG , "FragmentLoginObserver:" + mData.getDataChange());

			switch (mData.getDataChange()) {
				case 2:
					String imei = null;
					if(context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
						TelephonyManager tm;
						tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
						imei = tm.getDeviceId();
					}

					String pnId = FCM_FirebaseInstanceIdService.getToken();
					String appVer = "1.15.8";
					String osName = "android";
					String osVer = Build.VERSION.RELEASE;
					String deviceModel = Build.MODEL;

					if (NetworkUtils.hasNetwork(context, 1)) {
						int loginTypeInternet = 1;
						API_Login(Cfg.phoneNumber, Cfg.passwdNumber, imei, pnId, appVer, osName, osVer, deviceModel, loginTypeInternet);
					} else {

						// Clears the same click tag the start button uses, so a manual login is
						// not left blocked when this path finds no network.
						mButton_Start.setTag(R.id.tag_click, null);

					}
					break;
			}

		}
	};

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
		// Unregisters here and not in onPause, so the watcher lives as long as the fragment
		// instance.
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
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void returnValue(Object object, Object selectedBtn) {
		// Receives the dialog shown by ExceptionUtils together with the pressed button; the
		// button's two tags go to APIDialogUtils, and because the instance is not kept, all its
		// work happens in its constructor.
		CustomDialog myDialog = (CustomDialog) object;
		APIDialogUtils apiDialogUtils = new APIDialogUtils(context, myDialog,((TextView) selectedBtn).getTag(R.id.tag_first), ((TextView) selectedBtn).getTag(R.id.tag_second));
	}

	@Override
	public void doCancel() {

	}

	/**
	 * One instance is attached to each field, but each re-reads both fields, so an edit in either
	 * one re-evaluates the whole button state.
	 */
	private class InputValidator implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {

			String account = mEdit_Account.getText().toString();
			String password = mEdit_Password.getText().toString();

			// Both fields at eight or more characters enables the button with an mColor fill; for
			// example, "abcdefgh" and "12345678" pass.
			if(!mEdit_Account.getText().toString().isEmpty() && !mEdit_Password.getText().toString().isEmpty() && account.length() >= 8 && password.length() >= 8) {
				mButton_Start.setEnabled(true);
				GradientDrawable gd = new GradientDrawable();
				gd.setCornerRadius(20);
				gd.setColor(mColor);
				mButton_Start.setBackground(gd);
			}

			// Both fields filled but either shorter than eight disables the button with a gray
			// fill; for example, a ten-character account with the three-character password "abc"
			// lands here.
			if(!mEdit_Account.getText().toString().isEmpty() && !mEdit_Password.getText().toString().isEmpty() && (account.length() < 8 || password.length() < 8)) {
				mButton_Start.setEnabled(false);
				GradientDrawable gd = new GradientDrawable();
				gd.setCornerRadius(20);
				gd.setColor(context.getResources().getColor(R.color.fitness_gray_line));
				mButton_Start.setBackground(gd);
			}

			// Either field empty also disables the button with a gray fill, so exactly one of the
			// three blocks applies to every input.
			if(mEdit_Account.getText().toString().isEmpty() || mEdit_Password.getText().toString().isEmpty()) {
				mButton_Start.setEnabled(false);
				GradientDrawable gd = new GradientDrawable();
				gd.setCornerRadius(20);
				gd.setColor(context.getResources().getColor(R.color.fitness_gray_line));
				mButton_Start.setBackground(gd);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

	};

}
