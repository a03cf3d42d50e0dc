/*
 * POST request for the follow toggle; Volley builds its form body from getParams, which sends the
 * App's hash key, package name, user id and access token together with the target profile id.
 */
package app.feed.ui;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FollowRequest extends StringRequest {
    public final DiscoverPeopleAdapter adapter;
    public final String profileId;

    public FollowRequest(DiscoverPeopleAdapter adapter, int method, String url, Response.Listener<String> stringListener, Response.ErrorListener errorListener, String profileId) {
        super(method, url, stringListener, errorListener);
        this.adapter = adapter;
        this.profileId = profileId;
    }

    @Override
    public void addMarker(String tag) {
        super.addMarker(tag);
        if (tag.equals("network-http-complete")) {
        }
        if (tag.equals("cache-hit")) {
        }
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("key", adapter.app.getHashKey());
        params.put("package", adapter.app.getPackageName());
        // Concatenating with "" turns a null value into the text "null" rather than putting a null
        // into the map.
        params.put("userid", "" + adapter.app.getUserID());
        params.put("profile_id", "" + profileId);
        params.put("accessToken", adapter.app.getAccessToken());
        // The logged copy drops key and accessToken, so only package, userid and profile_id reach
        // Log.d, while the returned map still carries all five fields.
        Map<String, String> loggedParams = new HashMap<>(params);
        loggedParams.remove("key");
        loggedParams.remove("accessToken");
        Log.d("full screen", "pARAMS=" + new JSONObject(loggedParams));
        return params;
    }
}
