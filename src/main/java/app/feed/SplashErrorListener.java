/*
 * Error listener for the first splash screen's token upload. It only prints the stack trace, so
 * the not-updated flag set before the upload stays false.
 */
package app.feed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltenor.ht.tik.SplashActivity;

public class SplashErrorListener implements Response.ErrorListener {
    public final SplashActivity activity;

    public SplashErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}
