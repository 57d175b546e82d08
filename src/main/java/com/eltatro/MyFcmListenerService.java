/*
 * Receives Firebase push messages and lets GlobalVariable process each message body and decide
 * whether to alert. When it should, a notification is posted that opens the splash screen. Each
 * alert also raises the stored message counters, even when the user has turned notifications off.
 * updateMyActivity separately broadcasts a message to receivers registered for its action.
 */
package com.eltatro;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.eltatro.database.Query;
import com.eltatro.utils.GlobalVariable;

public class MyFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyFcmListenerService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only the body entry of the data payload is read; a message without it passes null on.
        String body = remoteMessage.getData().get("body");
        Log.w(TAG, "Message: " + body);

        boolean showThis = GlobalVariable.processReceiveMessages(body);
        if(showThis) {
            sendNotification();
        }
    }

    private void sendNotification() {
        // Adds one for each alerted message; AllChatsActivity clears the counters on resume.
        Query.updateMessagesCounters(1);

        // A setting of 1 means notifications are disabled; any other value lets them show.
        if(GlobalVariable.preferences.getSettingsDisableNotifications().equals("1")) return;

        Intent intent = new Intent(this, SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire once. CLEAR_TOP removes screens above an
        // existing splash screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // setSound is called twice and the later call wins, so GlobalVariable.notificationSound
        // replaces the default ringtone.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.message_from))
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setSound(GlobalVariable.notificationSound)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id of 0 means each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    static void updateMyActivity(Context context, String message) {
        Log.w(TAG, "updateMyActivity: " + message);
        Intent intent = new Intent();
        intent.setAction("party_push_unique_name");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }
}
