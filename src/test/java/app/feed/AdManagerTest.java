/*
 * Exercises AdManager under Robolectric with the ad networks' noFill switches. It checks three
 * things: how often counted interstitial requests load, the fallback from Facebook to AdMob for
 * interstitials, and the one-step fallback between networks for banners. Each test gets a fresh
 * activity and AdManager. settle drains the main looper after each load so callbacks land in
 * results in order. The static noFill flags are reset after each test so one test's no-fill state
 * does not leak into the next.
 */
package app.feed;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    Activity screen;
    AdManager ads;
    /**
     * Records each callback as "loaded" or "failed" in arrival order; the assertions compare this
     * list.
     */
    final List<String> results = new ArrayList<>();
    final AdManager.AdCallback callback = new AdManager.AdCallback() {
        public void onAdFailed() { results.add("failed"); }
        public void onAdLoaded() { results.add("loaded"); }
    };

    @Before
    public void start() {
        screen = Robolectric.setupActivity(Activity.class);
        // A new AdManager per test restarts any request counting, which the every-third test
        // relies on.
        ads = new AdManager(screen);
    }

    @After
    public void reset() {
        // The flags are static, so they must be cleared or the next test starts with no fill.
        AdSettings.noFill = false;
        MobileAds.noFill = false;
    }

    /** Runs the ad loads queued on the main looper, failing if they keep asking each other again. */
    static void settle() {
        // Runs at most 20 queued tasks; if the looper is still busy then, the assertion fails,
        // which catches loads that keep rescheduling each other.
        for (int n = 0; n < 20 && !shadowOf(Looper.getMainLooper()).isIdle(); n++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    void load(boolean explicit) {
        // The same interstitial placements are used every time, and explicit chooses whether the
        // request counts.
        ads.loadInterstitial(AppConfig.fbPlacementTwo, AppConfig.admobInterstitialUnit, explicit, callback);
        settle();
    }

    @Test
    public void onlyEveryThirdCountedRequestLoadsAnInterstitial() {
        // Counted requests 1 and 2 fail and 3 loads, then the cycle repeats for 4 to 6.
        for (int i = 0; i < 6; i++) load(false);
        assertEquals(Arrays.asList("failed", "failed", "loaded", "failed", "failed", "loaded"), results);
        // The seventh request would be counted position 1 and fail if counted; "loaded" shows an
        // explicit request skips the count.
        load(true);
        assertEquals("loaded", results.get(6));
    }

    @Test
    public void anInterstitialFallsBackToAdMobAndFailsWhenNeitherFills() {
        // Facebook has no fill but AdMob does, so the explicit load still ends "loaded" through
        // the fallback.
        AdSettings.noFill = true;
        load(true);
        assertEquals(Arrays.asList("loaded"), results);
        assertTrue(ads.showInterstitial());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With both networks empty, the load reports "failed", nothing stays loaded and show
        // returns false.
        MobileAds.noFill = true;
        load(true);
        assertEquals(Arrays.asList("loaded", "failed"), results);
        assertFalse(ads.isInterstitialLoaded());
        assertFalse(ads.showInterstitial());
    }

    @Test
    public void aBannerFallsBackToTheOtherNetworkOnce() {
        // Each row is {Facebook no-fill, AdMob no-fill}; the matching entry in shown is the banner
        // class expected, or null for none.
        boolean[][] noFill = {{true, false}, {false, true}, {true, true}};
        Class<?>[] shown = {com.google.android.gms.ads.AdView.class, com.facebook.ads.AdView.class, null};
        // Every row is run starting from each network, so the expected result must not depend on
        // which one is tried first.
        for (boolean facebookFirst : new boolean[]{true, false}) {
            for (int i = 0; i < noFill.length; i++) {
                AdSettings.noFill = noFill[i][0];
                MobileAds.noFill = noFill[i][1];
                RelativeLayout box = new RelativeLayout(screen);
                // Sets the state a fallback needs: a pending fallback and both placement ids, so
                // the other network can be tried once.
                ads.fallbackPending = true;
                ads.facebookPlacement = AppConfig.fbPlacementOne;
                ads.adMobPlacement = AppConfig.admobBannerUnit;
                if (facebookFirst) ads.showFacebookBanner(box, AppConfig.fbPlacementOne, false);
                else ads.showAdMobBanner(box, AppConfig.admobBannerUnit, false);
                settle();
                // Labels a failing case, for example "false 2" for AdMob first with both networks
                // empty.
                String which = facebookFirst + " " + i;
                assertEquals(which, shown[i] == null ? View.GONE : View.VISIBLE, box.getVisibility());
                // An empty box maps to null, which matches the both-empty row.
                assertEquals(which, shown[i], box.getChildCount() == 0 ? null : box.getChildAt(0).getClass());
            }
        }
    }
}
