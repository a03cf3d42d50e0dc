/*
 * Turns a tap on the share area of a sliding video row into a move to the download screen, going
 * through the fragment that owns the feed.
 */
package app.feed.ui;

import android.content.Intent;
import android.view.View;

import app.feed.VideoFragment;

import com.jaltenor.ht.tik.DownloadActivity;

/**
 * Opens the download screen for the tapped video, which is passed through app.selectedVideo.
 */
public class DownloadClickListener implements View.OnClickListener {

    public final SlidingVideoAdapter adapter;

    public DownloadClickListener(SlidingVideoAdapter adapter){
        this.adapter=adapter;
    }

    @Override
    public void onClick(View v) {
        int tagInt=Integer.parseInt(v.getTag().toString());

        // The adapter's listener must be a VideoFragment.ClickHandler, because its fragment
        // supplies the video list, the app object and the context. The tag indexes
        // fragment.videos, not adapter.videos.
        VideoFragment.ClickHandler handler = (VideoFragment.ClickHandler)adapter.listener;
        handler.fragment.app.selectedVideo=handler.fragment.videos.get(tagInt);
        Intent intent=new Intent(handler.fragment.getContext(),DownloadActivity.class);
        handler.fragment.startActivity(intent);
    }
}
