/* Stand-in for Firebase Instance ID (Firebase is not served here): the token is made once per
 * install (random, kept in the app's private preferences "firebase_iid_standin") and the same
 * afterwards, until deleteInstanceId() forgets it; it comes back in a real Task; see README. */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseInstanceId(app);
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String token = token();
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }

    /** Forgets the token; the next getInstanceId() makes a new one. */
    public synchronized void deleteInstanceId() throws IOException {
        // Only forgets the local copy and never throws; Firebase's is a blocking network call that
        // can throw IOException.
        prefs().edit().remove("token").commit();
    }

    private SharedPreferences prefs() {
        return app.getApplicationContext().getSharedPreferences("firebase_iid_standin", Context.MODE_PRIVATE);
    }

    private synchronized String token() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString("token", null);
        if (token == null) {
            token = random(9) + ":" + random(96);
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
