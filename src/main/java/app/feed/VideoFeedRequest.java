/*
 * Requests one page of the latest or following feed as form parameters, built when Volley asks for
 * the body. The body uses the fragment's current largestId and the app's languages and user id.
 * The request also watches Volley's markers to set the fragment's hasNext flag: false once a
 * network response completes, and true when the reply came from the cache.
 */
package app.feed;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoFeedRequest extends StringRequest {
    public final int start;
    public final int limit;
    public final LatestFragment fragment;

    public VideoFeedRequest(LatestFragment fragment, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, int start, int limit) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
        this.start = start;
        this.limit = limit;
    }

    @Override
    public void addMarker(String tag) {
        super.addMarker(tag);
        // Volley adds markers as the request moves through its stages, so whichever of these two
        // markers comes last decides hasNext.
        if (tag.equals("network-http-complete")) {
            fragment.hasNext = false;
        }
        if (tag.equals("cache-hit")) {
            fragment.hasNext = true;
        }
    }

    @Override
    public Map<String, String> getParams() {
        final Map<String, String> params = new HashMap<>();
        params.put("key", fragment.app.getHashKey());
        params.put("package", fragment.app.getPackageName());
        params.put("start", ""+start);
        // A largestId of 0 means no video has been seen yet, so AppConfig.noExpiry is sent
        // instead.
        params.put("largestid", ""+(fragment.largestId==0 ? AppConfig.noExpiry : fragment.largestId));
        params.put("limit", ""+limit);
        params.put("language", fragment.app.getLanguages());
        // The version is always sent as -1.
        params.put("version", "-1");
        params.put("userid", fragment.app.getUserID());
        // the request key is left out of the log
        final Map<String, String> loggedParams = new HashMap<>(params);
        loggedParams.remove("key");
        Log.d("latest", "params="+new JSONObject(loggedParams));
        return params;
    }
}
