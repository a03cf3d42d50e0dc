package com.jaltenor.ht.tik;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.feed.model.User;
import phone.Device;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class PeopleTest {
    Device device;

    @Before
    public void start() throws Exception {
        device = new Device(new PrintStream(OutputStream.nullOutputStream()));
    }

    @After
    public void stop() {
        device.server.stop();
    }

    static JSONObject post(Device device, String api, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2)
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(device.server.baseUrl() + "api/" + api).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes());
        return new JSONObject(new String(c.getInputStream().readAllBytes()));
    }

    /** Logs in on the server and stores the session as LoginActivity does; returns the user id. */
    static String login(Device device, String email) throws Exception {
        JSONObject answer = post(device, "login.php", "email", email, "login_type", "google");
        device.app.preferences.edit().putString("user_id", answer.getString("user_id"))
                .putString("accessToken", answer.getString("accessToken")).commit();
        return answer.getString("user_id");
    }

    boolean follows(String viewer, String profile) throws Exception {
        return post(device, "following_status.php", "userid", viewer, "profile_id", profile).getBoolean("follow");
    }

    TextView follow(int row) {
        RecyclerView list = (RecyclerView) device.find("list");
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.follow);
    }

    String text(String name) {
        return ((TextView) device.find(name)).getText().toString();
    }

    List<String> ids(List<User> users) {
        List<String> ids = new ArrayList<>();
        for (User user : users) ids.add(user == null ? null : user.id);
        return ids;
    }

    @Test
    public void profileShowsAndTogglesFollow() throws Exception {
        login(device, "priya.nair@example.com");
        device.launch(new Intent(device.app, UserProfileActivity.class).putExtra("userid", "1"));
        UserProfileActivity profile = (UserProfileActivity) device.current();
        assertEquals("Maya Rivers", text("name"));
        assertEquals("3", text("followers").trim());
        assertEquals(7, profile.items.size());
        assertEquals("Follow", text("edit_profile"));
        device.command("tap edit_profile");
        device.command("back");
        assertEquals("Following", text("edit_profile"));
        assertTrue(follows("5", "1"));
        device.command("tap edit_profile");
        assertEquals("Follow", text("edit_profile"));
        assertFalse(follows("5", "1"));
        device.command("tap followers_layout");
        FollowersActivity followers = (FollowersActivity) device.current();
        assertEquals(List.of("4", "3", "2"), ids(followers.users));
    }

    @Test
    public void loginFromAProfileShowsTheFollowState() throws Exception {
        device.addAccount("priya.nair@example.com", "Priya Nair");
        device.launch(new Intent(device.app, UserProfileActivity.class).putExtra("userid", "3"));
        assertEquals("Login to follow", text("edit_profile"));
        device.command("tap edit_profile");
        device.command("tap google_login");
        assertTrue(device.current() instanceof UserProfileActivity);
        assertEquals("Following", text("edit_profile"));
    }

    @Test
    public void followersListFollowsFromItsRows() throws Exception {
        login(device, "priya.nair@example.com");
        device.launch(new Intent(device.app, FollowersActivity.class).putExtra("followers", true).putExtra("userid", "1"));
        assertEquals(List.of("4", "3", "2"), ids(((FollowersActivity) device.current()).users));
        assertEquals("Following", follow(1).getText().toString());
        assertEquals("Follow", follow(0).getText().toString());
        device.tap(follow(0));
        device.settle(700);
        assertEquals("Following", follow(0).getText().toString());
        assertTrue(follows("5", "4"));
        device.launch(new Intent(device.app, FollowersActivity.class).putExtra("followers", false).putExtra("userid", "1"));
        assertEquals(List.of("3", "2"), ids(((FollowersActivity) device.current()).users));
    }

    @Test
    public void discoverPeopleFollowsAndOpensProfiles() throws Exception {
        login(device, "priya.nair@example.com");
        device.launch(new Intent(device.app, DiscoverPeopleActivity.class));
        assertEquals(List.of("1", "2", "4"), ids(((DiscoverPeopleActivity) device.current()).people));
        device.tap(follow(0));
        device.settle(700);
        assertEquals("Following", follow(0).getText().toString());
        assertTrue(follows("5", "1"));
        device.command("item 0 list");
        assertTrue(device.current() instanceof UserProfileActivity);
        assertEquals("Following", text("edit_profile"));
    }

    @Test
    public void followersListPagesByStartId() throws Exception {
        for (int i = 0; i < 23; i++) {
            JSONObject fan = post(device, "login.php", "email", "fan" + i + "@example.com");
            post(device, "followunfollow.php", "userid", fan.getString("user_id"), "profile_id", "3",
                    "accessToken", fan.getString("accessToken"));
        }
        login(device, "maya.rivers@example.com");
        device.launch(new Intent(device.app, FollowersActivity.class).putExtra("followers", true).putExtra("userid", "3"));
        FollowersActivity followers = (FollowersActivity) device.current();
        assertEquals(21, followers.users.size());
        assertNull(followers.users.get(20));
        device.command("scroll 30 list");
        List<String> expected = new ArrayList<>();
        for (int id = 28; id >= 6; id--) expected.add("" + id);
        expected.add("5");
        expected.add("1");
        assertEquals(expected, ids(followers.users));
    }

    @Test
    public void followErrorsLeaveTheButtonUsable() throws Exception {
        login(device, "priya.nair@example.com");
        device.launch(new Intent(device.app, UserProfileActivity.class).putExtra("userid", "1"));
        String server = device.app.baseUrl;
        device.app.baseUrl = "http://127.0.0.1:1/";
        device.command("tap edit_profile");
        device.command("back");
        assertTrue(device.find("edit_profile").isEnabled());
        assertEquals("Follow", text("edit_profile"));
        assertFalse(follows("5", "1"));

        device.app.baseUrl = server;
        device.app.preferences.edit().putString("accessToken", "stale").commit();
        device.command("tap edit_profile");
        assertTrue(device.find("edit_profile").isEnabled());
        assertEquals("You are logged out. Please login again", ShadowToast.getTextOfLatestToast());
        assertFalse(device.app.isLoggedIn());
        assertFalse(follows("5", "1"));

        login(device, "priya.nair@example.com");
        device.launch(new Intent(device.app, DiscoverPeopleActivity.class));
        device.app.baseUrl = "http://127.0.0.1:1/";
        device.tap(follow(0));
        device.settle(700);
        assertTrue(follow(0).isEnabled());
        assertEquals("Follow", follow(0).getText().toString());
        device.app.baseUrl = server;
        device.launch(new Intent(device.app, FollowersActivity.class).putExtra("followers", true).putExtra("userid", "1"));
        device.app.baseUrl = "http://127.0.0.1:1/";
        device.tap(follow(0));
        device.settle(700);
        assertTrue(follow(0).isEnabled());
        assertEquals("Follow", follow(0).getText().toString());
    }
}
