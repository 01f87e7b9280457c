/*
 * Shows a bottom-anchored dialog with a title, a message, up to three action buttons and a cancel
 * button, all tinted in the configured theme colour. initDialog stores the activity and optional
 * callback and builds the dialog. It has to run before showDialog, onDismiss, isShowSelect or
 * getPayNow, because those use the dialog field. isShowSelect optionally adds a quantity stepper
 * whose current count lives in the tag of the pay-now view. Callers attach their own click
 * listeners to the public button views.
 */
package com.galdetia.doraemon.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.utils.DialogCallback;

import java.util.List;

public class CustomActionMenuDialog
{
    protected Dialog dialog;
    private DialogCallback mCallback;
    private Activity mActivity;
    public TextView txtButton1;
    public TextView txtButton2;
    public TextView txtButton3;
    public TextView txtButtonCancel;
    private ImageView mImageMinus;
    private ImageView mImagePlus;
    private TextView mPayNow;
    private TextView mPayMax;
    private RelativeLayout mSelectAll;
    private TextView mSelectAllText;
    private int mColor;

    View line2;
    View line3;

    @Override
    public boolean equals(Object obj)
    {
        // Delegates to Object.equals, so two instances are equal only when they are the same
        // object.
        return super.equals(obj);
    }

    public String getPayNow()
    {
        TextView payNow = (TextView) dialog.findViewById(R.id.textview_pay_now);

        // Returns the displayed text, which the stepper keeps in step with its tag, for example
        // "3" after two plus taps from 1.
        return payNow.getText().toString();
    }



    /**
     * 方便使用的方法
     *
     * @param text
     * @param buttonlist
     */
    public void initDialog(Activity activity, String title, String text, List<String> buttonlist)
    {
        // No callback is set here, so a callback stored by an earlier call on the same instance
        // stays in effect.
        mActivity = activity;
        init(title, text, buttonlist);
    }

    public void initDialog(Activity activity, DialogCallback callback, String text1, String text2, List<String> buttonlist)
    {
        mActivity = activity;
        mCallback = callback;
        init(text1, text2, buttonlist);
    }

    public void showDialog()
    {
        dialog.show();
    }

    public void onDismiss()
    {
        dialog.dismiss();
    }

