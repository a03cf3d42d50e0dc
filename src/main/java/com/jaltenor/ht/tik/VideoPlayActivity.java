package com.jaltenor.ht.tik;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.feed.AppConfig;
import app.feed.VideoFragment;

/**
 * Hosts a single VideoFragment that plays the shared AppConfig.items list, starting at the
 * position passed in.
 */
public class VideoPlayActivity extends AppCompatActivity {

    public VideoFragment videoFragment;
    public FrameLayout contentFrame;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The player fragment takes its list in its constructor and can't be restored from saved
        // state, so none is restored: each creation, rotation included, adds one new player.
        super.onCreate(null);
        setContentView(R.layout.activity_settings);
        contentFrame = (FrameLayout) findViewById(R.id.frameLayout);
        // Intent extras default to position 0, not following and no load-more when they are
        // absent.
        videoFragment = new VideoFragment(AppConfig.items, getIntent().getIntExtra("pos", 0), getIntent().getBooleanExtra("following", false), getIntent().getBooleanExtra("loadmore", false));


        FragmentManager fragmentManager = getSupportFragmentManager();
        // adds the player fragment to the frame and commits
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is added into the frame with no tag and committed in the next step.
        fragmentTransaction.add(R.id.frameLayout, videoFragment);
        fragmentTransaction.commit();
    }


}
