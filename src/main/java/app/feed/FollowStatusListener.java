/*
 * Parses the follow-status reply and acts on its "status". On "success" it passes the optional
 * boolean "follow" (false when absent) to the profile screen. On "logout" it clears the session
 * and says so. Any other status shows the reply's "message".
 */
package app.feed;

import android.widget.Toast;

import com.android.volley.Response;
import com.jaltenor.ht.tik.UserProfileActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows Follow or Following on the profile screen from the server's follow status.
 */
public class FollowStatusListener implements Response.Listener<String> {
    public final UserProfileActivity activity;

    public FollowStatusListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        System.out.println(response);
        try {
            JSONObject jObject = new JSONObject(response);
            if (jObject.getString("status").equals("success")) {
                activity.updateFollowButton(jObject.optBoolean("follow", false));
            } else if (jObject.getString("status").equals("logout")) {
                activity.app.clearSession();
                Toast.makeText(activity, "You are logged out. Please login again", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, jObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e1) {
            // A reply that is not JSON, has no "status", or has no "message" in the last branch is
            // only logged, and no toast appears.
            e1.printStackTrace();
        }
    }
}
