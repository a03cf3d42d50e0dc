/* Stand-in for Firebase Auth's FirebaseUser (Firebase is not served here): the signed-in device
 * account; getIdToken hands out a random opaque token, a fresh one when forced; see README. */
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseUser {

    private final String uid, email, displayName;
    private final Uri photoUrl;
    private String idToken;

    FirebaseUser(String uid, String email, String displayName, Uri photoUrl) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (forceRefresh || idToken == null) {
            byte[] bytes = new byte[48];
            new SecureRandom().nextBytes(bytes);
            // Opaque random text, unlike Firebase, whose ID token is a signed JWT.
            idToken = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        }
        return Tasks.forResult(new GetTokenResult(idToken));
    }
}
