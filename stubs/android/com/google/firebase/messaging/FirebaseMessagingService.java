// Stands in for the Firebase Cloud Messaging type com.google.firebase.messaging.FirebaseMessagingService
// (no registry here serves Firebase, and the push service can't be had). A plain Service: a run
// starts it with an Intent, and onStartCommand turns that Intent into a call:
// - action "com.google.firebase.messaging.NEW_TOKEN" with String extra "token": onNewToken(token);
// - any other Intent (the library's is "com.google.firebase.MESSAGING_EVENT"): a RemoteMessage
//   whose getData() holds every extra as a String, except "from", which is getFrom();
//   then onMessageReceived(message).
// The service then stops itself for that start id.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    private static final String EXTRA_FROM = "from";

    public FirebaseMessagingService() {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra("token"));
            } else {
                onMessageReceived(toMessage(intent));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private static RemoteMessage toMessage(Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            if (key.equals(EXTRA_FROM)) continue;
            Object value = extras.get(key);
            if (value != null) data.put(key, String.valueOf(value));
        }
        return new RemoteMessage(extras.getString(EXTRA_FROM), data);
    }
}
