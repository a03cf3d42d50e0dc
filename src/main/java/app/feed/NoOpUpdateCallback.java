/*
 * An ad callback whose load and failure handlers both do nothing.
 */
package app.feed;

public class NoOpUpdateCallback implements AdManager.AdCallback {

    public NoOpUpdateCallback(VideoFragment fragment) {
    }

    @Override
    public void onAdLoaded() {}

    @Override
    public void onAdFailed() {}
}
