/*
 * Runs a three-step verification flow: a pager holds the phone, check and password steps, and a
 * row of three step markers shows progress. Page changes recolour the markers. Entering the check
 * step also posts a message to that step's handler. Other code moves the pager through the static
 * changeVerifyViewPager, which posts to a handler created in onCreate. The close icon and the
 * handler's code 99 both open a leave dialog. Confirming it logs an analytics event, sets a shared
 * Cfg flag, pops the fragment and rewinds the pager to the first step.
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
import com.galdetia.doraemon.adapter.FragmentAdapterVerifyViewPager;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.view.CustomActionMenuDialog;

import java.util.ArrayList;

/**
 * Each close and leave action logs a per-step analytics event, chosen from the pager's current
 * item.
 */
public class VerifyFragment extends FitnessFragment {
    private static final String TAG = VerifyFragment.class.getSimpleName();
    private View viewRoot;
    private RelativeLayout mFragmentLayout;
    private RelativeLayout rl1, rl2, rl3, rl1_mask, rl2_mask, rl3_mask;
    private TextView rl1_txt, rl2_txt, rl3_txt;
    private ImageView rl1_img, rl2_img, rl3_img, img_cancel;
    /**
     * Page indices follow the insertion order in setupViewPager: 0 is the phone step, 1 the check
     * step and 2 the password step.
     */
    public ViewPager mVerifyViewPager;
    private Context context;
    int color;
    private static final int Verify_CALLBACK = 99;
    Message msg;
    /**
     * Static, so it always points at the handler of the most recently created instance, and that
     * instance's pager and context receive every message. It stays null until onCreate runs, so
     * changeVerifyViewPager must not be called before then.
     */
    public static Handler mVerifyCallBackHandler;
    FragmentAdapterVerifyViewPager adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()............");
        super.onCreate(savedInstanceState);

