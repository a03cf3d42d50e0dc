/*
 * Sends a tap on a username to the fragment's ClickHandler through onItemClick, passing the
 * position from the view tag, the same route a profile-picture tap takes.
 */
package app.feed.ui;

import android.view.View;

import app.feed.VideoFragment;

public class UsernameClickListener implements View.OnClickListener {

    public final SlidingVideoAdapter adapter;

    public UsernameClickListener(SlidingVideoAdapter slidingVideoAdapter) {
        this.adapter=slidingVideoAdapter;
    }

    @Override
    public void onClick(View v) {
        int position = Integer.parseInt(v.getTag().toString());

        ((VideoFragment.ClickHandler)adapter.listener).onItemClick(position);
    }
}
