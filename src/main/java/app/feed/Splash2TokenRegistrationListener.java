/*
 * Called when the second splash screen's token upload gets a successful reply. It logs the body
 * and marks the token updated without reading the reply's status.
 */
package app.feed;

import com.android.volley.Response;
import com.jaltenor.ht.tik.SplashActivity2;

import app.util.UrlBuilder;

public class Splash2TokenRegistrationListener implements Response.Listener {
    public final SplashActivity2 activity;

    public Splash2TokenRegistrationListener(SplashActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object object) {

        String response = (String) object;
        UrlBuilder.log("response=", response, "ondownload");
        activity.app.setFcmUpdated(true);

    }

}
