package app.feed.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the publisher's apps in the store when the fallback sticker image (shown where an ad failed
 * and no banner is known) is tapped.
 */
public class StickerClickListener implements View.OnClickListener {
    public final FeedAdapter host;

    /**
     * host provides the context the store intent is started from.
     */
    public StickerClickListener(FeedAdapter host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // ActivityNotFoundException is the expected failure here, but every other exception is
        // swallowed the same way.
        try {
            // The market scheme fails when no store app is installed; the tap then does nothing.
            host.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Demo+Publisher")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
