/*
 * Exercises following: the profile's follow button, the followers and following lists, discover
 * people and paging of a long follower list. State is checked on screen and on the server, where
 * follows asks following_status.php whether one user follows another. Most tests log in as the
 * user with id 5, so follows("5", x) tracks that viewer. The screen size is fixed so lists lay out
 * a known number of rows.
 */
package com.jaltenor.ht.tik;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.feed.DeviceTest;
import app.feed.model.User;

@Config(qualifiers = "w360dp-h800dp")
public class PeopleTest extends DeviceTest {

    /**
     * Posts the viewer and profile ids and reads the follow boolean from the reply; no access
     * token is sent.
     */
    boolean follows(String viewer, String profile) throws Exception {
        return post("following_status.php", "userid", viewer, "profile_id", profile).getBoolean("follow");
    }

    /**
     * The follow button inside the row at this adapter position, found through inRow.
     */
    TextView follow(int row) {
        return inRow(row, R.id.follow);
    }

    /**
     * Maps users to their ids and keeps null entries as null, so a list's placeholder row shows up
     * in the compared list.
     */
    List<String> ids(List<User> users) {
        List<String> ids = new ArrayList<>();
        for (User user : users) ids.add(user == null ? null : user.id);
        return ids;
    }

    @Test
    public void profileShowsAndTogglesFollow() throws Exception {
        login("priya.nair@example.com");
        device.launch(new Intent(device.app, UserProfileActivity.class).putExtra("userid", "1"));
        UserProfileActivity profile = (UserProfileActivity) device.current();
        assertEquals("Maya Rivers", text("name"));
        assertEquals("3", text("followers").trim());
        // Seven items, the same seven videos that myVideos reports for user 1 in the upload tests.
        assertEquals(7, profile.items.size());
        // On another user's profile the edit_profile button serves as the follow button, so its
        // text shows the follow state.
        assertEquals("Follow", text("edit_profile"));
        device.command("tap edit_profile");
        device.command("back");
        assertEquals("Following", text("edit_profile"));
        assertTrue(follows("5", "1"));
        device.command("tap edit_profile");
        assertEquals("Follow", text("edit_profile"));
        assertFalse(follows("5", "1"));
        // The followers list shows ids 4, 3 and 2 in descending order; 5 is absent again because
        // the second tap unfollowed.
        device.command("tap followers_layout");
        FollowersActivity followers = (FollowersActivity) device.current();
        assertEquals(List.of("4", "3", "2"), ids(followers.users));
    }

    @Test
    public void profileAsksForTheNextPageOnceWhileItIsOnItsWay() throws Exception {
        // Nineteen extra clips give user 1 a further page to load. The test expects a single page
        // request across two scrolls, so a scroll made while a request is pending must not ask
        // again.
        uploadClips(login(), 19);
        device.launch(new Intent(device.app, UserProfileActivity.class).putExtra("userid", "1"));
        assertEquals(27, ((UserProfileActivity) device.current()).items.size());
        assertEquals(1, pagesAskedScrollingTwice());
    }

    @Test
    public void loginFromAProfileShowsTheFollowState() throws Exception {
        device.addAccount("priya.nair@example.com", "Priya Nair");
        device.launch(new Intent(device.app, UserProfileActivity.class).putExtra("userid", "3"));
        // Logged out, the button reads Login to follow. After the tap and google_login, the test
        // expects to be back on this profile with the button reading Following.
        assertEquals("Login to follow", text("edit_profile"));
        device.command("tap edit_profile");
        device.command("tap google_login");
        assertTrue(device.current() instanceof UserProfileActivity);
        assertEquals("Following", text("edit_profile"));
    }

    @Test
    public void followersListFollowsFromItsRows() throws Exception {
        login("priya.nair@example.com");
        device.launch(new Intent(device.app, FollowersActivity.class).putExtra("followers", true).putExtra("userid", "1"));
        assertEquals(List.of("4", "3", "2"), ids(((FollowersActivity) device.current()).users));
        // The rows follow ids 4, 3 and 2. Row 1 is user 3, whom the viewer already follows, and
        // row 0 is user 4, not yet followed.
        assertEquals("Following", follow(1).getText().toString());
        assertEquals("Follow", follow(0).getText().toString());
        device.tap(follow(0));
        // device.tap runs no settle, so settle(700) lets the follow request finish before the
        // label is read.
        device.settle(700);
        assertEquals("Following", follow(0).getText().toString());
        assertTrue(follows("5", "4"));
        // With followers false, the same screen lists whom user 1 follows: users 3 and 2.
        device.launch(new Intent(device.app, FollowersActivity.class).putExtra("followers", false).putExtra("userid", "1"));
        assertEquals(List.of("3", "2"), ids(((FollowersActivity) device.current()).users));
    }

