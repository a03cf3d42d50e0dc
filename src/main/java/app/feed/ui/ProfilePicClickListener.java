/*
 * Forwards a tap on a profile picture to the fragment's ClickHandler as onItemClick, passing the
 * position from the view tag.
 */
package app.feed.ui;

import android.view.View;

import app.feed.VideoFragment;

public class ProfilePicClickListener implements View.OnClickListener {

    public final SlidingVideoAdapter adapter;

    public ProfilePicClickListener(SlidingVideoAdapter adapter) {
        this.adapter=adapter;
    }

    @Override
    public void onClick(View v) {
        int position = Integer.parseInt(v.getTag().toString());

        ((VideoFragment.ClickHandler)adapter.listener).onItemClick(position);
    }
}
