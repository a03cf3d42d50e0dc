/*
 * Drives the vertical video player opened by openPlayer: which row holds the single shared player,
 * precaching through the app's proxy server, tap to pause, swiping between pages, hashtag spans in
 * descriptions, profile and share taps, an ad dialog on every eighth page, loading more videos,
 * and recreation keeping one player fragment.
 */
package app.feed;

import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jaltenor.ht.tik.DownloadActivity;
import com.jaltenor.ht.tik.R;
import com.jaltenor.ht.tik.UserProfileActivity;
import com.jaltenor.ht.tik.VideoPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import app.feed.model.VideoItem;
import app.text.hashtag.HashtagSpan;

import static org.junit.Assert.*;

public class PlayerTest extends DeviceTest {

    View row(VideoFragment player, int position) {
        // Returns null for positions that are not laid out, so callers ask only for the current
        // row.
        return player.layoutManager.findViewByPosition(position);
    }

    void swipe(VideoFragment player) {
        RecyclerView list = player.views.list;
        // Scrolling by one full list height moves to the next full-screen row.
        list.scrollBy(0, list.getHeight());
    }

    @Test
    public void playsTheTappedVideoPrecachesTheNextAndPausesOnTap() throws Exception {
        VideoFragment player = openPlayer();
        VideoItem first = player.videos.get(0);
        assertEquals(28, first.id);
        // One player instance moves to whichever row is current; assertSame checks identity, not
        // equality.
        assertSame(player.player, ((PlayerView) row(player, 0).findViewById(R.id.playerview)).getPlayer());
        assertEquals(Player.STATE_READY, player.player.getPlaybackState());
        assertEquals(Player.REPEAT_MODE_ALL, player.player.getRepeatMode());
        assertTrue(player.player.getPlayWhenReady());
        assertEquals(View.GONE, player.views.bufferProgress.getVisibility());
        // Both the playing video and the next are cached through the proxy, so the next swipe can
        // start from the cache.
        assertTrue(device.app.getProxyServer().isCached(first.videoUrl));
        assertTrue(device.app.getProxyServer().isCached(player.videos.get(1).videoUrl));

        Spanned desc = (Spanned) ((TextView) row(player, 0).findViewById(R.id.desc_txt)).getText();
        HashtagSpan[] tags = desc.getSpans(0, desc.length(), HashtagSpan.class);
        assertTrue(tags.length > 0);
        for (HashtagSpan tag : tags) {
            // Every span must cover "#dance", so the first video's description tags only that
            // word.
            assertEquals("#dance", desc.subSequence(desc.getSpanStart(tag), desc.getSpanEnd(tag)).toString());
        }

        device.tap(row(player, 0).findViewById(R.id.playerview));
        device.settle(700);
        // A tap on the player view turns play-when-ready off.
        assertFalse(player.player.getPlayWhenReady());

        swipe(player);
        // Right after a swipe the buffer spinner shows, and it hides once the new source has
        // settled.
        assertEquals(View.VISIBLE, player.views.bufferProgress.getVisibility());
        device.settle(1500);
        assertEquals(View.GONE, player.views.bufferProgress.getVisibility());
        assertSame(player.player, ((PlayerView) row(player, 1).findViewById(R.id.playerview)).getPlayer());
        // The pause does not carry over: the new row plays.
        assertTrue(player.player.getPlayWhenReady());

        // Name and picture both open the uploader's profile with uploadedBy as the userid extra;
        // back returns to the player for the next case.
        for (int id : new int[]{R.id.username, R.id.profile_pic_layout}) {
            device.tap(row(player, 1).findViewById(id));
            device.settle(1500);
            assertTrue(device.current() instanceof UserProfileActivity);
            assertEquals(player.videos.get(1).uploadedBy, device.current().getIntent().getStringExtra("userid"));
            device.command("back");
        }
        // The share layout opens the download screen for the current video.
        device.tap(row(player, 1).findViewById(R.id.shared_layout));
        device.settle(1000);
        assertTrue(device.current() instanceof DownloadActivity);
        assertEquals(player.videos.get(1).id, ((DownloadActivity) device.current()).videoInfo.id);
    }

    @Test
    public void pagingShowsAnAdEveryEighthItemAndLoadsMoreNearTheEnd() throws Exception {
        VideoFragment player = openPlayer();
        int ads = 1;
        for (int page = 1; page <= 17; page++) {
            swipe(player);
            device.settle(300);
            boolean ad = ShadowDialog.getLatestDialog().isShowing();
            // Over 17 swipes the ad dialog shows on pages 8 and 16 only; back dismisses it so the
            // next swipe reaches the list.
            assertEquals("page " + page, page % 8 == 0, ad);
            if (ad) device.command("back");
        }
        assertEquals(17, player.position);
        assertEquals(25, player.videos.size());
        // The adapter count equals the video count, so ads are dialogs rather than rows.
        assertEquals(25, player.adapter.getItemCount());
        // Index 20, the first after the first twenty, holds id 8, so the page loaded near the end
        // was appended after them.
        assertEquals(8, player.videos.get(20).id);
    }

    @Test
    public void turningThePhoneKeepsOnePlayer() throws Exception {
        openPlayer();
        // Recreating the activity, as a rotation does, must leave exactly one VideoFragment, and
        // it must be the activity's own field.
        ActivityController<VideoPlayActivity> turned = Robolectric.buildActivity(VideoPlayActivity.class).setup().recreate();
        device.settle(500);
        assertEquals(List.of(turned.get().videoFragment), turned.get().getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof VideoFragment).collect(Collectors.toList()));
    }

}
