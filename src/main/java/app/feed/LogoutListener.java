/*
 * Handles the logout response for MenuFragment. The dialog is closed first; then a success status
 * clears the app session, sets the activity result to OK and hides the upload and logout buttons.
 * Any other status, or bad JSON, shows a failure toast.
 */
package app.feed;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.UrlBuilder;

public class LogoutListener implements com.android.volley.Response.Listener<String> {

    private final MenuFragment host;

    public LogoutListener(MenuFragment host){
        this.host = host;
    }

    @Override
    public void onResponse(String response) {
        UrlBuilder.log("response=", response, "register");
        // Dismissed before parsing, so the dialog closes on every outcome.
        host.logoutDialog.dismiss();
        try {
            JSONObject jObj = new JSONObject(response);
            String status = jObj.getString("status");
            if (status.equals("success")) {
                // getActivity returns null once the fragment is detached, so each toast and result
                // call is guarded.
                if (host.getActivity() != null) Toast.makeText(host.getActivity(), "Logged out Successfully", Toast.LENGTH_SHORT).show();

                // The session is cleared before the buttons are hidden, so the app no longer holds
                // login data when the menu changes.
                host.app.clearSession();
                if (host.getActivity() != null) host.getActivity().setResult(Activity.RESULT_OK);
                host.uploadButton.setVisibility(View.GONE);
                host.logoutButton.setVisibility(View.GONE);
            } else {
                if (host.getActivity() != null) Toast.makeText(host.getActivity(), "Failed to logout", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (host.getActivity() != null) Toast.makeText(host.getActivity(), "Failed to logout", Toast.LENGTH_SHORT).show();
        }
    }
}
