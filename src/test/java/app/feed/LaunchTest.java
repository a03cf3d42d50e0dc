/*
 * Checks how the app starts: from the launcher with stored languages, from a launch URL extra,
 * from share links handled by the second splash screen, and how a video details answer routes to
 * the main screen. Intents that leave the app are read from device.outside, and request URLs from
 * the urls list the base class records.
 */
package app.feed;

import android.content.Intent;
import android.net.Uri;

import com.jaltenor.ht.tik.MainActivity;
import com.jaltenor.ht.tik.SplashActivity;
import com.jaltenor.ht.tik.SplashActivity2;
import com.jaltenor.ht.tik.VideoPlayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import app.ads.AdFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends FeedTestBase {

    @Test
    public void launchSendsStoredLanguagesAndOpensFourPages() throws Exception {
        storeEnglishAndSpanish();
        MainActivity main = home();
        // The stored language ids are sent joined by commas, giving "1,3".
        assertEquals("1,3", device.app.getLanguages());
        // With those languages the first page skips videos in other languages, yet still holds
        // twenty ids.
        assertEquals(list(27, 26, 25, 24, 22, 21, 20, 18, 17, 15, 14, 13, 11, 10, 8, 7, 5, 4, 3, 1), ids(main.latestFragment.items));
        String[] tabs = {"trending", "categories", "profile"}, titles = {"Trending", "Categories", "Profile"};
        // Tabs map to pager pages 1 to 3 after home at 0, and each tab sets the toolbar title.
        for (int i = 0; i < 3; i++) {
            device.command("tap " + tabs[i]);
            assertEquals(i + 1, main.binding.pager.getCurrentItem());
            assertEquals(titles[i], text("title"));
        }
    }

    @Test
    public void launchUrlOpensThatLinkInstead() {
        // A launch_url extra sends the user out to that link and finishes without leaving any
        // screen of the app open, so current() is null.
        device.launch(new Intent(device.app, SplashActivity.class).putExtra("launch_url", "https://example.org/offer"));
        device.settle(2500);
        assertEquals(Uri.parse("https://example.org/offer"), device.outside.get(0).getData());
        assertNull(device.current());
    }

    /**
     * A view intent for the share link path, sent straight to the second splash screen; the query
     * carries the encoded id.
     */
    Intent shareLink(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://share-host.example/videostatus.php" + query))
                .setClass(device.app, SplashActivity2.class);
    }

    @Test
    public void shareLinkOpensTheLinkedVideo() throws Exception {
        // Ids in share links are encoded with AdFactory.encode, so the test encodes "4" the same
        // way.
        device.launch(shareLink("?id=" + AdFactory.encode("4")));
        device.settle(1500);
        VideoPlayActivity player = (VideoPlayActivity) device.current();
        assertEquals("Sunset over the bay #travel", player.videoFragment.videos.get(player.videoFragment.position).title);
        // The linked video is resolved through the details request.
        assertTrue(urls.contains(device.server.baseUrl() + "api/videodetails.php"));
        player.finish();
        device.settle(300);
        // Closing the player lands on the main screen, which the share link flow placed behind it.
        assertTrue(device.current() instanceof MainActivity);
    }

    @Test
    public void shareLinksWithoutAKnownVideoOpenTheMainScreen() {
        // An empty query and an id the server does not know both fall back to the main screen
        // without the deeplink flag.
        for (String query : new String[]{"", "?id=" + AdFactory.encode("999")}) {
            device.launch(shareLink(query));
            device.settle(1500);
            assertTrue(query, device.current() instanceof MainActivity);
            assertFalse(device.current().getIntent().getBooleanExtra("deeplink", false));
            device.current().finish();
            device.settle(300);
        }
    }

    @Test
    public void detailsAnswerOpensTheMainScreenOnceWhateverItHolds() throws Exception {
        // Takes the server's real details for video 4 so the third answer can hold two copies of
        // it.
        JSONObject video = post("videodetails.php", "id", "4").getJSONArray("videos").getJSONObject(0);
        String[] answers = {"{\"status\":\"failed\"}", "{\"status\":\"success\",\"videos\":[]}",
                new JSONObject().put("status", "success").put("videos", new JSONArray().put(video).put(video)).toString()};
        // Failed status, an empty list and more than one video must each start the main screen
        // exactly once.
        for (String answer : answers) {
            device.launch(new Intent(device.app, SplashActivity2.class));
            SplashActivity2 splash = (SplashActivity2) device.current();
            // Hands each answer straight to the listener, skipping the network.
            new VideoDetailsListener(splash).onResponse(answer);
            assertTrue(answer, shadowOf(splash).getNextStartedActivity().getComponent().getClassName().endsWith("MainActivity"));
            // Once the first started activity is taken, none is left, which proves only one start.
            assertNull(answer, shadowOf(splash).getNextStartedActivity());
            assertTrue(splash.isFinishing());
            device.settle(300);
        }
    }
}
