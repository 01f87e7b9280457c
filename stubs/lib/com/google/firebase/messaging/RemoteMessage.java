// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging push service): a plain
// stand-in holding a push message's data as the real class does, in a Bundle of string values.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        // Every key is copied here; the real getData drops reserved keys such as from.
        for (String key : bundle.keySet()) {
            data.put(key, bundle.getString(key));
        }
        return data;
    }
}
