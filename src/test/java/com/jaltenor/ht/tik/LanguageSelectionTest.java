/*
 * Checks the language choice screen. The splash screen must send a first-run user to it, a saved
 * choice must land in both the app and the local database, and an empty choice must be refused.
 * Ticks are read from the end-side compound drawable of each language's text view.
 */
package com.jaltenor.ht.tik;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.feed.DeviceTest;
import app.feed.LanguageDbAdapter;

public class LanguageSelectionTest extends DeviceTest {

    @Test
    public void opensOnFirstRunAndSavesTheChoice() throws Exception {
        // With no saved language, the 2.5 s wait lets the splash screen move on to language
        // selection.
        device.launch(new Intent(device.app, SplashActivity.class));
        device.command("wait 2500");
        assertTrue(device.current() instanceof LanguageSelectionActivity);
        // All three languages start ticked, so tapping English and Spanish unticks them and leaves
        // only Hindi, whose id is 2.
        device.command("tap English");
        device.command("tap Spanish");
        device.command("tap set");
        assertTrue(device.current() instanceof MainActivity);
        assertEquals("2", device.app.getLanguages());
        // The choice is also read back through the database adapter; its helper is closed
        // afterwards so the open database does not carry over.
        LanguageDbAdapter saved = new LanguageDbAdapter(device.app).open();
        assertEquals("2", saved.getLanguageIds());
        saved.helper.close();
        // With a choice saved, a new launch of the main screen stays there instead of returning to
        // selection.
        device.launch(new Intent(device.app, MainActivity.class));
        device.command("wait 2500");
        assertTrue(device.current() instanceof MainActivity);
    }

    boolean checked(String language) {
        // Index 2 of getCompoundDrawables is the end-side drawable; a tick shows as a drawable
        // there, and null means unticked.
        return ((TextView) device.find(language)).getCompoundDrawables()[2] != null;
    }

    @Test
    public void needsOneLanguageAndShowsTheSavedChoice() throws Exception {
        device.launch(new Intent(device.app, LanguageSelectionActivity.class));
        assertTrue(checked("English") && checked("Hindi") && checked("Spanish"));
        device.command("tap English");
        device.command("tap Hindi");
        device.command("tap Spanish");
        // With all three unticked, set is refused with a toast: the language list stays empty and
        // language_updated stays false.
        device.command("tap set");
        assertEquals("Select atleast one language", ShadowToast.getTextOfLatestToast());
        assertTrue(device.current() instanceof LanguageSelectionActivity);
        assertEquals("", device.app.getLanguages());
        assertFalse(device.app.preferences.getBoolean("language_updated", false));
        device.command("tap Spanish");
        device.command("tap English");
        device.command("tap set");
        // English and Spanish are ids 1 and 3, joined in list order rather than tap order.
        assertEquals("1,3", device.app.getLanguages());
        device.app.languageList = null; // as after a restart: the list comes from the server again
        device.launch(new Intent(device.app, LanguageSelectionActivity.class));
        // After the cached list is cleared, the ticks must come from the saved choice, not the
        // all-ticked start.
        assertTrue(checked("English") && !checked("Hindi") && checked("Spanish"));
    }
}
