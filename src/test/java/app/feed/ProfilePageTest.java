/*
 * Covers the profile tab: the signed-out prompt, the signed-in header values and video list,
 * deleting a video, header buttons opening people lists, the count formatter, a stale token
 * clearing the session, and paging with a load footer. It leans on helpers inherited from
 * ProfileAreaBase for tabs, rows and server counts.
 */
package app.feed;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltenor.ht.tik.App;
import com.jaltenor.ht.tik.MainActivity;
import com.jaltenor.ht.tik.R;
import com.jaltenor.ht.tik.ProfileAreaBase;

import app.feed.ui.VideoListAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ProfilePageTest extends ProfileAreaBase {

    /**
     * Delete asks for confirmation first; the settle lets that dialog appear before Yes is tapped.
     */
    void deleteFirstVideo() throws Exception {
        device.tap(inRow(0, R.id.delete));
        device.settle(700);
        device.command("tap Yes");
    }

    @Test
    public void ownProfileShowsCountsAndVideosAndDeletesOne() throws Exception {
        openTab("profile");
        assertNotNull(device.find("Log in to see your profile and upload videos"));
        login();
        // Leaving the tab and coming back after login makes the profile load with the session.
        tab("home");
        tab("profile");
        assertNull(device.find("login"));
        assertEquals("Maya Rivers", text("name"));
        assertEquals("@mayarivers", text("username"));
        assertEquals("Travel clips and sunsets #travel", text("bio"));
        assertEquals("7 Videos", text("photos"));
        // The counts carry surrounding whitespace, hence the trim.
        assertEquals("3", text("followers").trim());
        assertEquals("2", text("following").trim());
        // The downloads count goes through the thousands formatter and reads "7.5k".
        assertEquals("7.5k", text("downloads"));
        RecyclerView list = (RecyclerView) device.find("list");
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Island ferry ride #travel", ((TextView) inRow(0, R.id.title)).getText().toString());
        deleteFirstVideo();
        assertEquals("Video Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(6, list.getAdapter().getItemCount());
        // The server's own count drops too, not just the adapter's.
        assertEquals(6, myVideos());
    }

    @Test
    public void headerButtonsOpenTheirScreens() throws Exception {
        login();
        openTab("profile");
        // Each case: view to tap, expected action bar title, and whether Tom Baker appears in that
        // list.
        String[][] cases = {{"discover_people", "Discover People", "true"}, {"followers_layout", "Followers", "true"},
                {"following_layout", "Following", "false"}};
        for (String[] c : cases) {
            device.command("tap " + c[0]);
            assertEquals(c[1], ((AppCompatActivity) device.current()).getSupportActionBar().getTitle());
            // The title doubles as the failure message, naming the case.
            assertEquals(c[1], Boolean.parseBoolean(c[2]), device.find("Tom Baker") != null);
            device.command("back");
            assertTrue(device.current() instanceof MainActivity);
        }
    }

    @Test
    public void formatCountAbbreviatesThousands() {
        ProfileFragment profile = new ProfileFragment();
        // Zero gives "0", while 999 gives "999" with a trailing space.
        assertEquals("0", profile.formatCount(0, 0));
        assertEquals("999 ", profile.formatCount(999, 999));
        // 1500 gives "1.5k"; 12345 gives "12k" with no decimal.
        assertEquals("1.5k", profile.formatCount(1500, 1500));
        assertEquals("12k", profile.formatCount(12345, 12345));
    }

    @Test
    public void staleTokenAnswerClearsTheSession() throws Exception {
        String token = login();
        openTab("profile");
        // Logging out on the server makes the token stale while the app still believes it is
        // signed in.
        post("logout.php", "id", "1", "accessToken", token);
        deleteFirstVideo();
        // The delete answer reports the stale token; the app drops its session and the video
        // stays, seven in all.
        assertEquals("You are logged out. Please login again", ShadowToast.getTextOfLatestToast());
        assertFalse(App.instance.isLoggedIn());
        assertEquals(7, myVideos());
        // Edit profile now finds no session and shows the main screen with its login control.
        device.command("tap edit_profile");
        assertTrue(device.current() instanceof MainActivity);
        assertNotNull(device.find("login"));
    }

    @Test
    public void fullPageKeepsFooterUntilTheNextPageIsEmpty() throws Exception {
        // 19 uploads plus the 7 existing videos make 26 rows, and a load footer at index 26 brings
        // the count to 27.
        uploadClips(login(), 19);
        openTab("profile");
        RecyclerView list = (RecyclerView) device.find("list");
        assertEquals(27, list.getAdapter().getItemCount());
        assertEquals(VideoListAdapter.ITEM_LOAD, list.getAdapter().getItemViewType(26));
        // Scrolling twice asks for exactly one more page.
        assertEquals(1, pagesAskedScrollingTwice());
        device.settle(700);
        // That page is empty, so the footer goes and 26 rows remain.
        assertEquals(26, list.getAdapter().getItemCount());
        assertNull(device.find("add_photos"));
    }
}
