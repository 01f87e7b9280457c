/*
 * Shows the signed-in member's wallet: welcome text, name, notice, a horizontal icon row and a
 * vertical list of tickets. It picks one of two wallet formats from digits of the app's version
 * name; the plain format feeds ListAdapter_MyTicket, and the point-type format is flattened into
 * string entries for ListAdapter_MyTicketWithPointType. When online, init fetches the wallet
 * through Retrofit, caches the JSON in a file and renders it; when offline, it renders the cached
 * file instead. Lifecycle order matters: onAttach stores the context, onCreate builds the static
 * Handler, onCreateView inflates the layout and runs findView, and onResume calls init when logged
 * in. Other code drives refreshes, the edit-profile screen, button visibility and logout through
 * DataChange notifications and Handler messages.
 */
package com.galdetia.doraemon.fragment.my;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.adapter.ListAdapter_MyIcon;
import com.galdetia.doraemon.adapter.ListAdapter_MyTicket;
import com.galdetia.doraemon.adapter.ListAdapter_MyTicketWithPointType;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.cfg.Data;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.my.MyWalletResponse;
import com.galdetia.doraemon.data.response.my.MyWalletResponseWithPointType;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.models.DataChange;
import com.galdetia.doraemon.models.DataWatcher;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.utils.FileUtils;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.NetworkUtils;
import com.galdetia.doraemon.utils.SharedPreference;
import com.galdetia.doraemon.utils.myLog;
import com.galdetia.doraemon.view.CustomActionMenuDialog;

import java.util.ArrayList;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles clicks on the logout and edit-profile images; findView registers it on both.
 */
public class FragmentMyAccountInfo extends FitnessFragment implements View.OnClickListener {

    private View viewRoot;
    private static final String TAG = FragmentMyAccountInfo.class.getSimpleName();

    private Context context;

    private LinearLayout my_layout_02;

    private RecyclerView mRecyclerView_Icon, mRecyclerView_Ticket;
    private ListAdapter_MyIcon mListAdapter_My_Icon;
    private ListAdapter_MyTicket mListAdapter_My_Ticket;
    private ListAdapter_MyTicketWithPointType mListAdapter_My_TicketWithPointType;

    private TextView mWelcome, mName, mNotice;

    /**
     * Last wallets parsed from the offline cache files; static, so later instances see them, and
     * findView hands listMyWallet to the plain adapter even while it is still null.
     */
    private static MyWalletResponse listMyWallet;
    private static MyWalletResponseWithPointType listMyWalletWithPointType;
    /**
     * Flattened point-type wallet entries, each shaped as a type prefix, the separator ",,,+" and
     * an item's JSON. The same list object goes to the adapter at construction and again through
     * setData, so clearing it empties what the adapter shows.
     */
    public static ArrayList<String> mArrayListMyWalletWithPointType = new ArrayList<>();
    /**
     * Set true when the edit screen is opened through Handler message 100, and false when the
     * member taps imgMyInfo.
     */
    public static boolean mRegisterToEditMemberInfo = false;

    /**
     * Static and reassigned on every onCreate, so messages sent through it reach the newest
     * instance.
     */
    public static Handler mMyAppointmentInfoHandler;

    private String mVersionName;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    RelativeLayout mRelativeLayout;

    InputMethodManager imm;

    private SimpleDraweeView mImgLogOut, mImgMyInfo;

    private LinearLayout mLinearLayout_No_Ticket;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Message codes: 3 shows the layout, rebuilds the views and reloads; 100 opens the
        // edit-member screen; 101 and 102 show or hide the two header buttons and my_layout_02.
        mMyAppointmentInfoHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 3:
                        mRelativeLayout.setVisibility(View.VISIBLE);
                        // findView creates fresh adapters, so init must follow it; the Set_
                        // methods render into whichever adapters exist.
                        findView();
                        init();
                        break;
                    case 100:
                        // The flag is set before switching screens, so it is already true when the
                        // edit screen comes up.
                        mRegisterToEditMemberInfo = true;
                        ((MainActivity) context).changeEditMemberInfoFragment();
                        break;
                    case 101:
                        mImgLogOut.setVisibility(View.VISIBLE);
                        mImgMyInfo.setVisibility(View.VISIBLE);
                        my_layout_02.setVisibility(View.VISIBLE);
                        break;
                    case 102:
                        // INVISIBLE rather than GONE keeps the hidden views' space in the layout.
                        mImgLogOut.setVisibility(View.INVISIBLE);
                        mImgMyInfo.setVisibility(View.INVISIBLE);
                        my_layout_02.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        viewRoot = inflater.inflate(R.layout.fragment_my_account_info, container, false);
        // Paired with deleteObserver in onDestroy.
        DataChange.getInstance().addObserver(watcher);

