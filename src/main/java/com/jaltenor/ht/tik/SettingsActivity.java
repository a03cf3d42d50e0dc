package com.jaltenor.ht.tik;

import android.os.Bundle;
import android.widget.FrameLayout;

import b.b.k.h;
import b.m.a.k;
import b.m.a.s;

import app.feed.MenuFragment;

/**
 * Hosts a MenuFragment in the frame layout under a "Settings" title.
 */
public class SettingsActivity extends h {
    public FrameLayout container;

    @Override
    public boolean j() {
        f.a();
        return super.j();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        i().c(true);
        i().a("Settings");

        container = (FrameLayout) findViewById(R.id.frameLayout);

        // Added on each creation, including after a configuration change.
        MenuFragment menuFragment = new MenuFragment();
        k mFragmentManager = (k) f();
        s mFragmentTransaction = new b.m.a.a_2(mFragmentManager);
        mFragmentTransaction.a(R.id.frameLayout, menuFragment, null, 1);
        mFragmentTransaction.a();
    }
}
