/*
 * End-to-end browse tests that drive the app through device commands and compare video ids in the
 * lists with the server's fixed data. They cover the trending feed with its banner, category lists
 * and their sort menu, paging by scrolling, and search, including a blank keyword and rapid
 * repeated searches. Pages hold 20 items; a null last entry follows a full page, and scrolling
 * loads the rest.
 */
package app.feed;

import android.net.Uri;
import android.view.inputmethod.EditorInfo;

import com.jaltenor.ht.tik.CategoryVideoListActivity;
import com.jaltenor.ht.tik.SearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.feed.model.Banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends FeedTestBase {

    @Test
    public void trendingShowsAdBannerAndMostDownloadedPages() throws Exception {
        // Assumes trending is the home screen's second fragment.
        TrendingFragment trending = (TrendingFragment) home().getSupportFragmentManager().getFragments().get(1);
        device.command("tap trending");
        assertTrue(urls.contains(device.server.baseUrl() + "api/trending.php"));
        // The first 20 ids in trending order; the next 8 arrive only after scrolling.
        List<Integer> top = list(22, 13, 26, 17, 19, 4, 5, 16, 12, 27, 7, 18, 3, 10, 28, 21, 1, 14, 24, 6);
        assertEquals(top, ids(trending.items));
        // After a full page of 20, the list ends with a null entry.
        assertNull(trending.items.get(trending.items.size() - 1));
        device.scroll("list", 40);
        List<Integer> all = new ArrayList<>(top);
        // 20 + 8 = 28 ids once the second page is appended.
        all.addAll(list(15, 8, 23, 11, 2, 9, 25, 20));
        assertEquals(all, ids(trending.items));
        // A refresh drops the appended page and returns to the first 20.
        refresh(trending.refreshLayout);
        assertEquals(top, ids(trending.items));
        assertEquals(1, count(trending.items, Banner.class));
        // Row 0 is the banner; tapping it should launch an outside intent with the ad image URL as
        // its data.
        device.item(0, "list");
        device.settle(300);
        assertEquals(Uri.parse(device.server.baseUrl() + "media/ad1.png"), device.outside.get(0).getData());
        // From here, Robolectric makes startActivity fail for intents nothing resolves, so the
        // second tap adds no outside intent and the count stays 1.
        shadowOf(device.app).checkActivities(true);
        device.item(0, "list");
        device.settle(300);
        assertEquals(1, device.outside.size());
    }

    @Test
    public void categoriesOpenVideoListsSortedByDateOrDownloads() throws Exception {
        home();
        device.command("tap categories");
        device.command("tap Music");
        CategoryVideoListActivity music = (CategoryVideoListActivity) device.current();
        assertEquals("Music", music.getSupportActionBar().getTitle());
        // Music sorted by latest: the ids descend, newest first.
        assertEquals(list(27, 23, 20, 16, 10, 6, 2), ids(music.videos));
        device.command("menu downloads");
        assertEquals(list(16, 27, 10, 6, 23, 2, 20), ids(music.videos));
        device.command("menu downloads");
        // Picking the current sort again only shows a toast; the list is not reloaded.
        assertEquals("Already Sorted by Downloads", ShadowToast.getTextOfLatestToast());
        device.command("menu latest");
        assertEquals(list(27, 23, 20, 16, 10, 6, 2), ids(music.videos));
        device.command("back");
        device.command("tap Hindi");
        // The Hindi list comes from the same category screen after going back.
        assertEquals(list(28, 23, 19, 16, 12, 9, 6, 2), ids(((CategoryVideoListActivity) device.current()).videos));
    }

    @Test
    public void categoryListPagesAndSortRestartsPaging() throws Exception {
        // Seven clips posted as user 1 in cid 1 and lid 1; with 28 fixture videos they take ids 29
        // to 35.
        uploadClips(login(), 7);
        home();
        device.command("tap categories");
        device.command("tap English");
        CategoryVideoListActivity english = (CategoryVideoListActivity) device.current();
        // The seven new clips lead the latest-first English list, and the page holds 20 ids.
        assertEquals(list(35, 34, 33, 32, 31, 30, 29, 27, 25, 24, 22, 20, 18, 17, 14, 13, 10, 7, 5, 4), ids(english.videos));
        assertNull(english.videos.get(english.videos.size() - 1));
        device.scroll("list", 40);
        // Scrolling adds one more video, id 1, for 21 in total.
        assertEquals(21, ids(english.videos).size());
        assertEquals(1, (int) ids(english.videos).get(20));
        device.command("menu downloads");
        // Sorted by downloads, the seven new clips fall to the end.
        List<Integer> byDownloads = list(22, 13, 17, 4, 5, 27, 7, 18, 10, 1, 14, 24, 25, 20, 35, 34, 33, 32, 31, 30, 29);
        assertEquals(byDownloads, ids(english.videos));
        device.command("tap movetotop");
        device.command("menu latest");
        // Loads another page under latest before the sort changes again.
        english.adapter.loadMoreListener.onLoadMore();
        device.command("menu downloads");
        // Only the first 20 appear, so changing the sort restarts paging instead of keeping the
        // extra page.
        assertEquals(byDownloads.subList(0, 20), ids(english.videos));
    }

    @Test
    public void searchPagesResultsAndAnEmptyKeywordClears() throws Exception {
        home();
        device.command("tap search");
        SearchActivity search = (SearchActivity) device.current();
        device.command("type search_edit #dance");
        device.command("enter search_edit");
        // "#dance" matches seven videos, all on one page.
        assertEquals(list(28, 24, 19, 15, 12, 8, 3), ids(search.items));
        // "#" alone matches every video, filling a full page with the null marker at the end.
        device.command("type search_edit #");
        device.command("enter search_edit");
        assertEquals(20, ids(search.items).size());
        assertNull(search.items.get(search.items.size() - 1));
        device.scroll("list", 40);
        // After scrolling, all 28 are present, ending with id 1.
        assertEquals(28, ids(search.items).size());
        assertEquals(1, (int) ids(search.items).get(27));
        // A blank keyword clears the results instead of searching.
        device.command("type search_edit  ");
        device.command("enter search_edit");
        assertTrue(search.items.isEmpty());
        search.refreshLayout.setRefreshing(true);
        // A refresh with no keyword still turns the spinner off.
        refresh(search.refreshLayout);
        assertFalse(search.refreshLayout.isRefreshing());
        // Two searches fired before any answer arrives; after settling, only the last keyword's
        // results remain, so the earlier answer does not overwrite them.
        for (String keyword : new String[]{"#", "#dance"}) {
            search.searchEdit.setText(keyword);
            search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        device.settle(1000);
        assertEquals(list(28, 24, 19, 15, 12, 8, 3), ids(search.items));
        device.command("type search_edit zebra");
        device.command("enter search_edit");
        // A keyword with no matches shows a toast.
        assertEquals("No Videos", ShadowToast.getTextOfLatestToast());
    }
}
