package app.feed;

import com.android.volley.Response;
import com.jaltenor.ht.tik.UserProfileActivity;

/**
 * POST body for the follow toggle on a profile screen; the target is the shown profile. It sends
 * the same fields as the follow-status request.
 */
public class FollowToggleRequest extends FollowStatusRequest {

    /**
     * Inherits getParams, so any change to the status request's fields changes this body too.
     */
    public FollowToggleRequest(UserProfileActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(activity, method, url, listener, errorListener);
    }
}
