/*
 * Handles a failed follow toggle by printing the error and enabling the profile screen's button
 * again, so the user can retry.
 */
package app.feed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltenor.ht.tik.UserProfileActivity;

public class FollowToggleErrorListener implements Response.ErrorListener {
    public final UserProfileActivity activity;

    public FollowToggleErrorListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        activity.editProfileButton.setEnabled(true);
    }
}
