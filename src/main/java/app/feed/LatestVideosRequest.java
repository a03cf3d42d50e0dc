/*
 * Request for one page of the latest videos for a VideoFragment host. The form body carries the
 * app key and package name, the page offset and size, the host's highest seen id, the language
 * setting, the user id and a fixed version of "-1". Host values are read when Volley builds the
 * body.
 */
package app.feed;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LatestVideosRequest extends StringRequest {
    public final VideoFragment host;
    public final int start;
    public final int limit;

    public LatestVideosRequest(VideoFragment host, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, int start, int limit) {
        super(method, url, listener, errorListener);
        this.host = host;
        this.start = start;
        this.limit = limit;
    }

    @Override
    public Map<String, String> getParams()
    {
        Map<String, String>  params = new HashMap<String, String>();

        params.put("key", host.app.getHashKey());
        params.put("package", host.app.getPackageName());
        params.put("start",""+start);
        // Until any id is known (maxItemId is 0), AppConfig.noExpiry is sent in its place.
        params.put("largestid",""+(host.maxItemId !=0 ? host.maxItemId :AppConfig.noExpiry));
        params.put("limit",""+limit);
        params.put("language", host.app.getLanguages());
        params.put("version", "-1");
        params.put("userid", host.app.getUserID());
        Log.d("latest","params="+new JSONObject(params));
        return params;
    }
}
