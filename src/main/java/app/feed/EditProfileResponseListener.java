package app.feed;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.jaltenor.ht.tik.EditProfileActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley listener for the profile update call: dismisses the activity's progress dialog, then acts
 * on the "status" field of the JSON reply.
 */
public class EditProfileResponseListener implements com.android.volley.Response.Listener<String> {
    public final EditProfileActivity activity;
    public EditProfileResponseListener(EditProfileActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResponse(String r) {
        Log.i("register", "response=" + r);
        activity.progressDialog.dismiss();
        try {
            //json returned by api
            JSONObject obj = new JSONObject(r);
            // A reply without "status" throws JSONException, which shows the same failure message
            // as a failed request.
            if (obj.getString("status").equals("success")) {
                Toast.makeText(activity.getApplicationContext(), obj.optString("message","Profile updated"), Toast.LENGTH_SHORT).show();
                // RESULT_OK before finish() lets the caller know the profile changed.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else if (obj.getString("status").equals("logout")) {
                // On "logout" the session is cleared but the activity stays open.
                activity.app.clearSession();
                Toast.makeText(activity.getApplicationContext(), "You are logged out. Please login again", Toast.LENGTH_SHORT).show();
            } else {
                // Any other status must carry "message"; if it is missing, the failure message of
                // the catch below is shown.
                Toast.makeText(activity.getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity.getApplicationContext(), "Server Access Failure", Toast.LENGTH_SHORT).show();
        }
    }
}
