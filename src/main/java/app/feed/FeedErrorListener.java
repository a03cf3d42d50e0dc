/*
 * Handles a failed feed request in Volley by printing the error and stopping the fragment's
 * pull-to-refresh spinner, leaving the list as it was.
 */
package app.feed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class FeedErrorListener implements Response.ErrorListener {
    public final LatestFragment fragment;

    public FeedErrorListener(LatestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        fragment.swipeRefresh.setRefreshing(false);

    }
}
