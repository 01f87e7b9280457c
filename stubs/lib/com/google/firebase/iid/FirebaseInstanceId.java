// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Cloud Messaging push service): a plain
// stand-in; the push token is the one this stand-in holds, as no push server is reached.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = "stand-in-push-token";

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never null, unlike the real getToken before registration.
     */
    public String getToken() {
        return token;
    }
}
