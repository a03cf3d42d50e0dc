package app.feed;

import android.util.Log;
import android.widget.Toast;

import com.jaltenor.ht.tik.ReportActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley listener for the report call: dismisses the activity's progress dialog, shows the
 * server's "message" and closes the screen when the "status" is "success".
 */
public class ReportSuccessListener implements com.android.volley.Response.Listener<String> {
    public final ReportActivity activity;
    public ReportSuccessListener(ReportActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResponse(String r) {
        Log.i("report", "response=" + r);
        // Dismissed first, so the dialog closes even when the reply cannot be parsed.
        activity.progressDialog.dismiss();
        try {
            JSONObject obj = new JSONObject(r);
            // The message is shown whatever the status. A missing message throws before the status
            // check, so the screen stays open.
            Toast.makeText(activity.getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
            if (obj.getString("status").equals("success")) {
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
