/*
 * Colours views with either the theme colour from Cfg.baseBackgroundColor, parsed by
 * Color.parseColor (which throws IllegalArgumentException on text it can't parse), or fixed colour
 * resources, picking one by a boolean. The polarity differs per method: setMaskColor uses the
 * theme colour when isClick is false, while setButtonColor and setRegisterTextViewColor use it
 * when isClick is true.
 */
package com.galdetia.doraemon.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;

public class SetStyle {
    private static GradientDrawable bgShape;

    public static void setMaskColor(Activity ac, View v, boolean isClick) {
        if (!isClick) {
            v.setBackgroundColor(Color.parseColor(Cfg.baseBackgroundColor));
        } else {
            v.setBackgroundColor(ac.getResources().getColor(R.color.content_black_20));
        }
    }

    public static void setBgColor(View v) {
        v.setBackgroundColor(Color.parseColor(Cfg.baseBackgroundColor));
    }
    public static void setTextViewColor(TextView v) {
        v.setTextColor(Color.parseColor(Cfg.baseBackgroundColor));
    }
    public static void setButtonColor(Activity ac, View v, boolean isClick) {
        if (isClick) {
            v.setBackgroundColor(Color.parseColor(Cfg.baseBackgroundColor));
        } else {
            v.setBackgroundColor(ac.getResources().getColor(R.color.content_gray_55));
        }
    }

    /**
     * The resource must be a shape drawable so that getBackground() returns a GradientDrawable for
     * the cast; the drawable is kept in a static field, which holds only the most recent one.
     */
    public static void setCircleColor(Activity ac, View v, int resource, boolean isMask) {
        v.setBackgroundResource(resource);
        bgShape = (GradientDrawable)v.getBackground();
        if (isMask) {
            bgShape.setColor(ac.getResources().getColor(R.color.circle_mask_color));
        } else {
            bgShape.setColor(Color.parseColor(Cfg.baseBackgroundColor));
        }
    }

    public static void setCircleTextViewColor(Activity ac, TextView v, boolean isFocuse) {
        if (isFocuse) {
            v.setTextColor(ac.getResources().getColor(R.color.content_white_85));
        } else {
            v.setTextColor(Color.parseColor(Cfg.baseBackgroundColor));
        }
    }

    public static void setRegisterTextViewColor(Activity ac, TextView v, boolean isClick) {
        if (isClick) {
            v.setTextColor(Color.parseColor(Cfg.baseBackgroundColor));
        } else {
            v.setTextColor(ac.getResources().getColor(R.color.content_gray_55));
        }
    }
}
