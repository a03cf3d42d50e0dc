/*
 * Exercises a returning user's home feed through the shared device harness. It covers the latest
 * list's mix of a banner row, video items, ad rows and a trailing null footer, paging by scroll,
 * the following mode and its login path, dropping answers for a mode already left, pull to
 * refresh, and ad rows without fill. Each test starts from home() and reads the fragment's items
 * list directly, comparing only video ids through ids().
 */
package app.feed;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jaltenor.ht.tik.LoginActivity;
import com.jaltenor.ht.tik.MainActivity;
import com.jaltenor.ht.tik.VideoPlayActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.feed.model.Banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HomeFeedTest extends FeedTestBase {
    /**
     * Twenty ids counting down from 28 to 9; the paging test appends 8 down to 1, so the list
     * grows to 28 videos.
     */
    static final List<Integer> FIRST_PAGE = list(28, 27, 26, 25, 24, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 9);

    @Test
    public void homeFeedShowsBannersVideosAndAdsLoadsMoreAndOpensAVideo() throws Exception {
        LatestFragment feed = home().latestFragment;
        // The first item is a whole list of banners rather than one item, hence the cast before
        // reading its first title.
        assertEquals("Summer travel week", ((List<Banner>) feed.items.get(0)).get(0).title);
        assertEquals(FIRST_PAGE, ids(feed.items));
        // Ad rows may be views of either ad network, so both counts are summed; the first page
        // carries three of them.
        assertEquals(3, count(feed.items, AdView.class) + count(feed.items, com.facebook.ads.AdView.class));
        // A null last item is the loading footer, kept while the page just loaded was full.
        assertNull(feed.items.get(feed.items.size() - 1));

        // Adapter row 6 has two non-video rows before it, so it opens the fifth video: intent
        // position 4, which is id 24 (28, 27, 26, 25, 24).
        device.item(6, "list");
        device.settle(700);
        VideoPlayActivity player = (VideoPlayActivity) device.current();
        assertEquals(4, player.getIntent().getIntExtra("pos", -1));
        assertEquals(24, AppConfig.items.get(4).id);
        player.finish();
        device.settle(300);

        // Scrolling far past the end loads the next page; it holds only eight videos, so the
        // footer goes and the last item is no longer null.
        device.scroll("list", 40);
        List<Integer> all = new ArrayList<>(FIRST_PAGE);
        all.addAll(list(8, 7, 6, 5, 4, 3, 2, 1));
        assertEquals(all, ids(feed.items));
        assertTrue(feed.items.get(feed.items.size() - 1) != null);
        device.command("tap movetotop");
        // The long settle gives the smooth scroll back to the top time to finish before the first
        // visible position is read.
        device.settle(1500);
        assertEquals(0, ((LinearLayoutManager) feed.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void followingAsksForLoginThenShowsFollowedUploads() throws Exception {
        LatestFragment feed = home().latestFragment;
        device.command("tap following");
        // Without a session the following mode shows an empty list and an invitation instead of
        // videos.
        assertTrue(feed.items.isEmpty());
        assertTrue(device.find("Follow people to see their videos here") != null);
        device.command("tap discover_people");
        assertTrue(device.current() instanceof LoginActivity);
        device.addAccount("maya.rivers@example.com", "Maya Rivers");
        device.command("tap google_login");
        device.settle(1000);
        assertTrue(device.current() instanceof MainActivity);
        // After signing in, the list holds only the followed users' uploads, a subset of the
        // for-you ids in the same order.
        assertEquals(list(28, 26, 23, 21, 19, 16, 15, 12, 11, 9, 8, 6, 3, 2), ids(feed.items));
        assertEquals(View.INVISIBLE, feed.discoverLayout.getVisibility());
    }

    @Test
    public void answersForAnEarlierModeAreDropped() throws Exception {
        login();
        LatestFragment feed = home().latestFragment;
        device.command("tap following");
        // Three quick tab switches send three requests; answers for modes already left must be
        // ignored.
        for (String tab : new String[]{"foryou", "following", "foryou"}) device.tap(device.find(tab));
        device.settle(1000);
        assertEquals(FIRST_PAGE, ids(feed.items));
        // Exactly one ArrayList item, the banner row, shows no answer was appended twice.
        assertEquals(1, count(feed.items, ArrayList.class));
    }

    @Test
    public void fullPageKeepsFooterUntilNullPageAndRefreshReplacesList() throws Exception {
        storeEnglishAndSpanish();
        LatestFragment feed = home().latestFragment;
        // Even with the stored languages the first page is full, twenty ids, so the footer stays.
        List<Integer> page = ids(feed.items);
        assertEquals(20, page.size());
        assertNull(feed.items.get(feed.items.size() - 1));
        int sent = urls.size();
        device.scroll("list", 40);
        // Scrolling sends exactly one more request; its answer adds no ids, so only the footer
        // disappears.
        assertEquals(sent + 1, urls.size());
        assertEquals(page, ids(feed.items));
        assertTrue(feed.items.get(feed.items.size() - 1) != null);
        // Refresh replaces the list rather than appending: same ids and still a single banner row.
        refresh(feed.swipeRefresh);
        assertEquals(page, ids(feed.items));
        assertEquals(1, count(feed.items, ArrayList.class));
    }

    @Test
    public void adRowShowsPlaceholderOrStickerWithoutFill() throws Exception {
        LatestFragment feed = home().latestFragment;
        device.scroll("list", 5);
        ViewGroup row = (ViewGroup) feed.recyclerView.findViewHolderForAdapterPosition(5).itemView;
        // With fill, the ad row's first container holds a label reading "Ad".
        assertEquals("Ad", ((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(0)).getText().toString());
        // From here ad loads come back without fill; refresh rebuilds the rows under that rule.
        MobileAds.noFill = true;
        refresh(feed.swipeRefresh);
        row = (ViewGroup) feed.recyclerView.findViewHolderForAdapterPosition(5).itemView;
        // Without fill the ad container is left empty, and the row's second child, a sticker
        // image, stands in.
        assertEquals(0, ((ViewGroup) row.getChildAt(0)).getChildCount());
        device.tap((ImageView) row.getChildAt(1));
        device.settle(300);
        // Tapping the sticker opens a store search outside the app.
        assertEquals(Uri.parse("market://search?q=pub:Demo+Publisher"), device.outside.get(0).getData());
    }
}
