/*
 * Sends runtime permission requests from an activity or a fragment under one fixed request code,
 * and reduces the per-permission answers the system returns to a single yes or no.
 */
package com.galdetia.doraemon.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

/**
 * Asks for runtime permissions with request code 1, the only code the receivers handle. It always
 * asks, even when everything is already granted: callers act only in onRequestPermissionsResult,
 * and the system then answers GRANTED at once.
 */
public class PermissionUtils {

    private static final int REQUEST_CODE = 1;

    public static void checkPermissionArray(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    /**
     * Asks through the fragment so that the fragment's own onRequestPermissionsResult is called.
     */
    public static void checkPermissionArray(Fragment fragment, String[] permissions) {
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    /**
     * True only if there is at least one result and every result is GRANTED.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty array, as delivered when a request is interrupted, counts as refused rather
        // than as everything granted.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            // One refusal fails the whole set: {GRANTED, DENIED} returns false.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
