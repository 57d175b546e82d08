/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService for this project: an Android Service
 * that receives pushes. There is no push service behind it; a push is handed to it by its caller, either
 *  - directly: service.onMessageReceived(new RemoteMessage(data)), or
 *  - as Android delivers one: startService with an Intent for the service (action
 *    com.google.firebase.MESSAGING_EVENT, as the manifest declares) whose String extras are the push's
 *    data; onStartCommand turns them into a RemoteMessage and calls onMessageReceived on the thread that
 *    started the service (the real service uses a worker thread).
 * Binding is not offered (onBind returns null).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    /** Called for every push that reaches the service. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            Map<String, String> data = new HashMap<String, String>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
            onMessageReceived(new RemoteMessage(data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