    @Test
    public void discoverPeopleFollowsAndOpensProfiles() throws Exception {
        login("priya.nair@example.com");
        device.launch(new Intent(device.app, DiscoverPeopleActivity.class));
        // Discover lists users 1, 2 and 4. Row 0 is user 1, so the follow from that row is checked
        // with follows("5", "1").
        assertEquals(List.of("1", "2", "4"), ids(((DiscoverPeopleActivity) device.current()).people));
        device.tap(follow(0));
        device.settle(700);
        assertEquals("Following", follow(0).getText().toString());
        assertTrue(follows("5", "1"));
        // Tapping row 0 opens that user's profile, where the button already shows the follow made
        // in the list.
        device.command("item 0 list");
        assertTrue(device.current() instanceof UserProfileActivity);
        assertEquals("Following", text("edit_profile"));
    }

    @Test
    public void followersListPagesByStartId() throws Exception {
        // Twenty-three new accounts log in through login.php, and each follows user 3 with its own
        // token, so user 3 ends up with more followers than one page holds.
        for (int i = 0; i < 23; i++) {
            JSONObject fan = post("login.php", "email", "fan" + i + "@example.com");
            post("followunfollow.php", "userid", fan.getString("user_id"), "profile_id", "3",
                    "accessToken", fan.getString("accessToken"));
        }
        login();
        device.launch(new Intent(device.app, FollowersActivity.class).putExtra("followers", true).putExtra("userid", "3"));
        FollowersActivity followers = (FollowersActivity) device.current();
        // The first page holds 20 users plus a null at index 20, the row that stands for the page
        // still to load.
        assertEquals(21, followers.users.size());
        assertNull(followers.users.get(20));
        // Position 30 lies past the end, so the list scrolls until it cannot move further, loading
        // the rest on the way.
        device.command("scroll 30 list");
        List<String> expected = new ArrayList<>();
        // The fans received ids 6 to 28 in join order and are listed from 28 down, followed by the
        // earlier followers 5 and 1. That makes 25 ids, and no trailing null means the last page
        // ended the list.
        for (int id = 28; id >= 6; id--) expected.add("" + id);
        expected.add("5");
        expected.add("1");
        assertEquals(expected, ids(followers.users));
    }

    @Test
    public void followErrorsLeaveTheButtonUsable() throws Exception {
        login("priya.nair@example.com");
        device.launch(new Intent(device.app, UserProfileActivity.class).putExtra("userid", "1"));
        // Port 1 on the loopback address makes follow requests fail to connect; the real base URL
        // is kept so it can be restored.
        String server = device.app.baseUrl;
        device.app.baseUrl = "http://127.0.0.1:1/";
        device.command("tap edit_profile");
        device.command("back");
        // After the failed request the button must be enabled again and still read Follow, and the
        // server must hold no follow.
        assertTrue(device.find("edit_profile").isEnabled());
        assertEquals("Follow", text("edit_profile"));
        assertFalse(follows("5", "1"));

        device.app.baseUrl = server;
        // With a stale token the server refuses the follow. The app then logs out with the
        // logged-out toast and leaves the button enabled.
        device.app.preferences.edit().putString("accessToken", "stale").commit();
        device.command("tap edit_profile");
        assertTrue(device.find("edit_profile").isEnabled());
        assertEquals("You are logged out. Please login again", ShadowToast.getTextOfLatestToast());
        assertFalse(device.app.isLoggedIn());
        assertFalse(follows("5", "1"));

        // Logging in again restores a valid session before the list screens repeat the connection
        // failure on their row buttons.
        login("priya.nair@example.com");
        device.launch(new Intent(device.app, DiscoverPeopleActivity.class));
        device.app.baseUrl = "http://127.0.0.1:1/";
        device.tap(follow(0));
        device.settle(700);
        assertTrue(follow(0).isEnabled());
        assertEquals("Follow", follow(0).getText().toString());
        device.app.baseUrl = server;
        // baseUrl is restored so the followers list can load, then broken again only for the
        // follow tap.
        device.launch(new Intent(device.app, FollowersActivity.class).putExtra("followers", true).putExtra("userid", "1"));
        device.app.baseUrl = "http://127.0.0.1:1/";
        device.tap(follow(0));
        device.settle(700);
        assertTrue(follow(0).isEnabled());
        assertEquals("Follow", follow(0).getText().toString());
    }
}
