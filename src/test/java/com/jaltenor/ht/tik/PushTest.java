package com.jaltenor.ht.tik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ads.AdFactory;
import phone.Device;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    Device device;
    HttpServer front;
    /** The updatefcm.php posts the server got, each with its answer. */
    final List<String> tokenPosts = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void start() throws Exception {
        device = new Device(new PrintStream(OutputStream.nullOutputStream()));
    }

    @After
    public void stop() {
        if (front != null) front.stop(0);
        device.server.stop();
    }

    /** Puts a recording front before the server: every call passes through to it unchanged. */
    void recordTokenPosts() throws Exception {
        String server = device.server.baseUrl();
        front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            HttpURLConnection c = (HttpURLConnection) new URL(server + ex.getRequestURI().toString().substring(1)).openConnection();
            c.setRequestMethod(ex.getRequestMethod());
            if (body.length > 0) {
                c.setDoOutput(true);
                c.getOutputStream().write(body);
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            byte[] answer = in == null ? new byte[0] : in.readAllBytes();
            if (ex.getRequestURI().getPath().endsWith("updatefcm.php"))
                tokenPosts.add(URLDecoder.decode(new String(body), "UTF-8") + " -> " + new String(answer));
            ex.getResponseHeaders().set("Content-Type", c.getContentType());
            ex.sendResponseHeaders(c.getResponseCode(), answer.length == 0 ? -1 : answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        front.start();
        device.app.baseUrl = "http://127.0.0.1:" + front.getAddress().getPort() + "/";
    }

    List<Notification> notifications() {
        return shadowOf((NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushPostsANotificationWithItsPicture() {
        device.push("New video", "Maya posted a clip", device.server.baseUrl() + "media/u1.png");
        device.push("Hello", "No picture here", null);
        device.settle(100);
        List<Notification> posted = notifications();
        assertEquals(2, posted.size());
        Notification first = posted.get(0), second = posted.get(1);
        assertEquals("New video", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Maya posted a clip", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(((Bitmap) first.extras.get(Notification.EXTRA_PICTURE)).getWidth() > 0);
        assertEquals("No picture here", second.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(second.extras.get(Notification.EXTRA_PICTURE));
        Intent opens = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void newTokenIsSentForALoggedInUserOnly() throws Exception {
        recordTokenPosts();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("token-a");
        device.settle(300);
        assertEquals("token-a", device.app.getFcm());
        assertTrue(tokenPosts.isEmpty());
        String user = PeopleTest.login(device, "tom.baker@example.com");
        service.onNewToken("token-b");
        device.settle(300);
        assertEquals(1, tokenPosts.size());
        assertTrue(tokenPosts.get(0), tokenPosts.get(0).matches("(?=.*\\bid=" + user + "\\b)(?=.*\\bfcm=token-b\\b).*-> \\{\"status\":\"success\"\\}"));
        assertTrue(device.app.preferences.getBoolean("fcm_updated", false));
    }

    @Test
    public void splashScreensRegisterTheToken() throws Exception {
        String user = PeopleTest.login(device, "tom.baker@example.com");
        recordTokenPosts();
        device.launch(new Intent(device.app, SplashActivity.class));
        String token = device.app.getFcm();
        assertFalse(token.isEmpty());
        assertEquals(1, tokenPosts.size());
        assertTrue(tokenPosts.get(0).matches("(?=.*\\bid=" + user + "\\b)(?=.*\\bfcm=" + token + "(&|$| )).*-> \\{\"status\":\"success\"\\}"));
        device.app.preferences.edit().putBoolean("fcm_updated", false).commit();
        device.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(device.server.baseUrl() + "share?id=" + AdFactory.encode("3")))
                .setClass(device.app, SplashActivity2.class));
        assertEquals(2, tokenPosts.size());
        assertTrue(tokenPosts.get(1).matches("(?=.*\\bid=" + user + "\\b)(?=.*\\bfcm=" + token + "(&|$| )).*-> \\{\"status\":\"success\"\\}"));
        assertTrue(device.app.preferences.getBoolean("fcm_updated", false));
    }
}
