package app.feed.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.feed.model.Banner;

/**
 * Opens the banner's url in whatever app handles ACTION_VIEW for it.
 */
public class WebsiteClickListener implements View.OnClickListener {
    public final FeedAdapter host;
    public final Banner item;

    public WebsiteClickListener(FeedAdapter host, Banner item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Uri.parse does not check the url; a malformed value only fails when no activity can
        // handle the intent, and the tap then does nothing.
        try {
            host.context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(item.link)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