        // The no-argument Handler binds to the looper of the creating thread, which is the main
        // thread in onCreate, so the view updates in handleMessage run on the UI thread.
        mVerifyCallBackHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Code 99 equals Verify_CALLBACK. The dialog is skipped while
                    // Cfg.mExceptionDialogBackPress is true.
                    case 99:
                        // 跳出驗證寫確認視窗
                        if(!Cfg.mExceptionDialogBackPress){
                            showLeaveDialog(context.getResources().getString(R.string.verify_close_dialog));
                        }
                        break;
                    // Codes 0, 1 and 2 map directly to page indices. Any other code, apart from
                    // 99, is ignored.
                    case 0:
                        // 跳回第一頁
                        mVerifyViewPager.setCurrentItem(0);
                        break;
                    case 1:
                        mVerifyViewPager.setCurrentItem(1);
                        break;
                    case 2:
                        mVerifyViewPager.setCurrentItem(2);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_verify, container, false);

        findView();
        setListener();
        return viewRoot;
    }

    private void findView() {
        // The base colour is parsed from a Cfg string. It is kept in a field because
        // showLeaveDialog reuses it for the dialog button text.
        color = Color.parseColor(Cfg.baseBackgroundColor);

        // A corner radius of 100 rounds the small step markers into pills or circles. One drawable
        // instance of each kind is reused on all three markers.
        final GradientDrawable selectedBackground = new GradientDrawable();
        selectedBackground.setCornerRadius(100);
        selectedBackground.setColor(color);

        final GradientDrawable unselectedBackground = new GradientDrawable();
        unselectedBackground.setColor(context.getResources().getColor(R.color.fitness_white));
        unselectedBackground.setCornerRadius(100);
        unselectedBackground.setStroke(3, color);

        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Returning true consumes touches that reach the background, so they do not fall through
        // to views drawn underneath this fragment.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        rl1 = (RelativeLayout) viewRoot.findViewById(R.id.verify_rl1);
        // All three markers start unselected. The first one turns selected only once the pager
        // reports a scroll.
        rl1.setBackground(unselectedBackground);
        rl2 = (RelativeLayout) viewRoot.findViewById(R.id.verify_rl2);
        rl2.setBackground(unselectedBackground);
        rl3 = (RelativeLayout) viewRoot.findViewById(R.id.verify_rl3);
        rl3.setBackground(unselectedBackground);

        rl1_mask = (RelativeLayout) viewRoot.findViewById(R.id.verify_rl1_mask);
        rl2_mask = (RelativeLayout) viewRoot.findViewById(R.id.verify_rl2_mask);
        rl3_mask = (RelativeLayout) viewRoot.findViewById(R.id.verify_rl3_mask);

        rl1_txt = (TextView) viewRoot.findViewById(R.id.verify_rl1_txt);
        rl2_txt = (TextView) viewRoot.findViewById(R.id.verify_rl2_txt);
        rl3_txt = (TextView) viewRoot.findViewById(R.id.verify_rl3_txt);

        rl1_img = (ImageView) viewRoot.findViewById(R.id.verify_rl1_img);
        rl2_img = (ImageView) viewRoot.findViewById(R.id.verify_rl2_img);
        rl3_img = (ImageView) viewRoot.findViewById(R.id.verify_rl3_img);

        img_cancel = (ImageView) viewRoot.findViewById(R.id.verify_img_cancel);
        img_cancel.setColorFilter(color);

        mVerifyViewPager = (ViewPager) viewRoot.findViewById(R.id.verify_main_tab_content);

        // The adapter must be installed before the page listener is attached, because the listener
        // reads page positions from it.
        setupViewPager(mVerifyViewPager);

        // The marker styling lives in onPageScrolled, not onPageSelected. So it runs on every
        // scroll frame, and position is the leftmost visible page. While dragging from step 1 to
        // step 2, position stays 0 until the drag settles.
        mVerifyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A marker for a step already passed shows its image with the number hidden. The
                // current step is filled with white text. Later steps stay outlined with
                // base-coloured text.
                switch (position) {
                    case 0:
                        rl1.setBackground(selectedBackground);
                        rl2.setBackground(unselectedBackground);
                        rl3.setBackground(unselectedBackground);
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
                        rl1.setBackground(selectedBackground);
                        rl2.setBackground(selectedBackground);
                        rl3.setBackground(unselectedBackground);
                        rl1_img.setVisibility(View.VISIBLE);
                        rl2_img.setVisibility(View.INVISIBLE);
                        rl3_img.setVisibility(View.INVISIBLE);
                        rl1_txt.setTextColor(Color.WHITE);
                        rl1_txt.setVisibility(View.INVISIBLE);
                        rl2_txt.setTextColor(Color.WHITE);
                        rl2_txt.setVisibility(View.VISIBLE);
                        rl3_txt.setTextColor(color);

                        // A new message with code 200 is posted to the check step's static handler
                        // each time this callback fires at position 1. That can happen repeatedly
                        // during one drag.
                        msg = new Message();
                        msg.what = 200;
                        VerifyCheckFragment.verifyCheckHandler.sendMessage(msg);
                        break;

                    // Here only the third marker's number stays visible, in white on the filled
                    // background.
                    case 2:
                        rl1.setBackground(selectedBackground);
                        rl2.setBackground(selectedBackground);
                        rl3.setBackground(selectedBackground);
                        rl1_img.setVisibility(View.VISIBLE);
                        rl2_img.setVisibility(View.VISIBLE);
                        rl3_img.setVisibility(View.INVISIBLE);
                        rl1_txt.setTextColor(Color.WHITE);
                        rl1_txt.setVisibility(View.INVISIBLE);
                        rl2_txt.setTextColor(Color.WHITE);
                        rl2_txt.setVisibility(View.INVISIBLE);
                        rl3_txt.setTextColor(Color.WHITE);
                        break;

                    default:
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

    private void setListener() {
        // Only the close icon gets a listener. The markers themselves are not clickable here.
        img_cancel.setOnClickListener(onLeave);
    }

    /**
     * Child fragments go through getChildFragmentManager, so the three steps are owned by this
     * fragment rather than the activity.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new FragmentAdapterVerifyViewPager(getChildFragmentManager());
        adapter.insertNewFragment(new VerifyPhoneFragment());
        adapter.insertNewFragment(new VerifyCheckFragment());
        adapter.insertNewFragment(new VerifyPasswdFragment());
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Logs "StepN_Close", where N is the current item plus one. The dialog opens afterwards
     * whatever the page; an index outside 0..2 just skips the event.
     */
    private View.OnClickListener onLeave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(mVerifyViewPager.getCurrentItem()){
                case 0:
                    // Analytics
                    FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "LoginVerifyStep1_Close", null);
                    break;
                case 1:
                    // Analytics
                    FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "LoginVerifyStep2_Close", null);
                    break;
                case 2:
                    // Analytics
                    FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "LoginVerifyStep3_Close", null);
                    break;
            }

            showLeaveDialog(context.getResources().getString(R.string.verify_close_dialog));
        }
    };

    /**
     * The pager is rewound after the back press so the flow starts again at the phone step the
     * next time this fragment is shown.
     */
    private void verifyCancel() {
        ((MainActivity)context).onBackPressed();
        mVerifyViewPager.setCurrentItem(0);
    }

    // 呼叫警告視窗
    public void showLeaveDialog(String contextString){
        // The list holds a single label, the confirm (leave) button. The dialog's separate cancel
        // button becomes the "continue" choice below.
        final ArrayList<String> btn = new ArrayList<String>();
        btn.add(context.getResources().getString(R.string.verify_close_dialog_confirm));
        final CustomActionMenuDialog myDialog = new CustomActionMenuDialog();
        myDialog.initDialog(getActivity(), "", contextString, btn);
        myDialog.showDialog();
        // The dialog's button views are touched only after initDialog and showDialog, because that
        // is when these fields are used.
        myDialog.txtButtonCancel.setText(context.getResources().getString(R.string.verify_close_dialog_continue));
        myDialog.txtButton1.setTextColor(color);
        myDialog.txtButtonCancel.setTextColor(color);

        // Confirming logs "StepN_CloseYes" for the current page, dismisses the dialog, and sets
        // Cfg.mLeaveDialogClickLeave. It then leaves via verifyCancel.
        myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(mVerifyViewPager.getCurrentItem()){
                    case 0:
                        // Analytics
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "LoginVerifyStep1_CloseYes", null);
                        break;
                    case 1:
                        // Analytics
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "LoginVerifyStep2_CloseYes", null);
                        break;
                    case 2:
                        // Analytics
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "LoginVerifyStep3_CloseYes", null);
                        break;
                }

                myDialog.onDismiss();
                Cfg.mLeaveDialogClickLeave = true;
                verifyCancel();
            }
        });
        // Continuing only logs "StepN_CloseNo" and dismisses the dialog. The pager position and
        // the Cfg flags stay as they were.
        myDialog.txtButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(mVerifyViewPager.getCurrentItem()){
                    case 0:
                        // Analytics
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "LoginVerifyStep1_CloseNo", null);
                        break;
                    case 1:
                        // Analytics
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "LoginVerifyStep2_CloseNo", null);
                        break;
                    case 2:
                        // Analytics
                        FirebaseAnalyticsUtils.logEvent(((MainActivity)context).mFirebaseAnalytics, "LoginVerifyStep3_CloseNo", null);
                        break;
                }
                //留在此頁
                myDialog.onDismiss();
            }
        });
    }

    /**
     * The argument is sent as the message code. For example, changeVerifyViewPager(0) jumps to the
     * phone step, while 99 would open the leave dialog instead of changing pages.
     */
    public static void changeVerifyViewPager(int pagePosition){
        Message msg = new Message();
        msg.what = pagePosition;
        mVerifyCallBackHandler.sendMessage(msg);
    }
}
