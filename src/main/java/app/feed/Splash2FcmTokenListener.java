/*
 * Second splash screen's handler for the Firebase instance-ID lookup, following the same steps as
 * FcmTokenListener. A failed lookup is logged and ignored. A token is stored in the app and marked
 * not updated. For a logged-in user it is then posted to api/updatefcm.php, and
 * Splash2TokenRegistrationListener sets the flag to true when a reply arrives.
 */
package app.feed;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.jaltenor.ht.tik.SplashActivity2;

import app.util.UrlBuilder;

public class Splash2FcmTokenListener implements OnCompleteListener<InstanceIdResult> {
    public final SplashActivity2 activity;

    public Splash2FcmTokenListener(SplashActivity2 activity) {

        this.activity = activity;
    }

    @Override
    public void onComplete(Task<InstanceIdResult> task) {
        if (!task.isSuccessful()) {
            Log.w("splash", "getInstanceId failed", task.getException());
            return;
        }

        final String token = task.getResult().getToken();




        activity.app.setFcm(token);
        // Cleared until Splash2TokenRegistrationListener confirms the upload.
        activity.app.setFcmUpdated(false);
        if (activity.app.isLoggedIn()) {

            SplashActivity2 me = activity;
            me.app.setFcm(token);

            StringBuilder urlBuilder = new StringBuilder();
            String url = UrlBuilder.buildUrl(me.app, urlBuilder, "api/updatefcm.php");

            UrlBuilder.log("download url=", url, "fullscreen");
            // Any cached entry for this URL is invalidated before the upload is queued.
            me.app.getRequestQueue().getCache().invalidate(url, true);
            Request<String> request = new Splash2TokenRegistrationRequest(me, Request.Method.POST, url, new Splash2TokenRegistrationListener(me), new Splash2ErrorListener(me), token);
            // First timeout is 18 s; with a multiplier of 1.0, each retry adds the current
            // timeout, so a retry waits 36 s.
            request.setRetryPolicy(
                    new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f)
            );
            me.app.addToRequestQueue(request);

        }

        UrlBuilder.log("token=", token, "splash");

    }

}
