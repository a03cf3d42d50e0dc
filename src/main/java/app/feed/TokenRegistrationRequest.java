/*
 * A POST that sends the new FCM token to the server. The app's hash key, package name, user id and
 * access token are read from the service's App when Volley builds the body.
 */
package app.feed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaltenor.ht.tik.MyFirebaseMessagingService;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts a refreshed FCM token with the app's key, package, user id and access token.
 */
public class TokenRegistrationRequest extends StringRequest {
    /**
     * The token given at construction; it is sent as the "fcm" field.
     */
    public final String fcmToken;
    public final MyFirebaseMessagingService service;

    public TokenRegistrationRequest(MyFirebaseMessagingService service, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String fcmToken) {
        super(method, url, listener, errorListener);
        this.service = service;
        this.fcmToken = fcmToken;
    }

    @Override
    public Map<String, String> getParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("key", service.app.getHashKey());
        params.put("package", service.app.getPackageName());
        // The user id goes in without conversion under "id", so getUserID must return a String
        // here.
        params.put("id", service.app.getUserID());
        params.put("accessToken", service.app.getAccessToken());
        params.put("fcm", fcmToken);
        return params;
    }
}
