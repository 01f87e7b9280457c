package com.galdetia.doraemon.utils;

import android.support.v7.widget.PagerSnapHelper;

/**
 * Snaps the banner RecyclerView one full-width item at a time.
 */
public class CustomSnapHelper extends PagerSnapHelper {
}
