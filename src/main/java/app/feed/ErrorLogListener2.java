package app.feed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Only prints the error; the host is not kept.
 */
public class ErrorLogListener2 implements Response.ErrorListener{
    public ErrorLogListener2(VideoFragment host) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}
