/*
 * Called when the splash screen's token upload gets a successful reply. It logs the body and marks
 * the token updated without reading the reply's content.
 */
package app.feed;

import com.android.volley.Response;
import com.jaltenor.ht.tik.SplashActivity;

import app.util.UrlBuilder;

public class SplashTokenRegistrationListener implements Response.Listener {
    public final SplashActivity activity;

    public SplashTokenRegistrationListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object object) {

        String response = (String) object;
        UrlBuilder.log("response=", response, "ondownload");
        activity.app.setFcmUpdated(true);

    }

}
