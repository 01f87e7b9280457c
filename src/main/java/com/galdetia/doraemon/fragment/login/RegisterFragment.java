/*
 * Runs a three-step sign-up flow: a ViewPager holds the phone, check and password child fragments,
 * and a row of three step indicators is restyled as the pager scrolls. A static Handler created in
 * onCreate lets other classes move the pager (messages 0 to 2) or open the leave dialog
 * (Register_CALLBACK), so mRegisterViewPager must be set by onCreateView before such messages
 * arrive. The cancel icon opens showLeaveDialog, which logs an analytics event for the current
 * step. On confirmation it clears temporary registration data through MainActivity and goes back.
 * The Activity saved in onAttach is cast to MainActivity throughout.
 */
package com.galdetia.doraemon.fragment.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.adapter.FragmentAdapterRegisterViewPager;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.view.CustomActionMenuDialog;

import java.util.ArrayList;

public class RegisterFragment extends FitnessFragment {
    private static final String TAG = RegisterFragment.class.getSimpleName();
    private Context context;
    private View viewRoot;
    public ViewPager mRegisterViewPager;
    private RelativeLayout rl1,rl2,rl3;
    private RelativeLayout rl1_mask,rl2_mask,rl3_mask;
    private TextView rl1_txt,rl2_txt,rl3_txt;
    private ImageView rl1_img,rl2_img,rl3_img;
    private ImageView img_cancel;
    private RelativeLayout mFragmentLayout;
    /**
     * Reused for the step-2 notice sent while scrolling; a new Message is built before each send.
     */
    Message msg;
    /**
     * Theme color parsed in findView and shared by the indicators, the cancel icon and the dialog
     * button text.
     */
    int color;
    FragmentAdapterRegisterViewPager adapter;
    /**
     * Static so that changeRegisterViewPager and other classes can reach it without a fragment
     * reference; each new instance replaces it in onCreate, so messages go to the latest instance.
     */
    public static Handler mRegisterCallBackHandler;
    /**
     * Message code that asks for the leave dialog, kept apart from the page indices 0 to 2.
     */
    private static final int Register_CALLBACK = 99;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the Activity so later code can cast it to MainActivity and read resources from
        // it.
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()............");
        super.onCreate(savedInstanceState);
        // The Handler binds to the looper of the thread running onCreate, so handleMessage runs on
        // that thread.
        mRegisterCallBackHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Values 0, 1 and 2 are page indices; any other value except Register_CALLBACK is
                // ignored.
                switch (msg.what) {
                    case 0:
                        mRegisterViewPager.setCurrentItem(0);
                        break;
                    case 1:
                        mRegisterViewPager.setCurrentItem(1);
                        break;
                    case 2:
                        mRegisterViewPager.setCurrentItem(2);
                        break;
                    case Register_CALLBACK:

                        // The leave dialog is skipped while Cfg.mExceptionDialogBackPress is true.
                        if(!Cfg.mExceptionDialogBackPress)
                            showLeaveDialog(context.getResources().getString(R.string.register_close_dialog));

                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        viewRoot = inflater.inflate(R.layout.fragment_register, container, false);

        // findView must run before setListener, because setListener attaches to img_cancel, which
        // findView looks up.
        findView();
        setListener();

        return viewRoot;
    }

