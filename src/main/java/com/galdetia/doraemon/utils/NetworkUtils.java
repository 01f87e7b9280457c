/*
 * Checks for a connected network, reports the result in the form the caller's type code selects,
 * and can ask the server whether this app build must be upgraded. hasNetwork stores its context in
 * a static field that the asynchronous version-check callbacks read later; that context is cast to
 * Activity, and for type 0 or -1 to MainActivity. The version check starts only when type is -1
 * and a network is connected, and a forced-upgrade reply shows a dialog whose button opens the
 * store listing and finishes the activity.
 */
package com.galdetia.doraemon.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.CheckVersionResponse;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetworkUtils {
    private static final String TAG = NetworkUtils.class.getSimpleName();
    /**
     * Replaced on every hasNetwork call, so pending version-check callbacks use whichever context
     * was passed last.
     */
    private static Context mContext;

    /**
     * Shared list of dialog button labels; it is cleared before refilling so repeated calls don't
     * pile up labels.
     */
    private static List<String> btn = new ArrayList<String>();

    /**
     * Returns true only when there is an active network that reports connected; a missing
     * ConnectivityManager or active network gives false. Type 0 or -1 passes !isConnection to
     * MainActivity.showNoNetWork, type 1 shows a one-button dialog only when offline, and other
     * values give no feedback.
     */
    public static boolean hasNetwork(Context context, int type) {
        mContext = context;
        boolean isConnection = false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                isConnection = true;
            } else {
                isConnection = false;
            }
        }
        if (type == 0 || type == -1) {
            ((MainActivity)context).showNoNetWork(!isConnection,context.getResources().getString(R.string.no_network_layout_msg));
        }else if (type == 1) {
            if (!isConnection) {
                btn.clear();
                btn.add(context.getResources().getString(R.string.custom_dialog_confirm));
                final CustomDialog myDialog = new CustomDialog();
                myDialog.showDialog((Activity) context, context.getResources().getString(R.string.custom_dialog_no_network_title), context.getResources().getString(R.string.custom_dialog_no_network_context), btn);
                myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.onDismiss();
                    }
                });
            }
        }
        if (isConnection && type == -1) {
            API_checkVersion();
        }
        return isConnection;
    }

    /**
     * Sends the brand id, the platform "android" and a fixed version string, and handles the reply
     * in Retrofit's callback. The upgrade dialog appears only when the body reports the version is
     * not the latest and the upgrade is forced; a successful reply that is the latest or not
     * forced does nothing, while HTTP errors and call failures are only logged.
     */
    private static void API_checkVersion(){
        FitnessAPI.HeadData();
        API_command service = FitnessAPI.retrofit.create(API_command.class);
        Call<CheckVersionResponse> CheckVersionAPI = service.CheckVersion(Cfg.BRAND_ID,"android", "1.15.8");
        CheckVersionAPI.enqueue(new Callback<CheckVersionResponse>() {
            @Override
            public void onResponse(Call<CheckVersionResponse> call, Response<CheckVersionResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null && !response.body().isIsLastestVersion() && response.body().isIsForce()) {
                        final CustomDialog myDialog = new CustomDialog();
                        ArrayList<String> btn = new ArrayList<>();
                        btn.add(mContext.getResources().getString(R.string.upgrade_confirm));

                        final String mTitle = mContext.getResources().getString(R.string.upgrade_title);
                        final String mContent = mContext.getResources().getString(R.string.upgrade_context);
                        myDialog.showDialog((Activity)(mContext), mTitle, mContent, btn);
                        myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                final String appPackageName = mContext.getPackageName(); // getPackageName() from Context or Activity object
                                // The market: scheme opens the store app; if no activity handles
                                // it, the same listing opens by web URL instead.
                                try {
                                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                                myDialog.onDismiss();
                                ((Activity) mContext).finish();
                            }
                        });
                    }
                }
                else if (!response.isSuccessful()) {
                    Log.d(TAG, "unSuccessful: ");
                }
            }

            @Override
            public void onFailure(Call<CheckVersionResponse> call, Throwable t) {
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }
}