    protected void init(String title, String text2, List<String> buttonlist)
    {
        mColor = Color.parseColor(Cfg.baseBackgroundColor);
        // Each init builds a new Dialog and replaces any earlier one held in the field.
        dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_bottom_v);
        // The transparent window background lets the layout's own shape show; Gravity.BOTTOM pins
        // the window to the screen bottom, using the window animation from
        // R.style.DialogAnimation.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // Cancelable is left at its default, so Back cancels the dialog and reaches this listener;
        // a null callback is skipped.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                if (mCallback != null)
                {
                    mCallback.doCancel();
                }
            }
        });

        TextView txt_title = (TextView) dialog.findViewById(R.id.custom_bottom_v_title);
        txt_title.setText(title);
        // An empty title hides the title view; a null title throws NullPointerException from
        // length().
        txt_title.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);
        TextView txt_context = (TextView) dialog.findViewById(R.id.custom_bottom_v_context);
        txt_context.setText(text2);


        txtButton1 = (TextView) dialog.findViewById(R.id.custom_bottom_v_btnT_1);
        txtButton2 = (TextView) dialog.findViewById(R.id.custom_bottom_v_btnT_2);
        txtButton3 = (TextView) dialog.findViewById(R.id.custom_bottom_v_btnT_3);
        txtButtonCancel = (TextView) dialog.findViewById(R.id.custom_bottom_v_btnB);

        txtButton1.setTextColor(mColor);
        txtButton2.setTextColor(mColor);
        txtButton3.setTextColor(mColor);
        txtButtonCancel.setTextColor(mColor);

        //设置按钮的显示和隐藏
        line2 = dialog.findViewById(R.id.custom_bottom_v_line_2);
        line3 = dialog.findViewById(R.id.custom_bottom_v_line_3);
        // Shows one action button per list entry, from 1 to 3: line2 appears from two buttons and
        // line3 with three. An empty list or more than 3 entries leaves the layout's default
        // visibility and text, and the cancel button is not changed here.
        if (buttonlist.size() == 1)
        {
            txtButton1.setVisibility(View.VISIBLE);
            txtButton2.setVisibility(View.GONE);
            txtButton3.setVisibility(View.GONE);

            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);

            txtButton1.setText(buttonlist.get(0));
        }
        else if (buttonlist.size() == 2)
        {
            txtButton1.setVisibility(View.VISIBLE);
            txtButton2.setVisibility(View.VISIBLE);
            txtButton3.setVisibility(View.GONE);

            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.GONE);

            txtButton1.setText(buttonlist.get(0));
            txtButton2.setText(buttonlist.get(1));
        }
        else if (buttonlist.size() == 3)
        {
            txtButton1.setVisibility(View.VISIBLE);
            txtButton2.setVisibility(View.VISIBLE);
            txtButton3.setVisibility(View.VISIBLE);

            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);

            txtButton1.setText(buttonlist.get(0));
            txtButton2.setText(buttonlist.get(1));
            txtButton3.setText(buttonlist.get(2));
        }
    }

    /**
     * When shown, builds a counter from 1 to maxCancel: minus is greyed at 1 and plus is greyed at
     * the maximum. For maxCancel 3, it starts at 1 with minus grey. Plus gives 2 and recolours
     * minus, plus again gives 3 and greys plus, and any further plus is ignored.
     */
    public void isShowSelect(boolean isShow, int maxCancel)
    {
        dialog.findViewById(R.id.select_layout).setVisibility(isShow ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.btn_select_all).setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow)
        {
            mImageMinus = (ImageView) dialog.findViewById(R.id.imageview_minus);
            mImageMinus.setColorFilter(mColor);
            // These listeners use mPayNow and mImagePlus, which are assigned further down; they
            // are read only when a click happens, after this method has returned.
            mImageMinus.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The tag may be a String or an Integer depending on which handler set it
                    // last, so it is parsed through toString().
                    int count = Integer.valueOf(mPayNow.getTag().toString());
                    if (count != 1)
                    {
                        count--;
                        mPayNow.setText(String.valueOf(count));
                        mPayNow.setTag(count);
                        mImagePlus.setColorFilter(mColor);

                        if (count == 1)
                        {
                            tintIcon(mActivity, mImageMinus, R.color.fitness_gray_line);
                        }
                    }
                }
            });
            mImagePlus = (ImageView) dialog.findViewById(R.id.imageview_plus);
            mImagePlus.setColorFilter(mColor);
            mImagePlus.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int count = Integer.valueOf(mPayNow.getTag().toString());
                    // The limit comes from the Integer tag set from maxCancel, never from the
                    // formatted label text.
                    if (count != Integer.valueOf(mPayMax.getTag().toString()))
                    {
                        count++;
                        mPayNow.setText(String.valueOf(count));
                        mPayNow.setTag(count);
                        mImageMinus.setColorFilter(mColor);

                        if (count == Integer.valueOf(mPayMax.getTag().toString()))
                        {
                            tintIcon(mActivity, mImagePlus, R.color.fitness_gray_line);
                        }
                    }
                }
            });
            mPayNow = (TextView) dialog.findViewById(R.id.textview_pay_now);
            mPayMax = (TextView) dialog.findViewById(R.id.textview_can_pay_max);
            mPayNow.setText("1");
            mPayNow.setTag("1");
            // The label is a formatted resource string, so the bare number is kept separately in
            // the tag for comparisons.
            mPayMax.setText(String.format(MainActivity.context.getResources().getString(R.string.fragment_coursepay_can_pay_max), maxCancel));
            mPayMax.setTag(maxCancel);
            // Starting at 1, minus begins greyed; plus is greyed as well only when maxCancel is 1,
            // because the texts of both tags then match.
            tintIcon(mActivity, mImageMinus, R.color.fitness_gray_line);
            // 两个tag类型不同（String / Integer），按文字比较
            if (mPayNow.getTag().toString().equals(mPayMax.getTag().toString()))
            {
                tintIcon(mActivity, mImagePlus, R.color.fitness_gray_line);
            }
            else
            {
                mImagePlus.setColorFilter(mColor);
            }
            mSelectAll = (RelativeLayout) dialog.findViewById(R.id.btn_select_all);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(20);
            gd.setColor(MainActivity.context.getResources().getColor(R.color.fitness_white));
            gd.setStroke(3, mColor);
            mSelectAll.setBackground(gd);
            mSelectAll.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Jumps straight to the maximum and stores it as a String tag, then recolours
                    // minus and greys plus.
                    mPayNow.setText(mPayMax.getTag().toString());
                    mPayNow.setTag(mPayMax.getTag().toString());
                    mImageMinus.setColorFilter(mColor);
                    tintIcon(mActivity, mImagePlus, R.color.fitness_gray_line);

                }
            });
            mSelectAllText = (TextView) dialog.findViewById(R.id.textview_bottom);
            mSelectAllText.setTextColor(mColor);
        }

    }

    private void tintIcon(Context context, ImageView view, @ColorRes int color)
    {
        // Resolves the colour resource against the context, so the icon takes the resource colour
        // rather than the theme colour.
        int targetColor = ContextCompat.getColor(context, color);
        view.setColorFilter(targetColor);
    }
}
