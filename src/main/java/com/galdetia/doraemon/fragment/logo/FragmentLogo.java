/*
 * Shows the landing image and runs app startup behind it. On each resume it asks for phone-state
 * and call permissions on Android M and later, or starts the startup chain. Online, three calls
 * run in order: version check, app outlook, then multi-store. Every outcome moves to the next
 * call, except an outdated version, which waits on an upgrade dialog. The multi-store step stores
 * store settings, calls MainActivity.initial and schedules GOTO_MAIN_ACTIVITY after 3000 ms. The
 * handler then closes this fragment and messages the course home unless the fragment is paused.
 * mPause follows onPause/onResume, and dontAskAgain is set by the permission results.
 */
package com.galdetia.doraemon.fragment.logo;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.AppOutlookResponse;
import com.galdetia.doraemon.data.response.CheckVersionResponse;
import com.galdetia.doraemon.data.response.course.IsMultiStoreResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.fragment.course.FragmentCourseHome;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.PermissionUtils;
import com.galdetia.doraemon.utils.SharedPreference;
import com.galdetia.doraemon.utils.myLog;
import com.galdetia.doraemon.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

public class FragmentLogo extends FitnessFragment implements EasyPermissions.PermissionCallbacks  {

    private static final String TAG = FragmentLogo.class.getSimpleName();

    /**
     * The only message code mHandler acts on; it is always sent with a 3000 ms delay.
     */
    private static final int GOTO_MAIN_ACTIVITY = 0;

    private Context context;
    private View viewRoot;
    private RelativeLayout mFragmentLayout;

    /**
     * Gets the landingpage mipmap as its placeholder, stretched with FIT_XY to fill the view.
     */
    SimpleDraweeView mSimpleDraweeViewLogo;

