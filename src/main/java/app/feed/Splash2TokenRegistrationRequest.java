/*
 * A Volley string request that registers a push token for the current user. It sends the app key,
 * package name, user id, access token and the token given to the constructor as form parameters.
 * The app values are read from the activity when Volley asks for the body, not when the request is
 * built.
 */
package app.feed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaltenor.ht.tik.SplashActivity2;

import java.util.HashMap;
import java.util.Map;

public class Splash2TokenRegistrationRequest extends StringRequest {
    public final String fcmToken;
    public final SplashActivity2 activity;

    public Splash2TokenRegistrationRequest(SplashActivity2 activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String fcmToken) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.fcmToken = fcmToken;
    }

    @Override
    public Map<String, String> getParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("key", activity.app.getHashKey());
        params.put("package", activity.app.getPackageName());
        params.put("id", activity.app.getUserID());
        params.put("accessToken", activity.app.getAccessToken());
        params.put("fcm", fcmToken);
        return params;
    }
}
