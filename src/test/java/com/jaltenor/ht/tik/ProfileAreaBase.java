package com.jaltenor.ht.tik;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import phone.Device;

import static java.nio.charset.StandardCharsets.UTF_8;

/** Starts the device and its server; helpers to ask the server and to log a user in. */
public abstract class ProfileAreaBase {
    protected Device device;
    protected App app;

    @Before
    public void startDevice() throws Exception {
        device = new Device(System.getProperty("device.log") != null ? System.out : new PrintStream(OutputStream.nullOutputStream()));
        app = App.instance;
        app.preferences.edit().putBoolean("language_updated", true).commit();
    }

    @After
    public void stopDevice() {
        device.server.stop();
    }

    /** POSTs the name/value pairs to the server and returns its JSON answer. */
    protected JSONObject post(String endpoint, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2)
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(device.server.baseUrl() + "api/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8));
    }

    /** Logs user 1 in on the server and stores the session as LoginActivity does. */
    protected String login() throws Exception {
        JSONObject answer = post("login.php", "email", "maya.rivers@example.com", "uid", "acct-1001");
        app.preferences.edit().putString("user_id", answer.getString("user_id"))
                .putString("accessToken", answer.getString("accessToken")).commit();
        app.setUsername("mayarivers");
        return answer.getString("accessToken");
    }

    /** Opens the main screen, as the splash screen does, and taps one of its tabs. */
    protected void openTab(String tab) throws Exception {
        device.launch(new Intent(app, MainActivity.class));
        tab(tab);
    }

    /** Taps a tab of the main screen and waits for the pager to get there. */
    protected void tab(String tab) throws Exception {
        device.command("tap " + tab);
        ViewPager pager = ((MainActivity) device.current()).binding.pager;
        for (int i = 0; i < 100 && pager.getScrollX() != pager.getCurrentItem() * pager.getWidth(); i++) device.settle(100);
        device.settle(300);
    }
}
