// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging push service): a plain
// stand-in, the Service base class for the app's push message service; no push server is reached, so a message
// arrives only when onMessageReceived is called with one.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
