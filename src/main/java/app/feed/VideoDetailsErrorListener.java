/*
 * Handles a failed video details request by printing the error and starting MainActivity without
 * the deeplink extra. The splash activity is then finished, so back does not return to it.
 */
package app.feed;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltenor.ht.tik.MainActivity;
import com.jaltenor.ht.tik.SplashActivity2;

public class VideoDetailsErrorListener implements Response.ErrorListener {
    public final SplashActivity2 activity;

    public VideoDetailsErrorListener(SplashActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
