/*
 * Handles a failed categories request for UploadActivity by printing the error and hiding its
 * progress bar; it shows no message and does not retry.
 */
package app.feed;

import android.view.View;

import com.android.volley.VolleyError;
import com.jaltenor.ht.tik.UploadActivity;

public class CategoriesErrorListener implements com.android.volley.Response.ErrorListener {

    private final UploadActivity activity;

    public CategoriesErrorListener(UploadActivity activity){
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        activity.progressBar.setVisibility(View.INVISIBLE);
    }
}
