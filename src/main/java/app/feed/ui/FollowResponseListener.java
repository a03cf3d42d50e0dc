/*
 * Handles the follow endpoint's JSON reply for one row of DiscoverPeopleAdapter. On status
 * "success" the follow field sets both the label text and the stored User.following flag. On
 * "logout" it clears the App session and shows a toast. Any other status shows the server's
 * message field.
 */
package app.feed.ui;

import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowResponseListener implements Response.Listener<String> {
    public final DiscoverPeopleAdapter adapter;
    public final TextView button;
    public final int position;

    public FollowResponseListener(DiscoverPeopleAdapter adapter, TextView button, int position) {
        this.adapter = adapter;
        this.button = button;
        this.position = position;
    }

    @Override
    public void onResponse(String response) {
        System.out.println(response);
        // Enabled before parsing, so the label works again even when the body is not valid JSON.
        button.setEnabled(true);

        try {
            JSONObject jObject = new JSONObject(response);

            if (jObject.getString("status").equals("success")) {
                // A missing follow field counts as false, so the label then reads Follow.
                boolean status = jObject.optBoolean("follow", false);
                if (status) {
                    button.setText("Following");
                } else {
                    button.setText("Follow");
                }
                // Updating the model keeps later binds in line with the label; position is the one
                // captured at tap time, and notifyDataSetChanged rebinds every row, not just this
                // one.
                adapter.people.get(position).following = status;
                adapter.notifyDataSetChanged();
            } else if (jObject.getString("status").equals("logout")) {
                adapter.app.clearSession();
                Toast.makeText(adapter.context, "You are logged out. Please login again", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(adapter.context, jObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e1) {
            // A body that is not JSON, or lacks status, or lacks message in the last branch, ends
            // here with only a stack trace and no toast.
            e1.printStackTrace();
        }
    }
}
