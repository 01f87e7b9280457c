/*
 * Wraps android.util.Log so each call writes only when Cfg.ENABLE_LOG is true and otherwise does
 * nothing.
 */
package com.galdetia.doraemon.utils;

import android.app.Activity;
import android.util.Log;

import com.galdetia.doraemon.cfg.Cfg;

public class myLog
{

    public static void i(String TAG, String msg)
    {
        // The flag is read on every call, so turning it off silences every level without touching
        // callers, though callers still build the message string.
        if (Cfg.ENABLE_LOG)
        {
            Log.i(TAG, msg);
        }

    }

    public static void d(String TAG, String msg)
    {
        if (Cfg.ENABLE_LOG)
        {
            Log.d(TAG, msg);
        }

    }

    public static void e(String TAG, String msg, Activity activity)
    {
        if (Cfg.ENABLE_LOG)
        {
            Log.e(TAG, msg);
        }

    }

    public static void v(String TAG, String msg)
    {
        if (Cfg.ENABLE_LOG)
        {
            Log.v(TAG, msg);
        }

    }

    public static void w(String TAG, String msg)
    {
        if (Cfg.ENABLE_LOG)
        {
            Log.w(TAG, msg);
        }

    }

}
