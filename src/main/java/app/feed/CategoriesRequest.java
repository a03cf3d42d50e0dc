/*
 * Volley string request for the upload screen's categories; it attaches the app's hash key and
 * package name as form parameters.
 */
package app.feed;

import com.android.volley.Response;
import com.jaltenor.ht.tik.UploadActivity;

import java.util.HashMap;
import java.util.Map;

public class CategoriesRequest extends com.android.volley.toolbox.StringRequest {

    private final UploadActivity activity;

    public CategoriesRequest(UploadActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Volley sends these as the form body for methods that carry a body, such as POST.
        params.put("key", activity.app.getHashKey());
        params.put("package", activity.app.getPackageName());
        return params;
    }
}
