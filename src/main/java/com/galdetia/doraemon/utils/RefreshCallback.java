/*
 * Declares a single no-argument refresh() hook; TAG holds the interface's simple name.
 */
package com.galdetia.doraemon.utils;

public interface RefreshCallback {
    String TAG = RefreshCallback.class.getSimpleName();
    public void refresh();
}
