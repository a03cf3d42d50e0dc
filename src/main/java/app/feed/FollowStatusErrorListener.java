/*
 * Handles a failed follow-status request by logging the error under the "main" tag and showing a
 * short "Server Error" toast.
 */
package app.feed;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltenor.ht.tik.UserProfileActivity;

/**
 * Reports a failed follow-status request with a generic toast.
 */
public class FollowStatusErrorListener implements Response.ErrorListener {
    /**
     * The profile screen, used as the toast's context.
     */
    public final UserProfileActivity activity;

    public FollowStatusErrorListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("main", "error=" + error);
        Toast.makeText(activity, "Server Error", Toast.LENGTH_SHORT).show();
    }
}
