/*
 * Checks off the main thread whether this app is running and in the foreground, and returns the
 * answer as the task result. doInBackground first asks whether any process of the app is running,
 * and only then whether a process named exactly after the package has foreground importance. Both
 * checks scan the process list from ActivityManager, and a null list counts as false.
 */
package com.galdetia.doraemon.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

public class WorkCheckingUtils extends AsyncTask<Context, Void, Boolean>
{

    @Override
    protected Boolean doInBackground(Context... params)
    {

        // Only the first Context is read; executing with no arguments throws
        // ArrayIndexOutOfBoundsException.
        Context context = params[0].getApplicationContext();
        final boolean islaunch;
        final boolean isforeground;

        islaunch = isAppOnLaunch(context);

        if(islaunch)
        {
            isforeground = isAppOnForeground(context);
        }
        else
        {
            isforeground = false;
        }

        return  isforeground;
    }

    private boolean isAppOnForeground(Context context)
    {
        boolean isForeground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        if (appProcesses == null)
        {
            return isForeground;
        }

        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
        {
            // Needs an exact name match and IMPORTANCE_FOREGROUND, so secondary processes and
            // merely visible or service importance do not count.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    appProcess.processName.equals(packageName))
            {
                isForeground = true;
                break;
            }
        }

        return isForeground;
    }

    public boolean isAppOnLaunch(Context context)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses == null)
        {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses)
        {
            // A prefix match, so any process whose name starts with the package, such as
            // package:remote, counts as launched.
            if (runningAppProcessInfo.processName.startsWith(context.getPackageName()))
            {
                return true;
            }
        }
        return false;
    }
}
