/*
 * Checks the report form's order of checks: description, then name, then email format, then a
 * chosen reason, each stopping the submit before anything is sent. It also shows a signed-in user
 * skips name and email and gets the report sent.
 */
package app.feed;

import android.content.Intent;
import android.view.View;

import com.jaltenor.ht.tik.ReportActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

public class ReportTest extends DeviceTest {

    ReportActivity open() {
        // Opens the report screen for video id 4.
        device.launch(new Intent(device.app, ReportActivity.class).putExtra("id", 4));
        return (ReportActivity) device.current();
    }

    @Test
    public void checksEachFieldBeforeSending() throws Exception {
        ReportActivity report = open();
        submitReport();
        assertEquals("Required", report.descriptionInput.getError().toString());
        // A description of only spaces still counts as empty.
        device.command("type description   ");
        submitReport();
        assertEquals("Required", report.descriptionInput.getError().toString());
        device.command("type description Not mine");
        submitReport();
        // Once valid, the description's error clears and checking moves on to the next field.
        assertNull(report.descriptionInput.getError());
        assertEquals("Required", report.nameInput.getError().toString());
        device.command("type name Tom");
        submitReport();
        assertEquals("Required", report.emailInput.getError().toString());
        // No dot part, a space, and a one-letter last part are each rejected.
        for (String bad : new String[]{"tom@example", "tom baker@example.com", "tom@example.c"}) {
            device.command("type email " + bad);
            submitReport();
            assertEquals(bad, "Invalid Email ID", report.emailInput.getError().toString());
        }
        device.command("type email tom.baker@example.com");
        submitReport();
        assertNull(report.emailInput.getError());
        // With every field valid but no reason chosen, a toast asks for one.
        assertEquals("Select any option", ShadowToast.getTextOfLatestToast());
        // No progress dialog and the same screen on top show that nothing was sent.
        assertNull(report.progressDialog);
        assertSame(report, device.current());
    }

    @Test
    public void aSignedInUserNeedsNoNameOrEmail() throws Exception {
        login();
        ReportActivity report = open();
        // A signed-in user is never asked for name or email.
        assertEquals(View.GONE, report.nameInput.getVisibility());
        assertEquals(View.GONE, report.emailInput.getVisibility());
        device.command("type description Violent ending");
        device.command("tap Violence");
        submitReport();
        assertEquals("Report submitted", ShadowToast.getTextOfLatestToast());
        // A sent report closes the screen.
        assertTrue(report.isFinishing());
    }
}
