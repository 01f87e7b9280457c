/*
 * Returns a wrapped drawable whose tint follows the view's state, through a ColorStateList built
 * from the two parallel arrays.
 */
package com.galdetia.doraemon.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Tints a drawable by state. colors[i] goes with states[i]; the first matching state wins, so the
 * empty state belongs last.
 */
public class TintUtils {

    public static Drawable getStateDrawable(Drawable drawable, int[] colors, int[][] states) {
        // mutate() comes first, so the tint does not reach other drawables sharing this one's
        // constant state.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, new ColorStateList(states, colors));
        return wrapped;
    }
}
