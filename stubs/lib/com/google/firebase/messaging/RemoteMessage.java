/* Stand-in for Firebase Messaging's RemoteMessage (Firebase is not served here): read from a Bundle
 * as the real one is: "from", "gcm.notification.title" / "body" / "image" for the notification, the
 * other string extras (not "google.*", "gcm.*", "collapse_key", "message_type") as data; see README. */
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    /**
     * Reads only this prefix; Firebase also reads the shorter "gcm.n." keys.
     */
    private static final String NOTIFICATION = "gcm.notification.";
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("collapse_key") && !key.equals("message_type")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            // Any such key counts; Firebase needs its enable flag set to "1".
            if (key.startsWith(NOTIFICATION)) return new Notification(bundle);
        }
        return null;
    }

    public static class Notification {

        private final String title, body, imageUrl;

        private Notification(Bundle bundle) {
            title = bundle.getString(NOTIFICATION + "title");
            body = bundle.getString(NOTIFICATION + "body");
            imageUrl = bundle.getString(NOTIFICATION + "image");
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return imageUrl != null ? Uri.parse(imageUrl) : null;
        }
    }
}
