/*
 * onMessageReceived runs for each data message. It converts the message's key-value map to JSON
 * and then into PushNotificationRespPackFCM, and flags a new message in shared preferences. It
 * then nudges the course home screen, picks the tap target by whether MainActivity's stored
 * context is a live Activity, and posts the notification.
 */
package com.galdetia.doraemon.service;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.fragment.course.FragmentCourseHome;
import com.galdetia.doraemon.models.api.PushNotificationRespPackFCM;
import com.galdetia.doraemon.recevier.FCM_FirebaseClickAction;
import com.galdetia.doraemon.utils.SharedPreference;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

/**
 * The push message service. A data message marks the message center as new and posts a notification. Its tap opens
 * the message center through FCM_FirebaseClickAction while the app runs; otherwise it starts MainActivity with the
 * "push" bundle, which MainActivity.GcmToPageFunction routes after the logo page.
 */
public class FCM_FirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = FCM_FirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Serialising the data map with Gson lets the pack's own JSON reader parse it as one
        // object.
        PushNotificationRespPackFCM push = PushNotificationRespPackFCM.objectFromData(new Gson().toJson(remoteMessage.getData()));
        Log.d(TAG, "onMessageReceived: " + push.getToPage());

        // Stored as the string "true" with a "boolean" type tag. The handler is checked first
        // because the static field may be null, and what message 201 then does is decided in
        // FragmentCourseHome's handler.
        SharedPreference.SharedPerferenceSetter(this, "new_Message", "true", "boolean");
        if (FragmentCourseHome.mCourseHomeHandler != null) {
            FragmentCourseHome.mCourseHomeHandler.sendEmptyMessage(201);
        }

        Intent intent;
        // instanceof is false for a null context, so a process with no MainActivity context takes
        // the else branch. isDestroyed catches a context left behind by a finished activity.
        if (MainActivity.context instanceof Activity && !((Activity) MainActivity.context).isDestroyed()) {
            intent = new Intent(this, FCM_FirebaseClickAction.class);
        } else {
            // Data message values are strings.
            Bundle bundle = new Bundle();
            bundle.putString("toPage", (String) push.getToPage());
            bundle.putString("obfuscatedScheduleId", (String) push.getObfuscatedScheduleId());
            bundle.putString("obfuscatedBookingOrderId", (String) push.getObfuscatedBookingOrderId());
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("push", bundle);
        }
        // NEW_TASK is needed to start an activity from a service. CLEAR_TOP brings an existing
        // instance of the target forward and drops the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means notifications with the same target class
        // share one PendingIntent, and its extras are replaced by the newest message. Tapping an
        // older notification therefore opens with the latest push's bundle.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Cfg.CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(push.getContentTitle())
                .setContentText(push.getContentText())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The current time in milliseconds, cut to int, gives each notification its own id, so a
        // new notification does not replace the last one unless two arrive in the same
        // millisecond.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
