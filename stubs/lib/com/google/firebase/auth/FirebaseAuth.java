/* Stand-in for Firebase Auth (Firebase is not served here): signInWithCredential reads the claims of
 * the Google ID token (a JWT: "sub", "email", "name", "picture") and signs in that user only when an
 * account of type "com.google" with that email is on the device (AccountManager); else the Task
 * fails with "No such account on this device". The user is kept in memory; see README. */
package com.google.firebase.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseAuth {

    private static FirebaseAuth instance;
    private final FirebaseApp app;
    private FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseAuth(app);
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        JSONObject claims;
        try {
            String payload = credential.idToken.split("\\.")[1];
            // Claims are read without checking signature or expiry, unlike Firebase, which has its
            // servers verify the token.
            claims = new JSONObject(new String(Base64.decode(payload, Base64.URL_SAFE), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return Tasks.forException(new IllegalArgumentException("Malformed ID token", e));
        }
        String email = claims.optString("email", null);
        boolean present = false;
        for (Account account : AccountManager.get(app.getApplicationContext()).getAccountsByType("com.google")) {
            if (account.name.equals(email)) present = true;
        }
        if (!present) return Tasks.forException(new IllegalStateException("No such account on this device"));
        String picture = claims.optString("picture", null);
        final FirebaseUser user = new FirebaseUser(claims.optString("sub", null), email,
                claims.optString("name", null), picture != null ? Uri.parse(picture) : null);
        currentUser = user;
        // Already complete; Firebase completes this Task later.
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}
