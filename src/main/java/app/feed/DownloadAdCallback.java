package app.feed;

import com.jaltenor.ht.tik.DownloadActivity;

/**
 * DownloadActivity's interstitial callback; the ad is shown on leaving the screen, so both events
 * are ignored.
 */
public class DownloadAdCallback implements AdManager.AdCallback {

    /**
     * The activity is not stored; this callback keeps no reference to it.
     */
    public DownloadAdCallback(DownloadActivity activity) {
    }

    @Override
    public void onAdLoaded() {}

    @Override
    public void onAdFailed() {}
}
