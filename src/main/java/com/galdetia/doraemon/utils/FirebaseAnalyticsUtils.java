/*
 * Logs a Firebase Analytics event with the given name and parameter bundle, then writes the event
 * name to the Android info log.
 */
package com.galdetia.doraemon.utils;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Set firebase analytics.
 */

public class FirebaseAnalyticsUtils {

    private static final String TAG = FirebaseAnalyticsUtils.class.getSimpleName();

    public static void logEvent(FirebaseAnalytics mFirebaseAnalytics, String name, Bundle bundle) {

        mFirebaseAnalytics.logEvent(name, bundle);
        Log.i(TAG, name);
    }
}
