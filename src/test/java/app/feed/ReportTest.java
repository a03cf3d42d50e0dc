package app.feed;

import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;

import com.jaltenor.ht.tik.ReportActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

import phone.Device;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    Device device;

    @Before
    public void start() throws Exception {
        device = new Device(new PrintStream(OutputStream.nullOutputStream()));
    }

    @After
    public void stop() {
        device.server.stop();
    }

    /** Scrolls down to the Report button and taps it. */
    static void submit(Device device) throws Exception {
        ReportActivity report = (ReportActivity) device.current();
        ((ScrollView) report.reportButton.getParent().getParent()).fullScroll(View.FOCUS_DOWN);
        device.settle(500);
        device.command("tap report");
    }

    ReportActivity open() {
        device.launch(new Intent(device.app, ReportActivity.class).putExtra("id", 4));
        return (ReportActivity) device.current();
    }

    @Test
    public void checksEachFieldBeforeSending() throws Exception {
        ReportActivity report = open();
        submit(device);
        assertEquals("Required", report.descriptionInput.getError().toString());
        device.command("type description   ");
        submit(device);
        assertEquals("Required", report.descriptionInput.getError().toString());
        device.command("type description Not mine");
        submit(device);
        assertNull(report.descriptionInput.getError());
        assertEquals("Required", report.nameInput.getError().toString());
        device.command("type name Tom");
        submit(device);
        assertEquals("Required", report.emailInput.getError().toString());
        for (String bad : new String[]{"tom@example", "tom baker@example.com", "tom@example.c"}) {
            device.command("type email " + bad);
            submit(device);
            assertEquals(bad, "Invalid Email ID", report.emailInput.getError().toString());
        }
        device.command("type email tom.baker@example.com");
        submit(device);
        assertNull(report.emailInput.getError());
        assertEquals("Select any option", ShadowToast.getTextOfLatestToast());
        assertNull(report.progressDialog);
        assertSame(report, device.current());
    }

    @Test
    public void aSignedInUserNeedsNoNameOrEmail() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(device.server.baseUrl() + "api/login.php").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("uid=acct-1001&email=maya.rivers@example.com".getBytes());
        try (InputStream in = c.getInputStream()) {
            JSONObject login = new JSONObject(new String(in.readAllBytes()));
            device.app.preferences.edit().putString("user_id", login.getString("user_id"))
                    .putString("accessToken", login.getString("accessToken")).commit();
        }
        ReportActivity report = open();
        assertEquals(View.GONE, report.nameInput.getVisibility());
        assertEquals(View.GONE, report.emailInput.getVisibility());
        device.command("type description Violent ending");
        device.command("tap Violence");
        submit(device);
        assertEquals("Report submitted", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }
}
