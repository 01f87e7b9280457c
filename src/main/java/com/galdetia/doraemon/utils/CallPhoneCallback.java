package com.galdetia.doraemon.utils;

/**
 * check call phone permission.
 */

public interface CallPhoneCallback {
    /**
     * TAG is implicitly public static final and shared by every implementer.
     */
    String TAG = CallPhoneCallback.class.getSimpleName();
    void checkPermission(String confirm);
}
