/*
 * Adds no behaviour of its own: both constructors pass straight to HorizontalScrollView, and the
 * AttributeSet one is what layout inflation calls.
 */
package com.galdetia.doraemon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller around the date tabs of FragmentCourseAll (layout id scroller). The callers
 * rely only on plain HorizontalScrollView behaviour.
 */
public class ReboundScrollView extends HorizontalScrollView {

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
