/*
 * Handles a failed delete request: it logs the error, closes the adapter's progress dialog and
 * tells the user the server could not be reached.
 */
package app.feed.ui;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class DeleteErrorListener implements Response.ErrorListener {

    public final VideoListAdapter adapter;

    public DeleteErrorListener(VideoListAdapter adapter){
        this.adapter=adapter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        adapter.progressDialog.dismiss();
        Toast.makeText(adapter.context,"Server Access Failure",Toast.LENGTH_SHORT).show();
    }
}
