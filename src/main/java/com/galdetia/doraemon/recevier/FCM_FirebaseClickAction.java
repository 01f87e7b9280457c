/*
 * Short-lived activity run when a notification is tapped. It logs the tap and whether a named
 * process is running. If the course-home handler exists, it posts message 202 to it, then closes
 * itself straight away.
 */
package com.galdetia.doraemon.recevier;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.galdetia.doraemon.fragment.course.FragmentCourseHome;

import java.util.List;

public class FCM_FirebaseClickAction extends AppCompatActivity {
    private static final String TAG = FCM_FirebaseClickAction.class.getSimpleName();

    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "displayNotification: \u9ede\u64ca\u63a8\u64ad");
        // The process check feeds only this log line; it does not change what happens next.
        Log.d(TAG, "displayNotification check MainActivity is alive: " + isAppRunning(this, "com.galdetia.doraemon"));

        // The handler is a static field and may be null. In that case no message is sent, but the
        // activity still finishes.
        if (FragmentCourseHome.mCourseHomeHandler != null) {
            Message msg = new Message();
            msg.what = 202;
            FragmentCourseHome.mCourseHomeHandler.sendMessage(msg);
        }
        // Finishing here keeps this activity off the back stack once the message has been handed
        // on.
        finish();
    }

    /**
     * Compares the name of every running process exactly with packageName. It returns false when
     * the system gives back a null process list.
     */
    public static boolean isAppRunning(final Context context, final String packageName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos != null)
            for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos)
                if (processInfo.processName.equals(packageName))
                    return true;
        return false;
    }
}
