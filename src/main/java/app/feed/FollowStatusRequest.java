/*
 * A POST whose form body names the app, the logged-in user and the profile being viewed, all read
 * from the activity when Volley builds the body.
 */
package app.feed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaltenor.ht.tik.UserProfileActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks whether the logged-in user follows the shown profile.
 */
public class FollowStatusRequest extends StringRequest {
    public final UserProfileActivity activity;

    public FollowStatusRequest(UserProfileActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("key", activity.app.getHashKey());
        params.put("package", activity.app.getPackageName());
        // The "" + prefix turns the user id and the profile id into strings, whatever their types.
        params.put("userid", "" + activity.app.getUserID());
        params.put("profile_id", "" + activity.profileId);
        params.put("accessToken", activity.app.getAccessToken());
        return params;
    }
}
