/*
 * One static factory pairs each colour with a state set in a fixed order and passes both arrays to
 * ColorStateList.
 */
package com.galdetia.doraemon.utils;

import android.content.res.ColorStateList;

/**
 * Builds a text colour list: the first three colours for selected, pressed and focused, the last
 * for every other state.
 */
public class ColorStateListUtils {

    public static ColorStateList createColorStateList(int selected, int pressed, int focused, int normal) {
        int[] colors = new int[]{selected, pressed, focused, normal};
        // ColorStateList picks the first set that matches, so order matters. A view both selected
        // and pressed gets the selected colour, and the empty set, placed last, is the fallback.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused},
                new int[]{}
        };
        return new ColorStateList(states, colors);
    }
}
