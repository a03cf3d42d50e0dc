/*
 * Builds the POST request that loads the signed-in user's profile. Its form body carries the app
 * key, package name, profile id and access token. The reply body is decoded as UTF-8 and handed to
 * the listener given at construction.
 */
package app.feed;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.jaltenor.ht.tik.EditProfileActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditProfileLoadRequest extends StringRequest {
    public final EditProfileActivity activity;

    public EditProfileLoadRequest(EditProfileActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams()
    {
        Map<String, String>  params = new HashMap<String, String>();

        // All four values are read from the activity's app object when Volley asks for the body,
        // not when the request object is built.
        params.put("key", activity.app.getHashKey());
        params.put("package", activity.app.getPackageName());
        params.put("profile_id", activity.app.getUserID());
        params.put("accessToken", activity.app.getAccessToken());
        JSONObject loggedParams = new JSONObject(params);
        // the access token is a credential and stays out of the log
        loggedParams.remove("accessToken");
        Log.d("latest","params="+loggedParams);
        return params;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {

        String body = null;
        try {
            // The body is decoded as UTF-8 whatever charset the headers name, and the result is
            // cached according to the response's HTTP cache headers.
            body = new String(response.data, "UTF-8");
            return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Java guarantees UTF-8 support, so this fallback to StringRequest's own
            // header-charset parsing is not expected to run.
            return super.parseNetworkResponse(response);
        }
    }
}
