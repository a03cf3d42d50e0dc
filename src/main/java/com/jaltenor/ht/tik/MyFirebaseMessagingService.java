/*
 * Turns incoming Firebase notification messages into system notifications that open the splash
 * screen with the message's data as extras, and reports refreshed tokens to the server.
 * onMessageReceived acts only when the message carries a notification payload, so data-only
 * messages are dropped. onNewToken stores the token on the shared App and marks it as not updated;
 * only for a logged-in user does it POST the token to api/updatefcm.php through App's Volley
 * queue.
 */
package com.jaltenor.ht.tik;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.util.UrlBuilder;

import app.feed.TokenRegistrationListener;
import app.feed.ErrorLogListener;
import app.feed.TokenRegistrationRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Assigned only in onNewToken; onMessageReceived does not use it.
     */
    public App app;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages without a notification payload skip all of the work below.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom() + " data=" + remoteMessage.getData().size() + " body=" + remoteMessage.getNotification().getBody());

            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody() +
                    "image=" + remoteMessage.getNotification().getImageUrl());

            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            Map<String, String> data = remoteMessage.getData();
            Uri imageUri = remoteMessage.getNotification().getImageUrl();

            Intent intent = new Intent(this, SplashActivity.class);
            // Each data entry is copied as a string extra; a null value is replaced by the text
            // "NULL", so every key reaches the splash screen.
            for (String key : data.keySet()) {
                Log.e("main", "data=" + key + " : " + (data.get(key) != null ? data.get(key) : "NULL"));
                intent.putExtra(key, (data.get(key) != null ? data.get(key) : "NULL"));
            }
            // If the splash screen is already in the task, the activities above it are cleared
            // when the notification is opened.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The notification id doubles as the request code, so each notification gets its own
            // pending intent; FLAG_UPDATE_CURRENT puts this message's extras in it, and
            // FLAG_ONE_SHOT means it can only be sent once.
            int notificationId = new Random().nextInt(1000);
            // nextInt(1000) yields 0 to 999; if two messages draw the same number, the later one
            // replaces the earlier notification and its pending intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // The same channel id is used for the builder and for the channel created below on
            // Oreo and later.
            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
            // small icon
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(body);
            // auto-cancel flag
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setContentIntent(pendingIntent);

            // Picasso's get() downloads synchronously, which suits onMessageReceived's background
            // thread; on an IOException the notification is posted without the big picture.
            if (imageUri != null) {
                try {
                    Bitmap bitmap = Picasso.with(getApplicationContext()).load(imageUri.toString()).get();
                    // big picture style with the loaded image
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.bigPicture(bitmap);
                    bigPictureStyle.setSummaryText(body);
                    notificationBuilder.setStyle(bigPictureStyle);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This runs for every message; creating a channel that already exists does not
                // reset its importance.
                NotificationChannel channel = new NotificationChannel(channelId,
                        getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
        }

    }

    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);

        // The token is stored and flagged as not updated whether or not the user is logged in.
        app = App.instance;
        app.setFcm(token);
        app.setFcmUpdated(false);

        if (app.isLoggedIn()) {

            app.setFcm(token);

            StringBuilder builder = new StringBuilder();
            String url = UrlBuilder.buildUrl(app, builder, "api/updatefcm.php");
            Log.d("fullscreen", "download url=" + url);
            // Marks any cached response for this URL fully expired before the POST is queued.
            app.getRequestQueue().getCache().invalidate(url, true);

            Request<String> stringRequest = new TokenRegistrationRequest(this,
                    Request.Method.POST, url, new TokenRegistrationListener(this), new ErrorLogListener(this), token);
            // Each attempt may take 18000 ms, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            app.addToRequestQueue(stringRequest);
        }
    }
}