    private void findView(){
        // Color.parseColor throws IllegalArgumentException if Cfg.baseBackgroundColor is not a
        // color string it accepts.
        color = Color.parseColor(Cfg.baseBackgroundColor);
        // gd1 is the filled pill for reached steps; gd2 below is white with a 3 px theme-color
        // outline for pending steps. Each drawable instance is shared by several indicator views.
        final GradientDrawable gd1 = new GradientDrawable();
        gd1.setCornerRadius(100);
        gd1.setColor(color);

        final GradientDrawable gd2 = new GradientDrawable();
        gd2.setColor(context.getResources().getColor(R.color.fitness_white));
        gd2.setCornerRadius(100);
        gd2.setStroke(3,color);

        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Consume touches so they do not reach views underneath.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // All three indicators start in the pending style until the pager reports a position.
        rl1 = (RelativeLayout) viewRoot.findViewById(R.id.rl1);
        rl1.setBackground(gd2);

        rl2 = (RelativeLayout) viewRoot.findViewById(R.id.rl2);
        rl2.setBackground(gd2);

        rl3 = (RelativeLayout) viewRoot.findViewById(R.id.rl3);
        rl3.setBackground(gd2);

        rl1_mask = (RelativeLayout) viewRoot.findViewById(R.id.rl1_mask);
        rl2_mask = (RelativeLayout) viewRoot.findViewById(R.id.rl2_mask);
        rl3_mask = (RelativeLayout) viewRoot.findViewById(R.id.rl3_mask);

        rl1_txt = (TextView) viewRoot.findViewById(R.id.rl1_txt);
        rl2_txt = (TextView) viewRoot.findViewById(R.id.rl2_txt);
        rl3_txt = (TextView) viewRoot.findViewById(R.id.rl3_txt);

        rl1_img = (ImageView) viewRoot.findViewById(R.id.rl1_img);
        rl2_img = (ImageView) viewRoot.findViewById(R.id.rl2_img);
        rl3_img = (ImageView) viewRoot.findViewById(R.id.rl3_img);

        img_cancel = (ImageView) viewRoot.findViewById(R.id.img_cancel);
        img_cancel.setColorFilter(color);

        mRegisterViewPager = (ViewPager) viewRoot.findViewById(R.id.register_main_tab_content);
        // The adapter is set before the page listener is attached.
        setupViewPager(mRegisterViewPager);

        mRegisterViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled reports the index of the leftmost visible page and fires
                // repeatedly during a drag. While dragging from page 0 toward 1, position stays 0,
                // so the indicators switch only once page 1 is fully reached.
                switch (position){
                    case 0:
                        // Step 1: only the first indicator is filled, no check images show, and
                        // every number stays visible.
                        rl1.setBackground(gd1);

                        rl2.setBackground(gd2);

                        rl3.setBackground(gd2);

                        rl1_img.setVisibility(View.INVISIBLE);

                        rl2_img.setVisibility(View.INVISIBLE);

                        rl3_img.setVisibility(View.INVISIBLE);

                        rl1_txt.setTextColor(Color.WHITE);
                        rl2_txt.setTextColor(color);
                        rl1_txt.setVisibility(View.VISIBLE);
                        rl2_txt.setVisibility(View.VISIBLE);
                        rl3_txt.setTextColor(color);
                        break;
                    case 1:
                        // Step 2: the first two indicators are filled, and the first shows its
                        // check image in place of its number.
                        rl1.setBackground(gd1);

                        rl2.setBackground(gd1);

                        rl3.setBackground(gd2);

                        rl1_img.setVisibility(View.VISIBLE);

                        rl2_img.setVisibility(View.INVISIBLE);

                        rl3_img.setVisibility(View.INVISIBLE);

                        rl1_txt.setTextColor(Color.WHITE);
                        rl1_txt.setVisibility(View.INVISIBLE);

                        rl2_txt.setTextColor(Color.WHITE);
                        rl2_txt.setVisibility(View.VISIBLE);

                        rl3_txt.setTextColor(color);

                        // Because onPageScrolled fires many times, this message (what 200) can
                        // reach RegisterCheckFragment repeatedly during one scroll.
                        // registerCheckHandler must be non-null here.
                        msg = new Message();
                        msg.what = 200;
                        RegisterCheckFragment.registerCheckHandler.sendMessage(msg);

                        break;
                    case 2:
                        // Step 3: all three indicators are filled, the first two show check
                        // images, and the third keeps its number in white.
                        rl1.setBackground(gd1);

                        rl2.setBackground(gd1);

                        rl3.setBackground(gd1);

                        rl1_img.setVisibility(View.VISIBLE);

                        rl2_img.setVisibility(View.VISIBLE);

                        rl3_img.setVisibility(View.INVISIBLE);

                        rl1_txt.setTextColor(Color.WHITE);
                        rl1_txt.setVisibility(View.INVISIBLE);

                        rl2_txt.setTextColor(Color.WHITE);
                        rl2_txt.setVisibility(View.INVISIBLE);

                        rl3_txt.setTextColor(Color.WHITE);
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setListener(){
        img_cancel.setOnClickListener(onLeave);
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager nests the pages in this fragment's lifecycle.
        adapter = new FragmentAdapterRegisterViewPager(getChildFragmentManager());
        // Insertion order fixes the page indices: 0 phone, 1 check, 2 password. This matches the
        // handler cases, the indicator switch and the Step1 to Step3 analytics names.
        adapter.insertNewFragment(new RegisterPhoneFragment());
        adapter.insertNewFragment(new RegisterCheckFragment());
        adapter.insertNewFragment(new RegisterPasswdFragment());
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * Clears the temporary data, resets the pager to step 1, then leaves through the activity's
     * back handling, in that order.
     */
    private void registerCancel(){
        ((MainActivity) context).clearRegisterTemp();
        mRegisterViewPager.setCurrentItem(0);
        ((MainActivity)context).onBackPressed();
    }

    private View.OnClickListener onLeave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logs a close event named for the current page; for example, page 1 logs
            // SignUpStep2_Close. The dialog is shown for every page.
            switch (mRegisterViewPager.getCurrentItem()){
                case 0:
                    FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,
                            "SignUpStep1_Close", null);
                    break;
                case 1:
                    FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,
                            "SignUpStep2_Close", null);
                    break;
                case 2:
                    FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,
                            "SignUpStep3_Close", null);
                    break;
            }

