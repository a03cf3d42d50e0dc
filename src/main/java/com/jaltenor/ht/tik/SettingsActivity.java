/*
 * Shows a settings screen that hosts a MenuFragment in its frame layout, with the action bar's up
 * arrow acting as back.
 */
package com.jaltenor.ht.tik;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.feed.MenuFragment;

public class SettingsActivity extends AppCompatActivity {
    public FrameLayout container;

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Settings");

        container = (FrameLayout) findViewById(R.id.frameLayout);

        // Added on the first creation only; after a configuration change the fragment manager
        // has already put the saved menu back in the frame.
        if (savedInstanceState != null) return;
        MenuFragment menuFragment = new MenuFragment();
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.add(R.id.frameLayout, menuFragment);
        mFragmentTransaction.commit();
    }
}
