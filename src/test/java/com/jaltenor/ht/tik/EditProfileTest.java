/*
 * Drives the edit-profile screen through the device and checks each result both on screen and on
 * the server. The server side is read back through stored(). Each test first reaches the screen
 * with openFromProfile, which logs user 1 in and returns the access token kept in the token field.
 * stored() posts that token, so it only works after that call. The tests cover a saved edit, field
 * checks that block the save, and a photo pick that ends in a square upload.
 */
package com.jaltenor.ht.tik;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import phone.RealMediaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@Config(shadows = RealMediaStore.class)
public class EditProfileTest extends ProfileAreaBase {
    /**
     * Access token from openFromProfile; it stays null until a test assigns it, and stored() sends
     * it with every profile read.
     */
    String token;

    /**
     * Reads profile 1 as the server holds it now: the first entry of the details array from
     * profileforedit.php, so each call sees the latest saved values.
     */
    JSONObject stored() throws Exception {
        return post("profileforedit.php", "profile_id", "1", "accessToken", token).getJSONArray("details").getJSONObject(0);
    }

    @Test
    public void loadsUpdatesOnServerAndProfileShowsIt() throws Exception {
        token = openFromProfile("edit_profile", EditProfileActivity.class);
        assertEquals("Maya Rivers", text("name"));
        assertEquals("mayarivers", text("username"));
        assertEquals("maya.rivers@example.com", text("email"));
        assertEquals("9876543210", text("phone"));
        // Gender is read as the checked button id of the group, so the stored gender must select
        // the female radio button.
        assertEquals(R.id.female, ((RadioGroup) device.find("gender")).getCheckedRadioButtonId());
        device.command("type name Maya Rose");
        device.command("type bio Sunsets only");
        device.command("tap update");
        // A saved update closes the edit screen and returns to the main screen. The name and bio
        // read from the screen afterwards come from the profile tab, which shows it picked up the
        // change.
        assertTrue(device.current() instanceof MainActivity);
        assertEquals("Maya Rose", stored().getString("name"));
        assertEquals("Sunsets only", stored().getString("bio"));
        assertEquals("Maya Rose", text("name"));
        assertEquals("Sunsets only", text("bio"));
    }

    @Test
    public void fieldChecksStopTheUpdate() throws Exception {
        token = openFromProfile("edit_profile", EditProfileActivity.class);
        // Each row holds the field to type into, a bad value, the field expected to carry the
        // error, and the error text. Both email rows must fail, one for a missing dot in the
        // domain and one for a space.
        String[][] cases = {{"name", "", "name", "Enter Name"}, {"phone", "12345", "phone", "Invalid Phone Number"},
                {"email", "maya@example", "email", "Invalid Email ID"}, {"email", "maya rivers@example.com", "email", "Invalid Email ID"}};
        for (String[] c : cases) {
            // The prior value is put back at the end of each pass. Otherwise a leftover bad value
            // could fail first, and later rows would not reach the check they test.
            String before = text(c[0]);
            device.command("type " + c[0] + " " + c[1]);
            device.command("tap update");
            // Staying on the edit screen shows the update was refused; the server values checked
            // after the loop confirm nothing was saved.
            assertTrue(device.current() instanceof EditProfileActivity);
            // getError returns a CharSequence, so String.valueOf turns it into text; a missing
            // error becomes "null" and fails the compare.
            assertEquals(c[3], String.valueOf(((EditText) device.find(c[2])).getError()));
            device.command("type " + c[0] + " " + before);
        }
        assertEquals("Maya Rivers", stored().getString("name"));
        assertEquals("9876543210", stored().getString("mobile"));
    }

    @Test
    public void newPhotoIsPickedCroppedSquareAndUploaded() throws Exception {
        token = openFromProfile("edit_profile", EditProfileActivity.class);
        // The photo URL before the change, compared afterwards to show the upload replaced it.
        String before = stored().getString("photo_url");
        File png = File.createTempFile("photo", ".png");
        // A 500 by 800 bitmap filled with one colour and written to a temp PNG, so the pick hands
        // over a real image that is taller than wide.
        Bitmap tall = Bitmap.createBitmap(500, 800, Bitmap.Config.ARGB_8888);
        tall.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(png)) {
            tall.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        device.command("tap change_photo");
        // pick answers the picker that change_photo opened with this file's URI; it throws if
        // nothing is waiting for a result.
        device.pick(png.getPath());
        device.settle(1500);
        assertEquals("Profile pic updated", ShadowToast.getTextOfLatestToast());
        String after = stored().getString("photo_url");
        assertNotEquals(before, after);
        // The uploaded image is fetched from its new URL. A 500 by 500 result shows the 500 by 800
        // source came out square at its width of 500.
        Bitmap uploaded = BitmapFactory.decodeStream(new URL(after).openStream());
        assertEquals(500, uploaded.getWidth());
        assertEquals(500, uploaded.getHeight());
        png.delete();
    }
}
