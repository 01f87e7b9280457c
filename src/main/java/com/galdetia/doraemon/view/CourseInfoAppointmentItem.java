/*
 * Builds one appointment row by inflating a layout into this LinearLayout and styling its cancel
 * button in the configured theme colour; callers fill and wire the row through the getters.
 */
package com.galdetia.doraemon.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;

public class CourseInfoAppointmentItem extends LinearLayout
{
    private TextView mTextView1;
    private TextView mTextView2;
    private TextView mTextView3;
    private Button mButton;
    /**
     * Parsed once per instance from the config string; Color.parseColor throws
     * IllegalArgumentException if the string is not a valid colour.
     */
    int color = Color.parseColor(Cfg.baseBackgroundColor);
    public CourseInfoAppointmentItem(Context context)
    {
        super(context);

        // Passing this as root attaches the inflated views directly under this layout, so the
        // findViewById calls below find them.
        View viewRoot = LayoutInflater.from(getContext()).inflate(R.layout.item_courseinfo_appointment, this);

         mTextView1 = (TextView) viewRoot.findViewById(R.id.textView_1);
         mTextView2 = (TextView) viewRoot.findViewById(R.id.textView_2);
         mTextView3 = (TextView) viewRoot.findViewById(R.id.textView_3);
         mButton = (Button) viewRoot.findViewById(R.id.btn_cancel);

        mButton.setTextColor(color);
        // Outlined button: white fill, a 2 px stroke in the theme colour and 20 px corners,
        // matching the text colour set above.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(20);
        gd.setColor(context.getResources().getColor(R.color.fitness_white));
        gd.setStroke(2, color);
        mButton.setBackground(gd);
    }

    public TextView getTextView1()
    {
        return mTextView1;
    }

    public TextView getTextView2()
    {
        return mTextView2;
    }

    public TextView getTextView3()
    {
        return mTextView3;
    }

    public Button getButton()
    {
        return mButton;
    }
}
