/*
 * Handles a failed logout request by dismissing the fragment's logout dialog and, while the
 * fragment is still attached to an activity, showing a Server Access Failure toast.
 */
package app.feed;

import android.widget.Toast;

import com.android.volley.VolleyError;

public class LogoutErrorListener implements com.android.volley.Response.ErrorListener {

    private final MenuFragment host;

    public LogoutErrorListener(MenuFragment host){
        this.host = host;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        host.logoutDialog.dismiss();
        if (host.getActivity() != null) Toast.makeText(host.getActivity(), "Server Access Failure",Toast.LENGTH_SHORT).show();
    }
}
