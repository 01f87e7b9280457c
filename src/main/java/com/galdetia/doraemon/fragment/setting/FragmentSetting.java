/*
 * Builds the settings screen. It shows the title, a version label read from a raw resource, and
 * three rows that open the privacy page, the open-source page or the team URL in an outside app.
 * onClick sends each row tap to its target and logs an analytics event first. init and
 * onPushChange check the network and then call the push-notification methods, which have empty
 * bodies. init is not called from this class, and onPushChange is a public field for whoever
 * attaches it to a switch.
 */
package com.galdetia.doraemon.fragment.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.NetworkUtils;

import java.io.InputStream;

public class FragmentSetting extends FitnessFragment implements View.OnClickListener {

    private static final String TAG = FragmentSetting.class.getSimpleName();
    private View viewRoot;
    private Context context;

    private TextView mTitle;
    private TextView mVersion;
    private TextView mLink;

    public FragmentSetting() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_setting, container, false);
        findView();
        return viewRoot;
    }

    private void findView() {

        int color = Color.parseColor(Cfg.baseBackgroundColor);
        mTitle = (TextView) viewRoot.findViewById(R.id.textview_fragment_title);
        // Index 3 of the fragment_main_title array is this screen's title, so the array needs at
        // least four entries or this throws ArrayIndexOutOfBoundsException.
        mTitle.setText(context.getResources().getStringArray(R.array.fragment_main_title)[3]);
        mVersion = (TextView) viewRoot.findViewById(R.id.setting_system_version_memo);
        // The label is the fixed prefix plus the trimmed raw resource; a resource holding "200"
        // followed by a newline shows as 1.15.8.200.
        mVersion.setText("1.15.8." + getVersion(context));
        mLink = (TextView) viewRoot.findViewById(R.id.setting_system_version_link);
        mLink.setTextColor(color);


        // All three rows share this fragment as their click listener, and onClick tells them apart
        // by view id.
        RelativeLayout relativeTest3 = (RelativeLayout) viewRoot.findViewById(R.id.ll_3);
        RelativeLayout relativeTest4 = (RelativeLayout) viewRoot.findViewById(R.id.ll_4);
        RelativeLayout relativeTest5 = (RelativeLayout) viewRoot.findViewById(R.id.ll_5);

        relativeTest3.setOnClickListener(this);
        relativeTest4.setOnClickListener(this);
        relativeTest5.setOnClickListener(this);
    }


    /**
     * With a network (check mode 0) it fetches the push setting. Otherwise it points
     * MainActivity's no-network cancel button at onRefresh, so a tap there runs init again, and
     * then applies the local setting.
     */
    public void init() {
        if (NetworkUtils.hasNetwork(context, 0)) {
            API_GetPushNotification();
        } else {
            ((MainActivity) context).mNoNetWorkCancel.setOnClickListener(onRefresh);
            Set_GetPushNotification();
        }
    }

    private View.OnClickListener onRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            init();
        }
    };

    private void changeSwitchFailure() {

    }


    private void Set_GetPushNotification() {

    }


    /**
     * Switch changes are sent only when the network check (mode 1) passes; otherwise
     * changeSwitchFailure runs.
     */
    public CompoundButton.OnCheckedChangeListener onPushChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (NetworkUtils.hasNetwork(context, 1)) {
                API_SetPushNotification();
            } else {
                changeSwitchFailure();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored because findView reads resources from it and the handlers cast it to
        // MainActivity; onAttach must run before onCreateView.
        context = activity;
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three rows fall through the switch and do nothing.
        switch (v.getId()) {

            case R.id.ll_3:
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics,
                        "Settings_PrivacyPolicyList", null);
                ((MainActivity) context).changePrivacyFragment();
                break;
            case R.id.ll_4:
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics,
                        "Settings_OpenSourceList", null);
                ((MainActivity) context).changeOpenSourceFragment();
                break;
            case R.id.ll_5:
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics,
                        "Settings_ProductionTeam", null);
                // ACTION_VIEW hands the team URL to whatever app handles it; startActivity throws
                // ActivityNotFoundException if no app can.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Cfg.team_url));
                startActivity(intent);
                break;
        }
    }

    private void API_SetPushNotification() {

    }

    private void API_GetPushNotification() {

    }

    /**
     * The raw version resource is read into a buffer sized by available(). Each read that does not
     * return -1 turns the whole buffer into a String in the platform charset, and the loop ends
     * when the stream reports end of data. Any exception during reading is swallowed, and the
     * result is trimmed so a trailing newline does not reach the label.
     */
    public static String getVersion(Context mContext) {
        String ver = null;
        try {
            InputStream iinput = mContext.getResources().openRawResource(R.raw.version);
            byte[] buffer = new byte[iinput.available()];
            while (iinput.read(buffer) != -1) {
                ver = new String(buffer);
            }
        } catch (Exception e) {
        }
        return ver.trim();
    }

}
