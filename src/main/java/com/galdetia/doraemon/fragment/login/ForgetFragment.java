/*
 * Runs a three-step forgot-password flow: a ViewPager holds the phone, check and new-password
 * pages, and a row of three step indicators is repainted as the pager scrolls. Other code changes
 * the page by calling the static changeForgetViewPager, which posts the index to a static Handler
 * that onCreate creates. That handler also takes what 99, which opens the same leave dialog as the
 * cancel icon. Confirming that dialog logs an analytics event for the current step, sets
 * Cfg.mLeaveDialogClickLeave, pops back through MainActivity and resets the pager to page 0.
 * onAttach must have stored the context before findView runs, because colors, strings and the
 * MainActivity cast all come from it.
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
import com.galdetia.doraemon.adapter.FragmentAdapterForgetViewPager;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.fragment.FitnessFragment;
import com.galdetia.doraemon.utils.FirebaseAnalyticsUtils;
import com.galdetia.doraemon.view.CustomActionMenuDialog;

import java.util.ArrayList;

public class ForgetFragment extends FitnessFragment {

    private static final String TAG = ForgetFragment.class.getSimpleName();

    private View viewRoot;
    /**
     * Set in onAttach. It is used for resources and is cast to MainActivity for analytics and back
     * navigation, so the host must be a MainActivity.
     */
    private Context context;

    private RelativeLayout mFragmentLayout;
    /**
     * Message code that the handler treats as a request to show the leave dialog, kept apart from
     * the page indexes 0 to 2.
     */
    private static final int Forget_CALLBACK = 99;
    /**
     * Static so that changeForgetViewPager and other classes can post without a fragment
     * reference; each onCreate overwrites it with the newest instance's handler.
     */
    public static Handler mForgetCallBackHandler;

    /**
     * Step indicators: each rl view is a pill background and its txt shows the step label; for
     * steps before the current one, the txt is hidden and the img is shown.
     */
    private RelativeLayout rl1, rl2, rl3;
    private RelativeLayout rl1_mask, rl2_mask, rl3_mask;
    private TextView rl1_txt, rl2_txt, rl3_txt;
    private ImageView rl1_img, rl2_img, rl3_img;

    private ImageView img_cancel;

    public ViewPager mForgetViewPager;
    FragmentAdapterForgetViewPager adapter;

    /**
     * Theme color parsed from Cfg.baseBackgroundColor in findView. It fills reached steps,
     * outlines pending ones and tints the cancel icon and dialog buttons.
     */
    int color;

    Message msg;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()............");
        super.onCreate(savedInstanceState);

        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so page changes run on the UI thread.
        mForgetCallBackHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Values 0, 1 and 2 select that pager page directly; any other value except
                // Forget_CALLBACK is ignored.
                switch (msg.what) {
                    case 0:
                        mForgetViewPager.setCurrentItem(0);
                        break;
                    case 1:
                        mForgetViewPager.setCurrentItem(1);
                        break;
                    case 2:
                        mForgetViewPager.setCurrentItem(2);
                        break;
                    case Forget_CALLBACK:
                        // The leave dialog is not shown while Cfg.mExceptionDialogBackPress is
                        // set.
                        if (!Cfg.mExceptionDialogBackPress) {
                            showLeaveDialog(context.getResources().getString(R.string.forget_close_dialog));
                        }
                        break;
                }
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewRoot = inflater.inflate(R.layout.fragment_forget, container, false);
        findView();
        setListener();
        return viewRoot;
    }

    private void findView() {
        // Color.parseColor throws IllegalArgumentException if the configured string is not a color
        // it recognises.
        color = Color.parseColor(Cfg.baseBackgroundColor);
        // gd1 is a filled pill for reached steps, and gd2 is a white pill with a 3 px
        // theme-colored outline for pending steps. The radius of 100 rounds the ends fully on
        // views up to 200 px tall.
        final GradientDrawable gd1 = new GradientDrawable();
        gd1.setCornerRadius(100);
        gd1.setColor(color);
        final GradientDrawable gd2 = new GradientDrawable();
        gd2.setColor(context.getResources().getColor(R.color.fitness_white));
        gd2.setCornerRadius(100);
        gd2.setStroke(3, color);

        mFragmentLayout = (RelativeLayout) viewRoot.findViewById(R.id.fragment_layout);
        // Returning true consumes every touch on the root, so taps do not fall through to views
        // beneath this fragment.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // All three indicators start with the same gd2 instance, which shows the pending look.
        rl1 = (RelativeLayout) viewRoot.findViewById(R.id.forget_rl1);
        rl1.setBackground(gd2);
        rl2 = (RelativeLayout) viewRoot.findViewById(R.id.forget_rl2);
        rl2.setBackground(gd2);
        rl3 = (RelativeLayout) viewRoot.findViewById(R.id.forget_rl3);
        rl3.setBackground(gd2);
        rl1_mask = (RelativeLayout) viewRoot.findViewById(R.id.forget_rl1_mask);
        rl2_mask = (RelativeLayout) viewRoot.findViewById(R.id.forget_rl2_mask);
        rl3_mask = (RelativeLayout) viewRoot.findViewById(R.id.forget_rl3_mask);

        rl1_txt = (TextView) viewRoot.findViewById(R.id.forget_rl1_txt);
        rl2_txt = (TextView) viewRoot.findViewById(R.id.forget_rl2_txt);
        rl3_txt = (TextView) viewRoot.findViewById(R.id.forget_rl3_txt);

        rl1_img = (ImageView) viewRoot.findViewById(R.id.forget_rl1_img);
        rl2_img = (ImageView) viewRoot.findViewById(R.id.forget_rl2_img);
        rl3_img = (ImageView) viewRoot.findViewById(R.id.forget_rl3_img);

        img_cancel = (ImageView) viewRoot.findViewById(R.id.forget_img_cancel);
        img_cancel.setColorFilter(color);

        mForgetViewPager = (ViewPager) viewRoot.findViewById(R.id.forget_main_tab_content);
        setupViewPager(mForgetViewPager);
        // onPageScrolled fires on every scroll frame, and position is the leftmost visible page.
        // Moving forward from page 0 to 1 keeps reporting 0 until the swipe settles, while moving
        // back from 1 to 0 reports 0 at once. Each case below therefore runs repeatedly.
        mForgetViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                switch (position) {
                    case 0:
                        rl1.setBackground(gd1);
                        rl2.setBackground(gd2);
                        rl2.setBackground(gd2);

                        rl1_img.setVisibility(View.INVISIBLE);
                        rl2_img.setVisibility(View.INVISIBLE);
                        rl3_img.setVisibility(View.INVISIBLE);

                        rl1_txt.setTextColor(Color.WHITE);
                        rl1_txt.setVisibility(View.VISIBLE);
                        rl2_txt.setTextColor(color);
                        rl3_txt.setTextColor(color);
                        break;

                    // Because this case runs on every scroll frame at position 1, the check page's
                    // handler may get message 200 several times.
                    // ForgetCheckFragment.forgetPasswordCheckHandler must already be set, or
                    // sendMessage throws.
                    case 1:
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

                        // ask the check page to load its data
                        msg = new Message();
                        msg.what = 200;
                        ForgetCheckFragment.forgetPasswordCheckHandler.sendMessage(msg);

                        break;
                    // On the last step all three pills are filled; only the third step's label
                    // stays visible, in white.
                    case 2:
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

    private void setListener() {
        img_cancel.setOnClickListener(onLeave);
    }

    /**
     * The insertion order sets the page indexes 0, 1 and 2 that the handler, the indicator switch
     * and the analytics events rely on. The child fragment manager ties the pages to this
     * fragment.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new FragmentAdapterForgetViewPager(getChildFragmentManager());
        adapter.insertNewFragment(new ForgetPhoneFragment());
        adapter.insertNewFragment(new ForgetCheckFragment());
        adapter.insertNewFragment(new ForgetPasswdFragment());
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
     * Logs a close event for the current step and then only asks for confirmation; nothing is left
     * until the dialog's confirm button is pressed.
     */
    private View.OnClickListener onLeave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (mForgetViewPager.getCurrentItem()) {
                case 0:
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "ForgotPasswordStep1_Close", null);
                    break;
                case 1:
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "ForgotPasswordStep2_Close", null);
                    break;
                case 2:
                    FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "ForgotPasswordStep3_Close", null);
                    break;
            }
            showLeaveDialog(context.getResources().getString(R.string.forget_close_dialog));
        }
    };

    /**
     * onBackPressed leaves the screen first, then the pager is reset, so this fragment instance
     * starts again at step 1 if it is shown again.
     */
    private void forgetPasswordCancel() {
        ((MainActivity) context).onBackPressed();
        mForgetViewPager.setCurrentItem(0);
    }

    /**
     * context_str is the dialog message. The title is empty, and the one extra button is the
     * confirm label; the dialog's own cancel button is relabelled as continue. The buttons are
     * restyled after showDialog.
     */
    public void showLeaveDialog(String context_str) {
        ArrayList<String> btn = new ArrayList<>();
        btn.add(context.getResources().getString(R.string.forget_close_dialog_confirm));

        CustomActionMenuDialog myDialog = new CustomActionMenuDialog();
        myDialog.initDialog(getActivity(), "", context_str, btn);
        myDialog.showDialog();
        myDialog.txtButtonCancel.setText(context.getResources().getString(R.string.forget_close_dialog_continue));
        myDialog.txtButton1.setTextColor(color);
        myDialog.txtButtonCancel.setTextColor(color);
        myDialog.txtButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mForgetViewPager.getCurrentItem()) {
                    case 0:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "ForgotPasswordStep1_CloseYes", null);
                        break;
                    case 1:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "ForgotPasswordStep2_CloseYes", null);
                        break;
                    case 2:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "ForgotPasswordStep3_CloseYes", null);
                        break;
                }
                myDialog.onDismiss();
                // The flag is set before forgetPasswordCancel calls onBackPressed, so it is
                // already true while that back press is handled.
                Cfg.mLeaveDialogClickLeave = true;
                forgetPasswordCancel();
            }
        });
        myDialog.txtButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mForgetViewPager.getCurrentItem()) {
                    case 0:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "ForgotPasswordStep1_CloseNo", null);
                        break;
                    case 1:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "ForgotPasswordStep2_CloseNo", null);
                        break;
                    case 2:
                        FirebaseAnalyticsUtils.logEvent(((MainActivity) context).mFirebaseAnalytics, "ForgotPasswordStep3_CloseNo", null);
                        break;
                }
                // Dismissing without navigating leaves the user on the current step.
                myDialog.onDismiss();
            }
        });
    }

    /**
     * Posting the index lets static callers move the pager; the change runs later on the handler's
     * thread. It needs onCreate to have assigned mForgetCallBackHandler, or it throws
     * NullPointerException. Passing 99 opens the leave dialog instead.
     */
    public static void changeForgetViewPager(int pagePosition) {
        Message msg = new Message();
        msg.what = pagePosition;
        mForgetCallBackHandler.sendMessage(msg);
    }
}
