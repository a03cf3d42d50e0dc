package app.feed;

/**
 * Asks the screen that owns a list for its next page.
 */
public interface DataCallback {
    /**
     * Takes no arguments, so the owner tracks its own page position.
     */
    void onLoadMore();
}
