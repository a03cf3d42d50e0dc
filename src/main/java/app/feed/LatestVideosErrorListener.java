package app.feed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Prints the error and clears the host's loadingLatest, so the page can be asked for again.
 */
public class LatestVideosErrorListener implements Response.ErrorListener{
    public final VideoFragment host;

    public LatestVideosErrorListener(VideoFragment host) {
        this.host = host;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        // If this stayed true, the host would treat the page as still loading.
        host.loadingLatest = false;
    }
}
