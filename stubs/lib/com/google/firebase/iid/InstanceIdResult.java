/* Stand-in for Firebase Instance ID's InstanceIdResult (Firebase is not served here); see README. */
package com.google.firebase.iid;

/**
 * Lacks Firebase's getId.
 */
public interface InstanceIdResult {

    String getToken();
}
