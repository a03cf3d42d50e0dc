/*
 * Volley error callback for the paged list's follow request: it prints the error and enables the
 * follow label again, so its text stays as it was before the tap.
 */
package app.feed.ui;

import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class PaginatedFollowErrorListener implements Response.ErrorListener {
    public final TextView button;

    public PaginatedFollowErrorListener(PaginatedPeopleAdapter adapter, TextView button) {
        this.button = button;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        button.setEnabled(true);
    }
}
