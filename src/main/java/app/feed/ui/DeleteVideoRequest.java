/*
 * A Volley string request that posts the delete form for one video. When Volley encodes the POST
 * body it calls getParams, which builds the form from the logged-in user's id, access token and
 * hash key, the app package name and the video id held by this request.
 */
package app.feed.ui;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DeleteVideoRequest extends StringRequest {

    public final VideoListAdapter adapter;
    public final String videoId;

    public DeleteVideoRequest(VideoListAdapter adapter, int method, String url, Response.Listener<String> listener
            , Response.ErrorListener errorlistener, String videoId){
        super(method, url, listener, errorlistener);
        this.adapter=adapter;
        this.videoId=videoId;
    }

    /**
     * The values are read from adapter.app on each call, so they match the session at the time the
     * body is built; only the key names are logged.
     */
    @Override
    public Map<String, String> getParams() {
        Log.d("login", "params");
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmmss");
        String currentDateandTime = sdf.format(new Date())+adapter.app.getUsername().toLowerCase()+System.currentTimeMillis()+".jpg";
        currentDateandTime=currentDateandTime.trim();
        Map<String, String> params = new HashMap<>();
        params.put("id", adapter.app.getUserID());
        params.put("videoid", videoId);
        params.put("accessToken", adapter.app.getAccessToken());
        params.put("key", adapter.app.getHashKey());
        params.put("package", adapter.app.getPackageName());

        Log.d("register","params="+params.keySet());
        return params;
    }

}
