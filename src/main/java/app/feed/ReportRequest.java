/*
 * Posts a report about a video. The category, description, reporter name, email and video id are
 * fixed when the request is built. The user id, package name and app key are read from the
 * activity's app when Volley builds the body. The full parameter map is logged before it is
 * returned.
 */
package app.feed;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaltenor.ht.tik.ReportActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportRequest extends StringRequest {
    public final ReportActivity activity;
    public final String category;
    public final String description;
    public final String name;
    public final String email;
    public final String videoId;

    public ReportRequest(ReportActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String category, String description, String name, String email, String videoId) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.category = category;
        this.description = description;
        this.name = name;
        this.email = email;
        this.videoId = videoId;
    }

    @Override
    public Map<String, String> getParams()
    {
        Log.d("login","params");
        Map<String, String>  params = new HashMap<String, String>();

        params.put("category", category);
        params.put("description", description);
        params.put("name", name);
        params.put("email", email);
        // The server field is "video_id", and the reporting user's id goes under "id".
        params.put("video_id", videoId);
        params.put("id", activity.app.getUserID());
        params.put("package", activity.app.getPackageName());
        params.put("key", activity.app.getHashKey());

        Log.d("register","params="+new JSONObject(params));

        return params;
    }
}
