/*
 * Click listener given to HashtagHighlighter for video descriptions; it keeps no state.
 */
package app.feed;

import app.text.hashtag.HashtagHighlighter;

public class HashTagListener implements HashtagHighlighter.HashtagClickListener {
    public HashTagListener(VideoFragment videoFragment) {
    }
}
