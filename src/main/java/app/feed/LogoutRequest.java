/*
 * Volley string request for logout whose form parameters identify the user and device through the
 * fragment's App: user id, device id, access token, hash key and package name.
 */
package app.feed;

import android.util.Log;

import com.android.volley.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LogoutRequest extends com.android.volley.toolbox.StringRequest {

    private final MenuFragment host;

    public LogoutRequest(MenuFragment host, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.host = host;
    }

    @Override
    public Map<String, String> getParams() {
        Log.d("login", "params");
        String fName = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date())
                + host.app.getUsername().toLowerCase() + System.currentTimeMillis() + ".jpg";
        fName = fName.trim();
        Map<String, String> params = new HashMap<>();
        // Each value is read from App at the moment Volley asks for the body, not when the request
        // is built.
        params.put("id", host.app.getUserID());
        params.put("deviceid", host.app.getDeviceID());
        params.put("accessToken", host.app.getAccessToken());
        params.put("key", host.app.getHashKey());
        params.put("pkg", host.app.getPackageName());
        // Only the key names are logged, so the token and other values do not appear in the log.
        Log.d("register", "params="+params.keySet());
        return params;
    }
}
