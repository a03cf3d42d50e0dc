/*
 * Request for the list of languages and categories. Its form body carries only the app key and
 * package name, read from the activity's app object when Volley builds the body. The reply goes to
 * the listener passed in.
 */
package app.feed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jaltenor.ht.tik.LanguageSelectionActivity;

import java.util.HashMap;
import java.util.Map;

public class LanguagesRequest extends StringRequest {
    public LanguagesRequest(LanguageSelectionActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }
    public final LanguageSelectionActivity activity;
    @Override
    public Map<String, String> getParams()
    {
        Map<String, String>  params = new HashMap<String, String>();
        params.put("key", activity.app.getHashKey());
        params.put("package", activity.app.getPackageName());
        return params;
    }
}
