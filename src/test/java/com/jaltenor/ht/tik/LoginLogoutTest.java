/*
 * Covers sign-in with a Google account held by the device and sign-out from the settings screen.
 * Sign-in tests add an account with addAccount, which stores an ID token for it, and then tap
 * google_login. Logout tests check the local session, the settings entries and that the server
 * rejects the old token afterwards. myProfile posts the current user id and token, so it reflects
 * whoever is logged in when it is called.
 */
package com.jaltenor.ht.tik;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginLogoutTest extends ProfileAreaBase {

    JSONObject myProfile() throws Exception {
        return post("myprofile.php", "profile_id", device.app.getUserID(), "accessToken", device.app.getAccessToken());
    }

    @Test
    public void deviceAccountLogsInAndTheUploadTapIsReplayed() throws Exception {
        device.addAccount("sam.lee@example.com", "Sam Lee");
        device.launch(new Intent(device.app, MainActivity.class));
        // Tapping upload while logged out opens the login screen first; after login the app goes
        // on to the upload screen, so the first tap is not lost.
        device.command("tap upload");
        assertTrue(device.current() instanceof LoginActivity);
        device.command("tap google_login");
        device.settle(1500);
        assertTrue(device.current() instanceof UploadActivity);
        assertTrue(device.app.isLoggedIn());
        // The stored username is the part of the account's email before the at sign.
        assertEquals("sam.lee", device.app.preferences.getString("username", ""));
        assertEquals("Sam Lee", device.app.preferences.getString("name", ""));
        JSONObject profile = myProfile();
        assertEquals("success", profile.getString("status"));
        assertEquals("sam.lee@example.com", profile.getJSONArray("details").getJSONObject(0).getString("email"));
    }

    @Test
    public void accountWithoutPhotoLogsIn() throws Exception {
        // The false flag leaves the picture claim out of the ID token, so login must work without
        // a photo URL.
        device.addAccount("sam.lee@example.com", "Sam Lee", false);
        openTab("profile");
        device.command("tap login");
        device.command("tap google_login");
        device.settle(1500);
        assertTrue(device.app.isLoggedIn());
    }

    @Test
    public void withoutAccountLoginSaysSoAndStays() throws Exception {
        openTab("profile");
        device.command("tap login");
        device.command("tap google_login");
        // With no account on the device, the login screen stays up with a toast and no session is
        // kept.
        assertEquals("No Google account on this device", ShadowToast.getTextOfLatestToast());
        assertTrue(device.current() instanceof LoginActivity);
        assertFalse(device.app.isLoggedIn());
    }

    @Test
    public void logoutClearsSessionAndTheTokenIsDead() throws Exception {
        login();
        openTab("profile");
        device.command("tap settings");
        // Opening Upload Videos from settings shows the logged-in menu has that entry before
        // logout removes it.
        device.command("tap Upload Videos");
        assertTrue(device.current() instanceof UploadActivity);
        device.command("back");
        // The user id and token are copied before logout, since logout clears them from the app.
        String user = device.app.getUserID(), token = device.app.getAccessToken();
        device.command("tap logout");
        assertEquals("Logged out Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(device.app.isLoggedIn());
        assertNull(device.find("logout"));
        assertNull(device.find("upload_videos"));
        // Rate stays, since it is shown whether or not a user is logged in.
        assertNotNull(device.find("rate"));
        device.command("back");
        assertNotNull(device.find("Log in to see your profile and upload videos"));
        // The server answers the old token with status logout, so the session ended on the server
        // too, not only on the device.
        assertEquals("logout", post("myprofile.php", "profile_id", user, "accessToken", token).getString("status"));
    }

    @Test
    public void logoutReplyAfterTheSettingsScreenClosedStillLogsOut() throws Exception {
        login();
        openTab("profile");
        device.command("tap settings");
        // device.tap runs no settle, so the settings screen is finished before the logout reply
        // arrives. The settle then lets the reply land with no settings screen left.
        device.tap(device.find("logout"));
        device.current().finish();
        device.settle(1000);
        assertFalse(device.app.isLoggedIn());
        assertTrue(device.current() instanceof MainActivity);
    }
}
