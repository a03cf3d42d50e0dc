package com.jaltenor.ht.tik;

import android.os.Bundle;
import android.widget.FrameLayout;

import b.b.k.h;
import b.m.a.k;
import b.m.a.s;

import app.feed.AppConfig;
import app.feed.VideoFragment;

/**
 * Hosts a single VideoFragment that plays the shared AppConfig.items list, starting at the
 * position passed in.
 */
public class VideoPlayActivity extends h {

    public VideoFragment videoFragment;
    public FrameLayout contentFrame;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        contentFrame = (FrameLayout) findViewById(R.id.frameLayout);
        // Intent extras default to position 0, not following and no load-more when they are
        // absent.
        videoFragment = new VideoFragment(AppConfig.items, getIntent().getIntExtra("pos", 0), getIntent().getBooleanExtra("following", false), getIntent().getBooleanExtra("loadmore", false));


        k fragmentManager = (k) f();
        // adds the player fragment to the frame and commits
        s fragmentTransaction = new b.m.a.a_2(fragmentManager);
        // The fragment is added into the frame with no tag and committed in the next step.
        fragmentTransaction.a(R.id.frameLayout, videoFragment, null, 1);
        fragmentTransaction.a();
    }


}