        // findView reads context, which onAttach must already have set.
        findView();

        return viewRoot;
    }

    /**
     * Looks up every view, wires listeners and builds both list adapters. It must run before init
     * or either Set_ method, since those write into these views and adapters.
     */
    private void findView() {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        mWelcome = (TextView) viewRoot.findViewById(R.id.my_string_welcome);
        mName = (TextView) viewRoot.findViewById(R.id.my_string_name);
        mNotice = (TextView) viewRoot.findViewById(R.id.my_string_notice);
        mSwipeRefreshLayout = (SwipeRefreshLayout)viewRoot.findViewById(R.id.MyAccountInfo_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "AccountDetail_Reload", null);
                // init only starts asynchronous work, so the spinner is stopped at once rather
                // than when the data arrives.
                init();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        mRelativeLayout = (RelativeLayout) viewRoot.findViewById(R.id.my_accountinfo_layout);

        mImgLogOut = (SimpleDraweeView) viewRoot.findViewById(R.id.imgLogOut);
        mImgMyInfo = (SimpleDraweeView) viewRoot.findViewById(R.id.imgMyInfo);
        mImgLogOut.setOnClickListener(this);
        mImgMyInfo.setOnClickListener(this);
        my_layout_02 = (LinearLayout)viewRoot.findViewById(R.id.my_layout_02);

        mLinearLayout_No_Ticket = (LinearLayout) viewRoot.findViewById(R.id.my_no_data_layout);

        ArrayList<String> setIconData = new ArrayList<>();
        // Copies the icon title array into the list in order; the resource array is fetched again
        // on each pass.
        for(int i = 0;  i < context.getResources().getStringArray(R.array.fragment_my_icon_title).length; i++ ) {
            setIconData.add(i, context.getResources().getStringArray(R.array.fragment_my_icon_title)[i]);
        }

        mListAdapter_My_Icon = new ListAdapter_MyIcon(setIconData);
        mRecyclerView_Icon = (RecyclerView)viewRoot.findViewById(R.id.my_icon_list);
        mRecyclerView_Icon.setHasFixedSize(true);

        LinearLayoutManager layoutManager_icon = new LinearLayoutManager(MainActivity.context);
        layoutManager_icon.setOrientation(LinearLayoutManager.HORIZONTAL);

        mRecyclerView_Icon.setLayoutManager(layoutManager_icon);
        mRecyclerView_Icon.setAdapter(mListAdapter_My_Icon);

        mVersionName = getVersionInfo();
        // Worked example: version name "1.15.2" gives substring(2,4) = "15" and substring(5,6) =
        // "2", so the point-type adapter is built; "1.15.0" or "1.14.3" take the plain branch.
        // init and the watcher repeat this test and must agree with it, because each Set_ method
        // uses only the adapter built here.
        if (Integer.valueOf(mVersionName.substring(2,4)) == 15 && Integer.valueOf(mVersionName.substring(5,6)) != 0)
        {
            mListAdapter_My_TicketWithPointType = new ListAdapter_MyTicketWithPointType(getActivity(), mArrayListMyWalletWithPointType);
            mRecyclerView_Ticket = (RecyclerView) viewRoot.findViewById(R.id.my_ticket_list);
            mRecyclerView_Ticket.setHasFixedSize(true);

            LinearLayoutManager layoutManager_ticket = new LinearLayoutManager(MainActivity.context);
            layoutManager_ticket.setOrientation(LinearLayoutManager.VERTICAL);

            mRecyclerView_Ticket.setLayoutManager(layoutManager_ticket);
            mRecyclerView_Ticket.setAdapter(mListAdapter_My_TicketWithPointType);
        }
        else
        {
            // listMyWallet may still be null here; Set_myWallet later supplies the data through
            // setData.
            mListAdapter_My_Ticket = new ListAdapter_MyTicket(getActivity(), listMyWallet);
            mRecyclerView_Ticket = (RecyclerView) viewRoot.findViewById(R.id.my_ticket_list);
            mRecyclerView_Ticket.setHasFixedSize(true);

            LinearLayoutManager layoutManager_ticket = new LinearLayoutManager(MainActivity.context);
            layoutManager_ticket.setOrientation(LinearLayoutManager.VERTICAL);

            mRecyclerView_Ticket.setLayoutManager(layoutManager_ticket);
            mRecyclerView_Ticket.setAdapter(mListAdapter_My_Ticket);
        }
    }

    /**
     * Hides the account layout when no session id is stored but never shows it again; Handler
     * message 3 and watcher codes 0 and 1 do that. Online, it requests the wallet format chosen by
     * the version test; offline, it renders the cached JSON and points the activity's no-network
     * cancel button at onRefresh.
     */
    public void init() {
        if (SharedPreference.SharedPerferenceGetter(MainActivity.context,"sessionId","string") == null)
        {
            mRelativeLayout.setVisibility(View.INVISIBLE);
        }
        mVersionName = getVersionInfo();
        if (NetworkUtils.hasNetwork(context,0))
        {
            if (Integer.valueOf(mVersionName.substring(2,4)) == 15 && Integer.valueOf(mVersionName.substring(5,6)) != 0)
            {
                // API_MyWalletWithPointType clears the list again and also notifies the adapter.
                mArrayListMyWalletWithPointType.clear();
                API_MyWalletWithPointType();
            }
            else
            {
                API_MyWallet();
            }
        }
        else
        {
            ((MainActivity) context).mNoNetWorkCancel.setOnClickListener(onRefresh);
            // The cache files are written only after successful responses, so this shows the last
            // good wallet.
            if (Integer.valueOf(mVersionName.substring(2,4)) == 15 && Integer.valueOf(mVersionName.substring(5,6)) != 0)
            {
                // If parsing yields null, Set_myWalletWithPointType still clears the list, while
                // Set_myWallet leaves everything unchanged.
                listMyWalletWithPointType = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context,"myWalletWithPointType"), new TypeToken<MyWalletResponseWithPointType>(){}.getType());
                Set_myWalletWithPointType(listMyWalletWithPointType);
            }
            else
            {
                listMyWallet = new Gson().fromJson(FileUtils.readFromFile(MainActivity.context,"myWallet"), new TypeToken<MyWalletResponse>(){}.getType());
                Set_myWallet(listMyWallet);
            }
        }
    }

    /**
     * A null wallet changes nothing, so the views keep their previous text and tickets.
     */
    private void Set_myWallet(MyWalletResponse myWallet)
    {
        if (myWallet != null)
        {
            mWelcome.setText(myWallet.getWelcome());
            mName.setText(myWallet.getName());
            mNotice.setText(myWallet.getNotice());
            mListAdapter_My_Ticket.setData(myWallet);
            mListAdapter_My_Ticket.notifyDataSetChanged();
        }
    }

    private void Set_myWalletWithPointType(MyWalletResponseWithPointType myWalletWithPointType)
    {
        // The shared list is cleared before the null check. A null wallet therefore leaves it
        // empty, and the adapter is notified of that right away.
        mArrayListMyWalletWithPointType.clear();
        mListAdapter_My_TicketWithPointType.notifyDataSetChanged();
        if (myWalletWithPointType != null)
        {
            // Requires the three item lists from the wallet to be non-null, since their sizes are
            // read without checks.
            mWelcome.setText(myWalletWithPointType.getWelcome());
            mName.setText(myWalletWithPointType.getName());
            mNotice.setText(myWalletWithPointType.getNotice());

            // The empty-state layout appears only when points, coupons and invalid tickets are all
            // empty; in that case no entries are added.
            if (myWalletWithPointType.getRemainPoints().size() == 0 &&
                    myWalletWithPointType.getRemainCoupon().size() == 0 &&
                    myWalletWithPointType.getInvalidTicket().size() == 0)
            {
                mLinearLayout_No_Ticket.setVisibility(View.VISIBLE);
            }
            else
            {
                mLinearLayout_No_Ticket.setVisibility(View.GONE);
                //remainPoints
                for (int i= 0; i< myWalletWithPointType.getRemainPoints().size(); i++)
                {
                    // Point entries come first, each prefixed by its point type's JSON; a point
                    // type that serializes to 2 gives "2,,,+" followed by the whole item's JSON.
                    mArrayListMyWalletWithPointType.add(new Gson().toJson(myWalletWithPointType.getRemainPoints().get(i).getPointType()) + ",,,+" + new Gson().toJson(myWalletWithPointType.getRemainPoints().get(i)));
                }

                //remainCoupon
                for (int i= 0; i< myWalletWithPointType.getRemainCoupon().size(); i++)
                {
                    // Coupons follow the points under the fixed prefix "5".
                    mArrayListMyWalletWithPointType.add("5" + ",,,+" + new Gson().toJson(myWalletWithPointType.getRemainCoupon().get(i)));
                }

                //invalidTicket
                for (int i= 0; i< myWalletWithPointType.getInvalidTicket().size(); i++)
                {
                    // Invalid tickets come last under the fixed prefix "6".
                    mArrayListMyWalletWithPointType.add("6" + ",,,+" + new Gson().toJson(myWalletWithPointType.getInvalidTicket().get(i)));
                }
            }
            // Runs only for a non-null wallet, just before the adapter receives the rebuilt list.
            Cfg.mPointTypeArrayList.clear();
            mListAdapter_My_TicketWithPointType.setData(mArrayListMyWalletWithPointType);
            mListAdapter_My_TicketWithPointType.notifyDataSetChanged();
        }
    }

    /**
     * Sets the request headers through HeadData before creating the service, and re-reads the user
     * id from preferences into Cfg.USER_ID on each call.
     */
    private void API_MyWallet()
    {
        FitnessAPI.HeadData();

        API_command service = FitnessAPI.retrofit.create(API_command.class);
        Cfg.USER_ID = SharedPreference.SharedPerferenceGetter(MainActivity.context,"userId","string");
        Call<MyWalletResponse> MyWalletAPI = service.MyWallet(Cfg.BRAND_ID,Cfg.USER_ID);

        // The result arrives asynchronously; on Android, Retrofit delivers these callbacks on the
        // main thread, so the views can be updated directly.
        MyWalletAPI.enqueue(new retrofit2.Callback<MyWalletResponse>() {
            @Override
            public void onResponse(Call<MyWalletResponse> call, Response<MyWalletResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null)
                    {
                        myLog.d(TAG,response.body().toString());
                    } else {
                        // Caching before rendering lets offline init show this response later
                        // under the same "myWallet" key.
                        FileUtils.writeToFile(MainActivity.context,"myWallet",new Gson().toJson(response.body()));
                        Set_myWallet(response.body());
                    }
                } else {
                    if(!response.isSuccessful()) {

                    }
                }
            }

            @Override
            public void onFailure(Call<MyWalletResponse> call, Throwable t) {
                // Failures are only logged; the views keep whatever they showed before.
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Clears the list and notifies the adapter before the request, so the old entries disappear
     * while the new ones load.
     */
    private void API_MyWalletWithPointType()
    {
        mArrayListMyWalletWithPointType.clear();
        mListAdapter_My_TicketWithPointType.notifyDataSetChanged();
        FitnessAPI.HeadData();

        API_command service = FitnessAPI.retrofit.create(API_command.class);
        Cfg.USER_ID = SharedPreference.SharedPerferenceGetter(MainActivity.context,"userId","string");
        Call<MyWalletResponseWithPointType> MyWalletWithPointTypeAPI = service.MyWalletWithPointType(Cfg.BRAND_ID,Cfg.USER_ID);

        MyWalletWithPointTypeAPI.enqueue(new retrofit2.Callback<MyWalletResponseWithPointType>() {
            @Override
            public void onResponse(Call<MyWalletResponseWithPointType> call, Response<MyWalletResponseWithPointType> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null)
                    {
                        myLog.d(TAG,response.body().toString());
                    } else {
                        // Uses the same "myWalletWithPointType" key that init reads when offline.
                        FileUtils.writeToFile(MainActivity.context,"myWalletWithPointType",new Gson().toJson(response.body()));
                        Set_myWalletWithPointType(response.body());
                    }
                } else {
                    if(!response.isSuccessful()) {

                    }
                }
            }

            @Override
            public void onFailure(Call<MyWalletResponseWithPointType> call, Throwable t) {
                myLog.d(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Attached by init to the activity's no-network cancel button; it asks the activity to send
     * its no-network refresh notice.
     */
    private View.OnClickListener onRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity) context).sendNoNetWrokRefreshObserver();
        }
    };

    /**
     * Reacts to DataChange codes: 0 reloads the wallet when a session exists, 1 does the same and
     * then opens the edit screen, 600 logs out, and 500 runs init.
     */
    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);

            // Assumes every notification carries a Data object.
            Data mData = (Data) data;
            Log.i(TAG,"mData---->>"+ mData.getDataChange());

            switch (mData.getDataChange()) {
                case 0 :
                    if (SharedPreference.SharedPerferenceGetter(MainActivity.context,"sessionId","string") != null)
                    {
                        mRelativeLayout.setVisibility(View.VISIBLE);
                        // Relies on mVersionName already set by findView or init.
                        if (Integer.valueOf(mVersionName.substring(2,4)) == 15 && Integer.valueOf(mVersionName.substring(5,6)) != 0)
                        {
                            mArrayListMyWalletWithPointType.clear();
                            API_MyWalletWithPointType();
                        }
                        else
                        {
                            API_MyWallet();
                        }
                    }
                    // Hides the soft keyboard only when a view in the activity has focus.
                    if (getActivity().getCurrentFocus() != null)
                    {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    break;
                case 1:
                    if (SharedPreference.SharedPerferenceGetter(MainActivity.context,"sessionId","string") != null)
                    {
                        mRelativeLayout.setVisibility(View.VISIBLE);
                        if (Integer.valueOf(mVersionName.substring(2,4)) == 15 && Integer.valueOf(mVersionName.substring(5,6)) != 0)
                        {
                            mArrayListMyWalletWithPointType.clear();
                            API_MyWalletWithPointType();
                        }
                        else
                        {
                            API_MyWallet();
                        }
                        // Sent through the Handler, so the flag is set and the edit screen opens
                        // in Handler case 100.
                        Message msg = new Message();
                        msg.what = 100;
                        mMyAppointmentInfoHandler.sendMessage(msg);
                    }
                    if (getActivity().getCurrentFocus() != null)
                    {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    break;
                case 600:
                    // Resets Cfg.mChangePasswordSuccess; it switches to the login screen only if a
                    // session id is still stored, then logs out in every case.
                    Cfg.mChangePasswordSuccess = false;
                    if (SharedPreference.SharedPerferenceGetter(MainActivity.context,"sessionId","string") != null)
                    {
                        ((MainActivity) context).changeLoginFragment();
                    }

                    ((MainActivity) context).logout();
                    break;
                case 500 :
                    // Goes through the full init path, including the network check and offline
                    // cache.
                    init();
                    break;
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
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
        // Stops the watcher from receiving notifications once this fragment is destroyed.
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
        // Reloads only when Cfg.loginStatus is set, so a logged-out member triggers no request.
        if (Cfg.loginStatus)
        {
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
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Every method that casts or reads context depends on this assignment.
        context = activity;
    }

    /**
     * The logout image opens a confirm dialog and does not log out directly; the profile image
     * opens the edit screen with mRegisterToEditMemberInfo set false.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLogOut:
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "AccountDetail_LogoutBtn", null);
                showLeaveDialog(context.getResources().getString(R.string.fragment_my_account_logout));
                break;
            case R.id.imgMyInfo:
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "AccountDetail_EditProfileBtn", null);
                mRegisterToEditMemberInfo = false;
                ((MainActivity) context).changeEditMemberInfoFragment();
                break;
        }
    }

    /**
     * Builds a dialog with one confirm button plus cancel. Confirm dismisses it, logs the event,
     * switches to the login screen if a session id exists and then logs out, the same order as
     * watcher code 600 but without resetting Cfg.mChangePasswordSuccess.
     */
    public void showLeaveDialog(String contextString) {
        ArrayList<String> btn = new ArrayList<>();

        btn.add(context.getResources().getString(R.string.custom_dialog_confirm));

        final CustomActionMenuDialog myDialog = new CustomActionMenuDialog();
        myDialog.initDialog(getActivity(), "", contextString, btn);
        myDialog.showDialog();

        myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialog.onDismiss();

                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "AccountDetail_LogoutBtnYes", null);
                if (SharedPreference.SharedPerferenceGetter(MainActivity.context,"sessionId","string") != null) {
                    ((MainActivity) context).changeLoginFragment();
                }
                ((MainActivity) context).logout();
            }
        });

        myDialog.txtButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only logs the event and dismisses the dialog.
                FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "AccountDetail_LogoutBtnNo", null);
                myDialog.onDismiss();
            }
        });
    }

    /**
     * Returns the installed package's version name, or the initial value if the package lookup
     * throws.
     */
    private String getVersionInfo()
    {
        String versionName = "";
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        	return versionName;
    }
}
