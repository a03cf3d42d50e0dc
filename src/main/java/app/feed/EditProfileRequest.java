/*
 * Volley string request that sends an edited profile as form fields. The constructor keeps the six
 * profile values. When Volley builds the body it calls getParams, which adds the user id, access
 * token, hash key and package name from the activity's app session. It then logs the fields
 * without the two credentials and returns the map.
 */
package app.feed;

import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.jaltenor.ht.tik.EditProfileActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EditProfileRequest extends StringRequest {


    public final EditProfileActivity activity;
    public final String name, email, phone,gender,  bio, username;


    public EditProfileRequest(EditProfileActivity activity,final int method, final String url,
                              final com.android.volley.Response.Listener<String> listener,
                              final com.android.volley.Response.ErrorListener errorListener, String name, String email, String phone, String gender, String bio, String username) {
        super(method,url, listener, errorListener);
        this.activity = activity;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.gender = gender;
        this.bio = bio;
        this.username = username;


    }


    /**
     * Session values are read when this runs, so they reflect the app state when Volley builds the
     * body, not when the request was constructed.
     */
    @Override
    public Map<String, String> getParams() {

        Log.d("login","params");

        String imagename = (new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date()))
                + activity.app.getUsername().toLowerCase() + System.currentTimeMillis() + ".jpg";

        imagename = imagename.trim();

        java.util.Map<String, String> params = new HashMap<String, String>();
        params.put("id", activity.app.getUserID());
        params.put("name", name);
        params.put("email", email);
        params.put("phone", phone);
        params.put("gender", gender);
        params.put("bio", bio);
        params.put("username", username);
        params.put("accessToken", activity.app.getAccessToken());
        params.put("key", activity.app.getHashKey());
        params.put("pkg", activity.getPackageName());

        // keep credentials out of the log
        Map<String, String> loggedParams = new HashMap<String, String>(params);
        // Removing from a copy leaves the returned map complete; only the log line loses the
        // credentials.
        loggedParams.remove("accessToken");
        loggedParams.remove("key");
        Log.d("register", "params=" + new org.json.JSONObject(loggedParams));

        return params;

    }
}
