/*
 * Shows the About screen: a title and a three-tab pager whose first page is either a store list or
 * a single store page, followed by course and teacher pages. onAttach stores the host Activity as
 * context, onCreateView builds the views and listeners, and each onResume asks the server whether
 * the brand has several stores. The store mode lives in the shared Cfg fields and in
 * SharedPreference strings. setupViewPager picks page 0 from the cached values, and the network
 * callbacks later replace page 0 and reapply the tab titles. Tab selections and reselections are
 * logged to Firebase Analytics through the host MainActivity.
 */
package com.galdetia.doraemon.fragment.about;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.adapter.FragmentAdapterAboutViewPager;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.course.IsMultiStoreResponse;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.models.api.FitnessAPI;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.utils.SharedPreference;
import com.galdetia.doraemon.utils.myLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAbout extends FitnessFragment{
    private static final String TAG = FragmentAbout.class.getSimpleName();

    private  TextView mTitle;
    /**
     * Static, so all instances share one TabLayout reference, and getTabLayout returns the one
     * from the view built most recently.
     */
    static TabLayout mTablayout;

    ViewPager mViewPager;
    /**
     * Kept as a field because the request callbacks swap its page 0 after setupViewPager has
     * filled it.
     */
    FragmentAdapterAboutViewPager adapter;

    private Context context;
    private View viewRoot;

    int color;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_about, container, false);

        findView();

        initListener();

        return viewRoot;
    }


    // 綁定Layout
    private void findView() {

        // Color.parseColor throws IllegalArgumentException if Cfg.baseBackgroundColor is not a
        // valid color string. The result tints the tab indicator and the selected tab text.
        color = Color.parseColor(Cfg.baseBackgroundColor);

        mTitle = (TextView) viewRoot.findViewById(R.id.textview_fragment_title);
        // Relies on onAttach having set context, which the fragment lifecycle runs before
        // onCreateView. Entry 2 of the main title array becomes the title text.
        mTitle.setText(context.getResources().getStringArray(R.array.fragment_main_title)[2]);

        mTablayout= (TabLayout) viewRoot.findViewById(R.id.tab_layout_fragment_03);
        mViewPager = (ViewPager) viewRoot.findViewById(R.id.main_tab_content_fragment_03);
        mViewPager.setOffscreenPageLimit(2);//預設確保所有頁面都會是Alive 被緩存住

        setupViewPager(mViewPager);
        // Must follow setupViewPager, which sets the adapter, because the tabs are created from
        // the adapter's pages.
        mTablayout.setupWithViewPager(mViewPager);

        //set tab titles from the string array resource
        Resources res = context.getResources();
        // getTabAt returns null past the last tab, so the title array must have at most three
        // entries, one per page.
        for (int i = 0; i < res.getStringArray(R.array.fragment_about_tab_title).length; i++)
        {
            mTablayout.getTabAt(i).setText(res.getStringArray(R.array.fragment_about_tab_title)[i]);
        }

        // Tabs share the full width of the layout
        mTablayout.setTabMode(TabLayout.MODE_FIXED);
        mTablayout.setSelectedTabIndicatorColor(color);
        mTablayout.setTabTextColors(Color.GRAY, color);
    }

    private void setupViewPager(ViewPager viewPager){

        adapter = new FragmentAdapterAboutViewPager(getChildFragmentManager());

        // Both cached strings must exist to be used; otherwise the store mode falls back to not
        // multi-store with one store. Boolean.valueOf gives true only for "true", ignoring case,
        // and Integer.valueOf throws NumberFormatException on a non-numeric count.
        if (SharedPreference.SharedPerferenceGetter(context,"isMultiStore","string") != null &&
                SharedPreference.SharedPerferenceGetter(context,"currentStoreNumber","string") != null ) {
            Cfg.isMultiStore = Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string"));
            Cfg.currentStoreNumber = Integer.valueOf(SharedPreference.SharedPerferenceGetter(context, "currentStoreNumber", "string"));
        }else {
            Cfg.isMultiStore = false;
            Cfg.currentStoreNumber = 1;
        }

        // Worked cases: cached "true" and "3" give FragmentAboutStoreList, while "true" and "1",
        // or "false" with any count, give FragmentAboutStore. The page order 0, 1, 2 matches the
        // tab positions used by the listener.
        if (Cfg.isMultiStore && Cfg.currentStoreNumber >1){
            adapter.insertNewFragment(new FragmentAboutStoreList());
        }else {
            adapter.insertNewFragment(new FragmentAboutStore());
        }
        adapter.insertNewFragment(new FragmentAboutCourse());
        adapter.insertNewFragment(new FragmentAboutTeacher());
        viewPager.setAdapter(adapter);
    }

    public TabLayout getTabLayout(){
        return mTablayout;
    }

    private void initListener(){
        // Selecting a tab moves the pager and logs events. Casting context to MainActivity
        // requires the fragment to be hosted by MainActivity, or a ClassCastException is thrown.
        mTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                mViewPager.setCurrentItem(tab.getPosition());

                switch (tab.getPosition()){
                    case 0:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"About_Tab_Info",null);
                        // Three cases: multi-store with more than one store logs StoreLists, and
                        // multi-store with exactly one logs SingleStoreInfo. Everything else,
                        // including multi-store with a count of 0 or below, logs StoreInfo.
                        if (Cfg.isMultiStore && Cfg.currentStoreNumber > 1){
                            FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"StoreLists",null);
                        }else if (Cfg.isMultiStore && Cfg.currentStoreNumber == 1){
                            FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"SingleStoreInfo",null);
                        }else {
                            FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"StoreInfo",null);
                        }

                        break;
                    case 1:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"About_Tab_Class",null);
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"CourseInfo",null);
                        break;
                    case 2:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"About_Tab_Trainer",null);
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"TrainerInfo",null);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                // Runs when the already selected tab is tapped again and logs only the NoChange
                // event for its position.
                switch (tab.getPosition()){
                    case 0:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"About_Tab_Info_NoChange",null);
                        break;
                    case 1:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"About_Tab_Class_NoChange",null);
                        break;
                    case 2:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,"About_Tab_Trainer_NoChange",null);
                        break;
                }
            }
        });

        // Swiping the pager selects the matching tab, which also runs the selection listener
        // above.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTablayout));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The Activity is kept as the Context for resources, preferences and the MainActivity
        // cast.
        context = activity;

    }


    //更新call api是否為多館別制度
    private void API_IsMultiStore(){

        FitnessAPI.HeadData();

        API_command service = FitnessAPI.retrofit.create(API_command.class);

        Call<IsMultiStoreResponse> IsMultiStoreAPI = service
                .IsMultiStore(Cfg.BRAND_ID);

        // Runs asynchronously. The callbacks use adapter and context, which onCreateView and
        // onAttach have set before onResume starts the request.
        IsMultiStoreAPI.enqueue(new Callback<IsMultiStoreResponse>() {
            @Override
            public void onResponse(Call<IsMultiStoreResponse> call, Response<IsMultiStoreResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        myLog.d(TAG, response.body().toString());
                    } else if (response.errorBody() == null) {


                        // Server values go to Cfg and are saved as strings under the same keys
                        // setupViewPager reads, so the next view build starts from them.
                        Cfg.isMultiStore = response.body().isIsMultiStore();

                        Cfg.currentStoreNumber = response.body().getCurrentStoreNumber();
                        SharedPreference.SharedPerferenceSetter(context,"isMultiStore",String.valueOf(Cfg.isMultiStore),"string");
                        SharedPreference.SharedPerferenceSetter(context,"currentStoreNumber",String.valueOf(Cfg.currentStoreNumber),"string");


                        // Reads back the value just saved and applies the same rule as
                        // setupViewPager: for isMultiStore true and a count of 2, page 0 becomes
                        // FragmentAboutStoreList.
                        if (SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string") != null) {
                            Cfg.isMultiStore = Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string"));

                            if (Cfg.isMultiStore && Cfg.currentStoreNumber >1){
                                adapter.replaceFragment(0,new FragmentAboutStoreList());
                                reSetTabLayoutString();
                            }else {
                                adapter.replaceFragment(0,new FragmentAboutStore());
                                reSetTabLayoutString();
                            }
                        }else {
                            Cfg.isMultiStore = false;
                            adapter.replaceFragment(0,new FragmentAboutStore());
                            reSetTabLayoutString();
                        }
                    }

                }else if (!response.isSuccessful()) {
                }
            }

            // Without a response, the cached isMultiStore is used, while currentStoreNumber keeps
            // whatever setupViewPager last put in Cfg.
            @Override
            public void onFailure(Call<IsMultiStoreResponse> call, Throwable t) {
                // 當下網路狀態不好的情況下 確認上次讀取紀錄
                if (SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string") != null) {
                    Cfg.isMultiStore = Boolean.valueOf(SharedPreference.SharedPerferenceGetter(context, "isMultiStore", "string"));

                    adapter.replaceFragment(0,Cfg.isMultiStore && Cfg.currentStoreNumber >1 ? new FragmentAboutStoreList() : new FragmentAboutStore());
                    reSetTabLayoutString();

                } else {
                    Cfg.isMultiStore = false;
                    adapter.replaceFragment(0,new FragmentAboutStore());
                    reSetTabLayoutString();
                }

            }
        });
    }


    /**
     * Public so it can run after page 0 is replaced. It reapplies the same resource titles as
     * findView, under the same three-entry limit.
     */
    public void reSetTabLayoutString(){
        //set tab titles from the string array resource
        Resources res = context.getResources();
        for (int i = 0; i < res.getStringArray(R.array.fragment_about_tab_title).length; i++)
        {
            mTablayout.getTabAt(i).setText(res.getStringArray(R.array.fragment_about_tab_title)[i]);
        }
    }

    /**
     * Each resume sends a new request, so page 0 can change after the first build whenever the
     * server or the cache says otherwise.
     */
    @Override
    public void onResume() {
        super.onResume();

        API_IsMultiStore();
    }
}
