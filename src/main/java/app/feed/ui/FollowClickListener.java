/*
 * Handles a tap on a row's follow label in DiscoverPeopleAdapter: it reads the position tag, finds
 * that user's id, disables the label so no further taps arrive while the request is pending,
 * builds the follow endpoint URL and queues a POST FollowRequest. FollowResponseListener or
 * FollowErrorListener, whichever Volley calls, enables the label again.
 */
package app.feed.ui;

import android.view.View;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import app.util.UrlBuilder;

public class FollowClickListener implements View.OnClickListener {
    public final DiscoverPeopleAdapter adapter;

    public FollowClickListener(DiscoverPeopleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        int position = Integer.parseInt(view.getTag().toString());
        final String profileId = adapter.people.get(position).id;
        TextView textView = (TextView) view;
        textView.setEnabled(false);
        // The URL is assembled in steps through UrlBuilder, each call taking the builder returned
        // by the one before and the last adding the api/followunfollow.php path.
        StringBuilder builder = new StringBuilder().append("package=");
        StringBuilder keyBuilder = UrlBuilder.appendPackageName(adapter.app, builder, "app", "Key=");
        StringBuilder appBuilder = UrlBuilder.appendSignature(adapter.app, keyBuilder, "app");
        final String url = UrlBuilder.buildUrl(adapter.app, appBuilder, "api/followunfollow.php");

        // Fully expires any cached entry stored under this URL, so a stored reply is not reused
        // for the toggle.
        adapter.app.getRequestQueue().getCache().invalidate(url, true);

        final Request<String> request = new FollowRequest(this.adapter, Request.Method.POST, url, new FollowResponseListener(adapter, textView, position), new FollowErrorListener(adapter, textView), profileId);
        // Set before queueing, so the network thread never sends it with the default policy: an
        // 18 second timeout, one retry, no backoff growth.
        request.setRetryPolicy(new DefaultRetryPolicy(18000, 1, 1.0f));
        adapter.app.addToRequestQueue(request);
    }
}
