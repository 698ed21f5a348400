// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging), which
// needs Google Play services and Google's servers: the push token is made on the device once and
// kept in preferences, so it stays the same until the app's data is cleared. getToken() gives the
// token itself; the real library's gives a Task that completes with it.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.SharedPreferences;

import java.util.UUID;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** The push token of this device; the first call makes it. */
    public synchronized String getToken() {
        // The real library takes the application from FirebaseApp, which its own content provider
        // sets up; the stand-in asks the process for it.
        SharedPreferences preferences = ActivityThread.currentApplication()
                .getSharedPreferences("com.google.firebase.messaging", 0);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        return token;
    }
}
