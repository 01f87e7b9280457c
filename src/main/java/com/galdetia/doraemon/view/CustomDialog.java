/*
 * Shows a centred message dialog with an optional title and one to three buttons, laid out in a
 * row for up to two buttons and in a column for three. showDialog uses MainActivity.context as the
 * host when the given activity is null or finishing. init then builds a fresh non-cancelable
 * Dialog and keeps it in temp for onDismiss. The public button fields point at whichever row or
 * column was chosen, so callers set click listeners on them after showDialog returns.
 */
package com.galdetia.doraemon.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.utils.DialogCallback;

import java.util.List;

public class CustomDialog
{
    protected Dialog dialog;
    private DialogCallback mCallback;
    public TextView txtButton1;
    public TextView txtButton2;
    public TextView txtButton3;
    /**
     * Both containers exist in the layout, and init shows one and hides the other.
     */
    public LinearLayout ll_btn_h;
    public LinearLayout ll_btn_v;
    public View view_1h;//水平按钮之间的分隔线
    public View view_2h;

    /**
     * 方便使用的方法
     *
     * @param activity
     * @param text1
     * @param text2
     * @param buttonlist
     */
    public void showDialog(Activity activity, String text1, String text2, List<String> buttonlist)
    {
        if (isLiving(activity))
        {
            init(activity, text1, text2, buttonlist);
            dialog.show();
        }
        else
        {
            // The cast needs MainActivity.context to hold an Activity, otherwise it throws
            // ClassCastException.
            Activity act = (Activity)MainActivity.context;
            init(act, text1, text2, buttonlist);
            dialog.show();
        }
    }

    public void showDialog(Activity activity, DialogCallback callback, String text1, String text2, List<String> buttonlist)
    {
        if (isLiving(activity))
        {
            mCallback = callback;
            init(activity, text1, text2, buttonlist);
            dialog.show();
        }
        else
        {
            mCallback = callback;
            Activity act = (Activity)MainActivity.context;
            init(act, text1, text2, buttonlist);
            dialog.show();
        }

    }

    /**
     * Holds the most recently built dialog for onDismiss, so onDismiss before any showDialog
     * throws NullPointerException.
     */
    private Dialog temp;
    
    public void onDismiss()
    {
        temp.dismiss();
    }

    /**
     * True only for a non-null activity that is not finishing; each false case is logged at debug
     * level.
     */
    private static boolean isLiving(Activity activity)
    {
        boolean result;
        if (activity == null)
        {
            Log.d("wisely", "activity == null");
            result = false;
        }
        else if (activity.isFinishing())
        {
            Log.d("wisely", "activity is finishing");
            result = false;
        }
        else
        {
            result = true;
        }
        return result;
    }

    private int mColor;

