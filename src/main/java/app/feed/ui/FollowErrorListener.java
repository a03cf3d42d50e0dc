/*
 * Volley error callback for the follow request: it prints the error and enables the follow label
 * again, leaving its text as it was before the tap.
 */
package app.feed.ui;

import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class FollowErrorListener implements Response.ErrorListener {
    public final TextView button;

    public FollowErrorListener(DiscoverPeopleAdapter adapter, TextView button) {
        this.button = button;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        button.setEnabled(true);
    }
}
