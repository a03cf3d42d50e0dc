/* Stand-in for Firebase Auth's AuthResult (Firebase is not served here); see README. */
package com.google.firebase.auth;

/**
 * Lacks Firebase's getAdditionalUserInfo.
 */
public interface AuthResult {

    FirebaseUser getUser();
}
