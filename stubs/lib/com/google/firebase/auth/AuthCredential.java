/* Stand-in for Firebase Auth's AuthCredential (Firebase is not served here): holds the Google ID
 * token that FirebaseAuth.signInWithCredential reads; see README. */
package com.google.firebase.auth;

/**
 * Lacks Firebase's getProvider and getSignInMethod.
 */
public class AuthCredential {

    final String idToken;
    final String accessToken;

    AuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
