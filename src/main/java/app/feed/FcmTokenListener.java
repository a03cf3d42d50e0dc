/*
 * Runs when the Firebase instance-ID lookup finishes on the splash screen. A failed lookup is
 * logged and dropped with nothing stored. A token is saved in the app and marked not updated. If a
 * user is logged in, it is then posted to api/updatefcm.php through FcmTokenRequest, whose success
 * listener sets the flag to true.
 */
package app.feed;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.jaltenor.ht.tik.SplashActivity;

import app.util.UrlBuilder;

public class FcmTokenListener implements OnCompleteListener<InstanceIdResult> {
    public final SplashActivity activity;

    public FcmTokenListener(SplashActivity activity){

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
        // Marked not-updated until SplashTokenRegistrationListener confirms the upload; a logged-out user
        // stays not-updated.
        activity.app.setFcmUpdated(false);
        if(activity.app.isLoggedIn()){

            SplashActivity me = activity;
            me.app.setFcm(token);

            StringBuilder urlBuilder = new StringBuilder();
            String url = UrlBuilder.buildUrl(me.app, urlBuilder, "api/updatefcm.php");
            UrlBuilder.log("download url=", url, "fullscreen");
            // Any cached entry for this URL is invalidated before the upload is queued, so the
            // upload is not answered by an earlier cached reply.
            me.app.getRequestQueue().getCache().invalidate(url, true);
            Request<String> request = new FcmTokenRequest(me, Request.Method.POST, url, new SplashTokenRegistrationListener(me), new SplashErrorListener(me), token);
            // First timeout is 18 s; with a multiplier of 1.0, Volley adds the current timeout on
            // each retry, so a retry waits 36 s.
            request.setRetryPolicy(
                    new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f)
            );
            me.app.addToRequestQueue(request);

        }

        UrlBuilder.log("token=", token, "splash");

    }

}
