/*
 * Posts a new FCM token for the signed-in user. The form body carries the app key, the package
 * name, the user id under "id", the access token and the token under "fcm". The token is fixed
 * when the request is built; the other values are read from the activity's app when Volley builds
 * the body.
 */
package app.feed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaltenor.ht.tik.SplashActivity;

import java.util.HashMap;
import java.util.Map;

public class FcmTokenRequest extends StringRequest {
    public final SplashActivity activity;
    public final String fcmToken;

    public FcmTokenRequest(SplashActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String fcmToken) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.fcmToken = fcmToken;
    }

    @Override
    public Map<String, String> getParams()
    {
        Map<String, String>  params = new HashMap<String, String>();
        params.put("key", activity.app.getHashKey());
        params.put("package", activity.app.getPackageName());
        params.put("id", activity.app.getUserID());
        params.put("accessToken", activity.app.getAccessToken());
        params.put("fcm", fcmToken);
        return params;
    }
}
