// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase Cloud Messaging push service):
// a plain stand-in, the Service base class for the app's token service; the stand-in token never
// changes, so no refresh is ever delivered.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