            showLeaveDialog(context.getResources().getString(R.string.register_close_dialog));
        }
    };

    /**
     * Builds a dialog with an empty title, the given message and one confirm button. The dialog's
     * cancel button is relabelled as the continue choice, and both buttons are tinted with the
     * theme color.
     */
    public void showLeaveDialog(String contextString){

        ArrayList<String> btn = new ArrayList<String>();
        btn.add(context.getResources().getString(R.string.register_close_dialog_confirm));

        final CustomActionMenuDialog myDialog = new CustomActionMenuDialog();
        myDialog.initDialog(getActivity(), "",contextString,btn);
        myDialog.showDialog();
        myDialog.txtButtonCancel.setText(context.getResources().getString(R.string.register_close_dialog_continue));
        myDialog.txtButton1.setTextColor(color);
        myDialog.txtButtonCancel.setTextColor(color);
        myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The event name follows the current page: page 0 gives SignUpStep1_CloseYes, page
                // 2 gives SignUpStep3_CloseYes.
                switch (mRegisterViewPager.getCurrentItem()){
                    case 0:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,
                                "SignUpStep1_CloseYes", null);
                        break;
                    case 1:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,
                                "SignUpStep2_CloseYes", null);
                        break;
                    case 2:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,
                                "SignUpStep3_CloseYes", null);
                        break;
                }

                myDialog.onDismiss();
                // The flag is set before registerCancel, so it is already true while onBackPressed
                // runs.
                Cfg.mLeaveDialogClickLeave = true;
                registerCancel();

            }
        });
        myDialog.txtButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This choice only logs an event and dismisses; the pager position and the
                // temporary data stay as they were.
                switch (mRegisterViewPager.getCurrentItem()){
                    case 0:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,
                                "SignUpStep1_CloseNo", null);
                        break;
                    case 1:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,
                                "SignUpStep2_CloseNo", null);
                        break;
                    case 2:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics,
                                "SignUpStep3_CloseNo", null);
                        break;
                }

                myDialog.onDismiss();
            }
        });
    }

    /**
     * Posts to the handler instead of calling setCurrentItem directly, so the change happens on
     * the handler's thread in a later loop turn. A value of 99 opens the leave dialog, and other
     * values outside 0 to 2 do nothing. mRegisterCallBackHandler must already have been created by
     * onCreate.
     */
    public static void changeRegisterViewPager(int pagePosition){
        Message msg = new Message();
        msg.what = pagePosition;
        mRegisterCallBackHandler.sendMessage(msg);
    }
}
