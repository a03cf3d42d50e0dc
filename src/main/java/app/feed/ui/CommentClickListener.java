/*
 * Reacts to a tap on a comment area by reading the row position from the view tag and requiring
 * the adapter to have a listener.
 */
package app.feed.ui;

import android.view.View;

import app.feed.VideoFragment;

public class CommentClickListener implements View.OnClickListener {

    public final SlidingVideoAdapter adapter;

    public CommentClickListener(SlidingVideoAdapter slidingVideoAdapter) {
        this.adapter=slidingVideoAdapter;
    }

    @Override
    public void onClick(View v) {
        // A non-numeric tag throws NumberFormatException before the listener check runs.
        int position = Integer.parseInt(v.getTag().toString());

        // only the handler's presence is required here
        if ((VideoFragment.ClickHandler)adapter.listener == null) {
            throw new NullPointerException();
        }
    }
}
