/*
 * Error listener for the second splash screen's token upload. It only prints the stack trace, so
 * the updated flag keeps the false value set before the upload.
 */
package app.feed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltenor.ht.tik.SplashActivity2;

public class Splash2ErrorListener implements Response.ErrorListener {
    public final SplashActivity2 activity;

    public Splash2ErrorListener(SplashActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}
