/* Stand-in for Firebase Messaging's FirebaseMessagingService (Firebase is not served here): a plain
 * Service; the device stand-in delivers a push by calling onMessageReceived(new RemoteMessage(bundle))
 * and a new token by calling onNewToken(token); see README. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
