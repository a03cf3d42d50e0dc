/*
 * Volley error listener for the messaging service's requests; it only prints the stack trace and
 * does not keep the service.
 */
package app.feed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltenor.ht.tik.MyFirebaseMessagingService;

public class ErrorLogListener implements Response.ErrorListener {
    public ErrorLogListener(MyFirebaseMessagingService host) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}
