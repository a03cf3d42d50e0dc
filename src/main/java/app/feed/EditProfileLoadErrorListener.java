/*
 * Handles a failed profile-load request by logging the error, showing a short "Server Error" toast
 * and hiding the activity's progress bar.
 */
package app.feed;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltenor.ht.tik.EditProfileActivity;

public class EditProfileLoadErrorListener implements Response.ErrorListener {

    public final EditProfileActivity activity;

    public EditProfileLoadErrorListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("main","error="+error);
        Toast.makeText(activity,"Server Error",Toast.LENGTH_SHORT).show();
        // Hiding the progress bar is the only UI cleanup here; loadingLayout is left as it was.
        activity.progressBar.setVisibility(View.INVISIBLE);
    }
}
