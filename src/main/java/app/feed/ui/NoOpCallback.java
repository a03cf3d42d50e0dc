/*
 * An ad callback that ignores both load outcomes. The adapter argument is not kept.
 */
package app.feed.ui;

import app.feed.AdManager;

public class NoOpCallback implements AdManager.AdCallback {

    public NoOpCallback(VideoCategoryAdapter adapter){}

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdFailed() {
    }
}
