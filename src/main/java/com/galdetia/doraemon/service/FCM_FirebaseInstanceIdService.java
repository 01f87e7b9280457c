/*
 * getToken() asks the FirebaseInstanceId singleton on every call, so callers get the current token
 * and nothing is cached here.
 */
package com.galdetia.doraemon.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * The push token service. getToken() gives the current push token, or null if there is none yet.
 */
public class FCM_FirebaseInstanceIdService extends FirebaseInstanceIdService {

    public static String getToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }
}
