package app.feed;

/**
 * Receives the hashtag helper's click callbacks; the fragment passed in is not kept.
 */
public class HashTagListener implements c.k.a.a.b_2.b_3 {
    public HashTagListener(VideoFragment videoFragment) {
    }
}
