package com.jaltenor.ht.tik;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;

import app.feed.LanguageDbAdapter;
import phone.Device;

@RunWith(RobolectricTestRunner.class)
public class LanguageSelectionTest {
    Device device;

    @Before
    public void start() throws Exception {
        device = new Device(new PrintStream(OutputStream.nullOutputStream()));
    }

    @After
    public void stop() {
        device.server.stop();
    }

    @Test
    public void opensOnFirstRunAndSavesTheChoice() throws Exception {
        device.launch(new Intent(device.app, SplashActivity.class));
        device.command("wait 2500");
        assertTrue(device.current() instanceof LanguageSelectionActivity);
        device.command("tap English");
        device.command("tap Spanish");
        device.command("tap set");
        assertTrue(device.current() instanceof MainActivity);
        assertEquals("2", device.app.getLanguages());
        assertEquals("2", new LanguageDbAdapter(device.app).open().getLanguageIds());
    }
}
