/*
 * Volley error handler for a report request. It always closes the progress dialog, and for a
 * server error that carries a response it shows the server's "message" as a toast.
 */
package app.feed;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.jaltenor.ht.tik.ReportActivity;

public class ReportErrorListener implements com.android.volley.Response.ErrorListener {


    public final ReportActivity activity;
    public ReportErrorListener(ReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        activity.progressDialog.dismiss();

        com.android.volley.NetworkResponse networkResponse = error.networkResponse;
        // Any other failure, such as a timeout or no connection, gets no toast; only the dialog
        // closes.
        if (error instanceof com.android.volley.ServerError && networkResponse != null) {
            try {
                // The charset comes from the response's Content-Type header, falling back to UTF-8
                // when none is given.
                String res = new String(networkResponse.data,
                        com.android.volley.toolbox.HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                // A body that is not JSON or has no "message" goes to the JSONException catch, and
                // nothing is shown to the user.
                org.json.JSONObject json=new org.json.JSONObject(res);
                Toast.makeText(activity,json.getString("message"),Toast.LENGTH_SHORT).show();
                System.out.println("error"+json);
            } catch (java.io.UnsupportedEncodingException e1) {
                // Couldn't properly decode data to string
                e1.printStackTrace();
            } catch (org.json.JSONException e2) {
                // returned data is not JSONObject?
                e2.printStackTrace();
            }
        }

    }
}
