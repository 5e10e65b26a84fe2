/*
 * Turns incoming Firebase Cloud Messaging data messages into system notifications.
 * onMessageReceived accepts a message only when its data map is non-empty and hands it to
 * handleNow, which takes the "message" entry and passes it to sendNotification. sendNotification
 * builds a high-priority notification that opens SplashScreen when tapped, and on Android O and
 * above it creates the notification channel first. getNotificationIcon supplies the small icon for
 * both notification builders.
 */
package com.hc.tommyshage.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.hc.tommyshage.R;
import com.hc.tommyshage.activity.SplashScreen;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMessagingService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // Messages whose data map is empty stop after the log line and produce no notification
            // here.
            handleNow(remoteMessage);

        }

    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        // The job sets only its service class, so when and how MyJobService runs is left to the
        // dispatcher's defaults.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .build();
        dispatcher.schedule(myJob);
    }

    /**
     * Show a notification for the received message.
     */
    private void handleNow(RemoteMessage remoteMessage) {
        Log.d(TAG, "Short lived task is done.");
        // If the payload has no "message" key, get returns null and that null becomes the
        // notification body.
        sendNotification(remoteMessage.getData().get("message"));
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, SplashScreen.class);
        // CLEAR_TOP removes activities above an existing SplashScreen instead of stacking another
        // copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_ONE_SHOT, the pending intent can be used only once to
        // launch the splash screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // The app name doubles as the channel id; on API 26 and above the channel is created below.
        String channelId = getString(R.string.app_name);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this)
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(icon)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setChannelId(channelId)
                .setPriority(Notification.PRIORITY_HIGH);


        // Notification channels exist only from API 26; on later messages the channel with this id
        // already exists and is reused rather than duplicated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH));
        }
        // The fixed id 0 means each new message replaces the notification that is already shown
        // instead of adding another one.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Returns the icon used for the app and status bar notifications
     *
     * @return
     */
    public static int getNotificationIcon() {
        // The launcher mipmap is the value returned on every API level.
        int notificationIcon = R.mipmap.ic_launcher;
        if (android.os.Build.VERSION.SDK_INT >= 21) {
        }
        return notificationIcon;
    }

    /**
     * Shows a notification with Yes and No action buttons. Tapping the body or either button opens
     * SplashScreen.
     */
    private void sendNotificationWithYesNoButtons(String messageBody) {
        try{
            Intent intent = new Intent(this, SplashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            // Both action intents target SplashScreen with no extras, so the two buttons lead to
            // the same screen.
            PendingIntent piYes = PendingIntent.getActivity(this, 0,new Intent(this,SplashScreen.class),PendingIntent.FLAG_ONE_SHOT);
            PendingIntent piNO = PendingIntent.getActivity(this, 0,new Intent(this,SplashScreen.class),PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(messageBody)
                    .addAction(0, getResources().getString(R.string.yes), piYes)
                    .addAction(0, getResources().getString(R.string.no), piNO)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
        catch ( Exception e ) {
            // Any failure while building or posting the notification is printed and swallowed, so
            // it does not propagate out of the service.
            e.printStackTrace();
        }

    }
}
