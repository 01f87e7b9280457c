/*
 * Sizes a view to the full display width and a 16:9 height by editing its existing layout params
 * and setting them back, so the change applies on the next layout pass. The four methods do the
 * same thing for different view types.
 */
package com.galdetia.doraemon.utils;

import android.app.Activity;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.Banner;

public class ViewResizeUtils
{
    public static void setSimpleDraweeViewTo16_9(SimpleDraweeView v, Activity act)
    {
        ViewGroup.LayoutParams imageViewParam = v.getLayoutParams();

        imageViewParam.width = act.getWindowManager().getDefaultDisplay().getWidth();
        // Integer division runs before the multiply, so the height rounds down to a multiple of 9:
        // 1080 wide gives 1080/16=67, times 9 = 603 rather than 607.5, while 720 gives exactly
        // 405.
        imageViewParam.height = imageViewParam.width/16*9;

        v.setLayoutParams(imageViewParam);
    }

    public static void setAppBarLayoutTo16_9(AppBarLayout v, Activity act)
    {
        // The cast throws ClassCastException unless the bar's parent is a CoordinatorLayout.
        CoordinatorLayout.LayoutParams  imageViewParam = (CoordinatorLayout.LayoutParams ) v.getLayoutParams();

        imageViewParam.width = act.getWindowManager().getDefaultDisplay().getWidth();
        imageViewParam.height = imageViewParam.width/16*9;

        v.setLayoutParams(imageViewParam);
    }

    public static void setBannerTo16_9(Banner v, Activity act)
    {
        ViewGroup.LayoutParams imageViewParam = v.getLayoutParams();

        imageViewParam.width = act.getWindowManager().getDefaultDisplay().getWidth();
        imageViewParam.height = imageViewParam.width/16*9;

        v.setLayoutParams(imageViewParam);
    }
    public static void setViewGroupTo16_9(ViewGroup v, Activity act)
    {
        ViewGroup.LayoutParams imageViewParam = v.getLayoutParams();

        imageViewParam.width = act.getWindowManager().getDefaultDisplay().getWidth();
        imageViewParam.height = imageViewParam.width/16*9;

        v.setLayoutParams(imageViewParam);
    }
}