    /**
     * True between onPause and onResume; a GOTO_MAIN_ACTIVITY message handled while it is true is
     * consumed and not posted again.
     */
    boolean mPause = false;
    /**
     * Set by either permission result; once true, resuming skips the request and starts the chain
     * even if a permission is still missing.
     */
    boolean dontAskAgain = false;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_logo, container, false);
        findView();
        return viewRoot;
    }

    private void findView() {
        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.rl_logo);
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //do nothing
                return true;
            }
        });
        mSimpleDraweeViewLogo = (SimpleDraweeView) viewRoot.findViewById(R.id.logo);

        mSimpleDraweeViewLogo.getHierarchy().setPlaceholderImage(R.mipmap.landingpage, ScalingUtils.ScaleType.FIT_XY);

    }

    /**
     * The no-argument Handler binds to the thread that creates the fragment, so messages are
     * handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GOTO_MAIN_ACTIVITY: {
                    // When paused the message is dropped, so the logo stays and only a later
                    // startCheckAPI run schedules it again.
                    if (!mPause) {
                        //結束Logo畫面，進入程式正題
                        ((MainActivity) context).closeLogoFragment();

                        // After the logo is closed, FragmentCourseHome's static handler is sent a
                        // message with what set to 100.
                        if (context != null) {
                            Message mMsg = new Message();
                            mMsg.what = 100;
                            FragmentCourseHome.mCourseHomeHandler.sendMessage(mMsg);
                        }
                    }
                    break;
                }
            }
        }
    };

    //// API call ////
    private void API_checkVersion() {

        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);

        // Sent with the mobile type so the server can say whether this build is the latest and
        // whether upgrading is forced.
        String APIVersion = "1.15.8";
        String MobileType = "android";


        Call<CheckVersionResponse> CheckVersionAPI = service.CheckVersion(Cfg.BRAND_ID, MobileType, APIVersion);

        // Success, an error body, an unsuccessful code and a failure all go on to API_AppOutlook.
        // Only an outdated version stops the chain until a dialog button is pressed.
        CheckVersionAPI.enqueue(new retrofit2.Callback<CheckVersionResponse>() {
            @Override
            public void onResponse(Call<CheckVersionResponse> call, final Response<CheckVersionResponse> response) {
                if (response.isSuccessful()) {
                    if(response.errorBody() != null) {
                        API_AppOutlook();
                    }else if(response.errorBody() == null) {
                        if(!response.body().isIsLastestVersion()) {
                            //更新版本提示
                            CustomDialog myDialog;
                            myDialog = new CustomDialog();
                            ArrayList<String> btn = new ArrayList<>();
                            // A forced upgrade shows one confirm button; otherwise the dialog
                            // shows later as button one and now as button two.
                            if(response.body().isIsForce()){
                                //強制更新
                                btn.add(context.getResources().getString(R.string.upgrade_confirm));
                            }else {
                                //不強制更新
                                btn.add(context.getResources().getString(R.string.upgrade_later));
                                btn.add(context.getResources().getString(R.string.upgrade_now));
                            }
                            String mTitle = context.getResources().getString(R.string.upgrade_title);
                            String mContent = context.getResources().getString(R.string.upgrade_context);
                            myDialog.showDialog((MainActivity) context, mTitle, mContent, btn);
                            myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        if(response.body().isIsForce()){
                                            //強制更新
                                            final String appPackageName = context.getPackageName();
                                            // Opens the store app through the market scheme; if no
                                            // activity handles it, the web store page for the same
                                            // package is opened instead.
                                            try {
                                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (ActivityNotFoundException anfe) {
                                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                            // After a forced upgrade the dialog is dismissed and
                                            // the activity finished, so startup never continues on
                                            // that version.
                                            myDialog.onDismiss();
                                            ((Activity) context).finish();
                                        }else {
                                            //不強制更新
                                            API_AppOutlook();
                                            myDialog.onDismiss();
                                        }
                                }
                            });
                            // Set in both cases; it opens the store and finishes the activity like
                            // the forced path.
                            myDialog.txtButton2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final String appPackageName = context.getPackageName();
                                    try {
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                    myDialog.onDismiss();
                                    ((Activity) context).finish();
                                }
                            });
                        }else {
                            API_AppOutlook();
                        }
                    }
                } else if(!response.isSuccessful()) {
                    API_AppOutlook();
                    Log.d(TAG, "unSuccessful: ");
                }
            }

            @Override
            public void onFailure(Call<CheckVersionResponse> call, Throwable t) {
                myLog.d(TAG, "onFailure " + t.getMessage());
                API_AppOutlook();
            }
        });
    }

    //// API call ////
    private void API_IsMultiStore() {

        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);

        Call<IsMultiStoreResponse> IsMultiStoreAPI = service.IsMultiStore(Cfg.BRAND_ID);

        IsMultiStoreAPI.enqueue(new retrofit2.Callback<IsMultiStoreResponse>() {
            @Override
            public void onResponse(Call<IsMultiStoreResponse> call, final Response<IsMultiStoreResponse> response) {
                // A clean reply stores the settings below. Unsuccessful codes and failures skip
                // them but still call initial() and schedule the close, so startup goes on with
                // whatever Cfg already holds.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());

                    } else if (response.errorBody() == null) {
                        // Kept in Cfg for this run and saved as strings in shared preferences
                        // under the same names.
                        Cfg.isMultiStore = response.body().isIsMultiStore();
                        Cfg.currentStoreNumber = response.body().getCurrentStoreNumber();
                        Cfg.appScheduleDisplayDays = response.body().getAppScheduleDisplayDays();

                        SharedPreference.SharedPerferenceSetter(context, "isMultiStore", String.valueOf(Cfg.isMultiStore), "string");
                        SharedPreference.SharedPerferenceSetter(context, "currentStoreNumber", String.valueOf(Cfg.currentStoreNumber), "string");
                        SharedPreference.SharedPerferenceSetter(context, "appScheduleDisplayDays", String.valueOf(Cfg.appScheduleDisplayDays), "string");

                        ((MainActivity) context).initial();

                        // initial() runs first, and the logo is closed 3000 ms later.
                        mHandler.sendEmptyMessageDelayed(GOTO_MAIN_ACTIVITY, 3000);
                    }
                } else if (!response.isSuccessful()) {
                    ((MainActivity) context).initial();
                    mHandler.sendEmptyMessageDelayed(GOTO_MAIN_ACTIVITY, 3000);
                }
            }

            @Override
            public void onFailure(Call<IsMultiStoreResponse> call, Throwable t) {
                ((MainActivity) context).initial();
                mHandler.sendEmptyMessageDelayed(GOTO_MAIN_ACTIVITY, 3000);
            }
        });
    }

    //// API call ////
    private void API_AppOutlook() {

        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);

        Call<AppOutlookResponse> AppOutlookAPI = service.AppOutlook(Cfg.BRAND_ID);

        AppOutlookAPI.enqueue(new retrofit2.Callback<AppOutlookResponse>() {
            @Override
            public void onResponse(Call<AppOutlookResponse> call, Response<AppOutlookResponse> response) {
                if (response.isSuccessful()) {
                    if(response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                        API_IsMultiStore();
                    }else if(response.errorBody() == null) {
                        // Only the background color is taken from this reply; VerifyPhoneFragment
                        // parses it when it builds its view.
                        Cfg.baseBackgroundColor = response.body().getBaseBackgroundColor();
                        API_IsMultiStore();
                    }
                } else if (!response.isSuccessful()) {
                    API_IsMultiStore();
                }
            }

            @Override
            public void onFailure(Call<AppOutlookResponse> call, Throwable t) {
                //call API_IsMultiStore
                API_IsMultiStore();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set so a close message handled while the fragment is hidden does nothing.
        mPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPause = false;

        // Below M these permissions are granted at install, so the chain starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};
            if (!EasyPermissions.hasPermissions(context, perms)) {

                // Ask for both permissions
                if(!dontAskAgain) {
                    // Asks for both at once; the answer arrives through
                    // onRequestPermissionsResult, and the chain starts on a later resume because
                    // dontAskAgain is then set.
                    PermissionUtils.checkPermissionArray(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE});
                }else {
                    startCheckAPI();
                }
            }else {
                // Each resume with both permissions held starts the whole chain again.
                startCheckAPI();
            }
        }else{
            startCheckAPI();
        }
    }

    public void startCheckAPI()
    {
        // When offline the API chain is skipped entirely. Startup initialises and moves on after
        // the same 3000 ms delay. initial() is posted, as the chain's callbacks run it: onResume
        // runs inside the fragment manager's resume, where the main pager can't add its pages.
        if(NetworkUtils.hasNetwork(context, 0))
            API_checkVersion();
        else{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) context).initial();
                }
            });
            mHandler.sendEmptyMessageDelayed(GOTO_MAIN_ACTIVITY, 3000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Lets EasyPermissions sort the grant results and call onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Set so the next resume starts the chain instead of asking again.
        dontAskAgain = true;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If a permission was denied with don't-ask-again, the app settings dialog is shown.
        // Either way the flag below lets the next resume go on without the permission.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }

        dontAskAgain = true;
    }
}
