// Stand-in for com.youth.banner.Banner (youth banner 1.x, not served here): a plain FrameLayout; the app
// only resizes it as a View.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