    protected void init(Activity activity, String text1, String text2, List<String> buttonlist)
    {
        mColor = Color.parseColor(Cfg.baseBackgroundColor);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // With cancelable false, Back does not cancel the dialog, so the cancel listener below
        // runs only when cancel() is called on it.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        dialog.setContentView(R.layout.custom_dialog);
        //使用匿名类实现点击back_btn返回键时DialogCallback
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

        //初始化水平排列的按钮
        ll_btn_h = (LinearLayout) dialog.findViewById(R.id.ll_button_horizontal);
        //初始化竖直排列的按钮
        ll_btn_v = (LinearLayout) dialog.findViewById(R.id.ll_button_vertical);

        temp = dialog;

        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        txt_title.setText(text1);

        TextView txt_context = (TextView) dialog.findViewById(R.id.txt_context);
        txt_context.setText(text2);

        // An empty title hides the title view and centres the message with equal margins on all
        // four sides; a null title throws NullPointerException here.
        if (text1.equals(""))
        {
            txt_title.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(
                    (int) activity.getResources().getDimensionPixelOffset(R.dimen.dialog_content),
                    (int) activity.getResources().getDimensionPixelOffset(R.dimen.dialog_content),
                    (int) activity.getResources().getDimensionPixelOffset(R.dimen.dialog_content),
                    (int) activity.getResources().getDimensionPixelOffset(R.dimen.dialog_content));
            lp.gravity = Gravity.CENTER;
            txt_context.setLayoutParams(lp);

        }
        // With a single button, both row separators are hidden.
        if(buttonlist.size()==1)
        {
            view_1h=(View)dialog.findViewById(R.id.view_1h);
            view_2h=(View)dialog.findViewById(R.id.view_2h);

            view_1h.setVisibility(View.GONE);
            view_2h.setVisibility(View.GONE);
        }
        //按钮如果小于3个就水平排列，然后控制ll水平可见
        if (buttonlist.size() <= 2)
        {
            // Row layout for 0 to 2 entries. view_2h is hidden, so with two buttons only view_1h
            // separates them, and the row's third view stays hidden for 1 or 2 entries.
            view_1h=(View)dialog.findViewById(R.id.view_1h);
            view_2h=(View)dialog.findViewById(R.id.view_2h);

            //初始化水平排列时可以用的按钮
            txtButton1 = (TextView) dialog.findViewById(R.id.txt_button_1h);
            txtButton2 = (TextView) dialog.findViewById(R.id.txt_button_2h);
            txtButton3 = (TextView) dialog.findViewById(R.id.txt_button_3h);
            txtButton1.setTextColor(mColor);
            txtButton2.setTextColor(mColor);
            txtButton3.setTextColor(mColor);

            //控制水平排列可见并竖直排列隐藏
            ll_btn_h.setVisibility(View.VISIBLE);
            ll_btn_v.setVisibility(View.GONE);

            view_2h.setVisibility(View.GONE);

        }
        else if (buttonlist.size() > 2)
        {


            //初始化竖直排列时可以用的按钮
            txtButton1 = (TextView) dialog.findViewById(R.id.txt_button_1v);
            // Column layout for three or more entries; only exactly 3 get text below, so longer
            // lists keep the layout's default text.
            txtButton2 = (TextView) dialog.findViewById(R.id.txt_button_2v);
            txtButton3 = (TextView) dialog.findViewById(R.id.txt_button_3v);
            txtButton1.setTextColor(mColor);
            txtButton2.setTextColor(mColor);
            txtButton3.setTextColor(mColor);

            //控制水平排列隐藏并竖直排列可见
            ll_btn_h.setVisibility(View.GONE);
            ll_btn_v.setVisibility(View.VISIBLE);
        }

        //设置1，2，3个按钮的文字和显示
        if (buttonlist.size() == 1)
        {
            // Text and visibility are set only for exactly 1, 2 or 3 entries, so an empty list
            // leaves the row buttons as the layout defines them.
            txtButton1.setVisibility(View.VISIBLE);
            txtButton2.setVisibility(View.GONE);
            txtButton3.setVisibility(View.GONE);
            txtButton1.setText(buttonlist.get(0));
            txtButton1.setTextColor(mColor);
        }
        else if (buttonlist.size() == 2)
        {
            txtButton1.setVisibility(View.VISIBLE);
            txtButton2.setVisibility(View.VISIBLE);
            txtButton3.setVisibility(View.GONE);
            txtButton1.setText(buttonlist.get(0));
            txtButton2.setText(buttonlist.get(1));
            txtButton1.setTextColor(mColor);
            txtButton2.setTextColor(mColor);
        }
        else if (buttonlist.size() == 3)
        {
            txtButton1.setVisibility(View.VISIBLE);
            txtButton2.setVisibility(View.VISIBLE);
            txtButton3.setVisibility(View.VISIBLE);
            txtButton1.setText(buttonlist.get(0));
            txtButton2.setText(buttonlist.get(1));
            txtButton3.setText(buttonlist.get(2));
            txtButton1.setTextColor(mColor);
            txtButton2.setTextColor(mColor);
            txtButton3.setTextColor(mColor);
        }

    }

}
