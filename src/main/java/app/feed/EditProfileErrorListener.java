/*
 * Volley error handler for a profile edit request: on any failure it prints the stack trace,
 * closes the activity's progress dialog and shows a short "Server Access Failure" toast.
 */
package app.feed;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.jaltenor.ht.tik.EditProfileActivity;

public class EditProfileErrorListener implements com.android.volley.Response.ErrorListener {


    public final EditProfileActivity activity;
    public EditProfileErrorListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        activity.progressDialog.dismiss();
        Toast.makeText(activity.getApplicationContext(), "Server Access Failure", Toast.LENGTH_SHORT).show();
    }
}
