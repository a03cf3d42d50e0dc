package com.jaltenor.ht.tik;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.feed.DeviceTest;

import static org.junit.Assert.assertTrue;

/** A returning user's phone screen drawn natively; helpers to reach the profile area's screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public abstract class ProfileAreaBase extends DeviceTest {

    /**
     * Runs before every test of each subclass, ahead of the test's own steps, so each test starts
     * from the same user state.
     */
    @Before
    public void returning() {
        returningUser();
    }

    /** Opens the main screen, as the splash screen does, and taps one of its tabs. */
    protected void openTab(String tab) throws Exception {
        device.launch(new Intent(device.app, MainActivity.class));
        tab(tab);
    }

    /** Taps a tab of the main screen and waits for the pager to get there. */
    protected void tab(String tab) throws Exception {
        device.command("tap " + tab);
        ViewPager pager = ((MainActivity) device.current()).binding.pager;
        // The pager is on a tab only once its scroll offset equals page index times page width. At
        // 360dp on hdpi a page is 540 px wide, so page 2 needs scrollX 1080. Checking
        // getCurrentItem alone would pass while the swipe still runs.
        waitFor(() -> pager.getScrollX() == pager.getCurrentItem() * pager.getWidth());
        device.settle(300);
    }

    /** Logs user 1 in, opens the profile tab and taps the button that leads to the screen; returns the access token. */
    protected String openFromProfile(String button, Class<? extends Activity> screen) throws Exception {
        String token = login();
        openTab("profile");
        device.command("tap " + button);
        // Fails here, at the tap, if the button led to another screen, rather than in a later
        // step.
        assertTrue(screen.isInstance(device.current()));
        return token;
    }

    /** How many videos the server holds for user 1. */
    protected int myVideos() throws Exception {
        return post("uservideos.php", "id", "1").getJSONArray("videos").length();
    }
}
