/*
 * Builds the form body when Volley asks for it, reading the key and package from the splash
 * activity's app at that moment. Every parameter except the key is logged under the "splash" tag.
 */
package app.feed;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaltenor.ht.tik.SplashActivity2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the key, package and the linked video id to the video details endpoint.
 */
public class VideoDetailsRequest extends StringRequest {
    public final String videoId;
    public final SplashActivity2 activity;

    public VideoDetailsRequest(SplashActivity2 activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String videoId) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.videoId = videoId;
    }

    @Override
    public Map<String, String> getParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("key", activity.app.getHashKey());
        params.put("package", activity.app.getPackageName());
        // The video id is sent exactly as the constructor received it.
        params.put("id", videoId);
        // the request key is left out of the log
        final Map<String, String> loggedParams = new HashMap<>(params);
        loggedParams.remove("key");
        // The logged JSON holds only package and id, in HashMap order.
        Log.d("splash", "params="+new JSONObject(loggedParams));
        return params;
    }
}
