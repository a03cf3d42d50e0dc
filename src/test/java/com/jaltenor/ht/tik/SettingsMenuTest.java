/*
 * Checks the settings screen for a logged-out user: which entries are hidden, what each entry
 * sends to other apps, which in-app pages it opens, and that recreating the screen keeps a single
 * fragment. Intents meant for other apps are read from device.outside, where the device keeps each
 * intent it could not match to an app class.
 */
package com.jaltenor.ht.tik;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingsMenuTest extends ProfileAreaBase {

    /**
     * Taps the named entry and returns the last intent sent outside the app; the command's settle
     * runs first, so the intent is already recorded.
     */
    Intent outside(String tap) throws Exception {
        device.command("tap " + tap);
        List<Intent> sent = device.outside;
        return sent.get(sent.size() - 1);
    }

    @Test
    public void menuItemsOpenTheirPagesAndApps() throws Exception {
        device.launch(new Intent(device.app, MainActivity.class));
        device.command("tap settings");
        assertTrue(device.current() instanceof SettingsActivity);
        // Without a login the logout and upload entries are not shown, so find returns null.
        assertNull(device.find("logout"));
        assertNull(device.find("upload_videos"));

        Intent rate = outside("rate");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.jaltenor.ht.tik", rate.getDataString());
        // More apps opens a market-scheme link rather than a web page.
        assertEquals("market", outside("moreapps").getData().getScheme());
        Intent share = outside("shareapp");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.jaltenor.ht.tik"));
        // Suggestion brings up contact choices; Mail us sends an intent that wraps the mail intent
        // in EXTRA_INTENT, which is read back here.
        device.command("tap suggestion");
        Intent mail = outside("Mail us").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The scheme-specific part of a mailto URI is the recipient.
        assertEquals("feedback@demo-publisher.example", mail.getData().getSchemeSpecificPart());
        assertEquals("HT Video Status Suggestion", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        String[][] legal = {{"dmca_copyright", "DMCA Policy"}, {"privacy_policy", "Privacy Policy"}, {"terms", "Terms and Conditions"}};
        // Each legal page opens the same LegalActivity, told apart only by its action bar title;
        // back returns to settings for the next row.
        for (String[] page : legal) {
            device.command("tap " + page[0]);
            assertTrue(device.current() instanceof LegalActivity);
            assertEquals(page[1], ((AppCompatActivity) device.current()).getSupportActionBar().getTitle());
            device.command("back");
        }
        device.command("tap content_preference");
        assertTrue(device.current() instanceof LanguageSelectionActivity);
    }

    @Test
    public void turningThePhoneKeepsOneMenu() {
        // recreate stands in for a rotation. Exactly one fragment afterwards means the menu
        // fragment was not added again on top of the restored one.
        SettingsActivity turned = Robolectric.buildActivity(SettingsActivity.class).setup().recreate().get();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
    }
}
