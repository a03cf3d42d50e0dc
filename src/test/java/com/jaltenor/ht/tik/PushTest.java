/*
 * Checks push handling: a message must become a notification with or without a picture, and the
 * messaging token must reach the server through updatefcm.php only when a user is logged in. To
 * observe those posts, recordTokenPosts starts a local HttpServer that forwards every request to
 * the backend. It keeps each updatefcm.php form and reply in tokenPosts, in arrival order. It has
 * to be called before the step to record, since it switches the app's baseUrl to itself. The front
 * is stopped after each test.
 */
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

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ads.AdFactory;
import app.feed.DeviceTest;

public class PushTest extends DeviceTest {
    /**
     * Forwarding server started by recordTokenPosts; it stays null in tests that do not record,
     * which stopFront checks.
     */
    HttpServer front;
    /** The updatefcm.php posts the server got: the form, then the answer. */
    final List<String[]> tokenPosts = Collections.synchronizedList(new ArrayList<>());

    @After
    public void stopFront() {
        if (front != null) front.stop(0);
    }

    /** Puts a recording front before the server: every call passes through to it unchanged. */
    void recordTokenPosts() throws Exception {
        String server = device.server.baseUrl();
        // Port 0 lets the system choose a free port, which is read back through getAddress for the
        // app's base URL.
        front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler runs on the HttpServer's thread while the test reads tokenPosts, which is
        // why that list is synchronized.
        front.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            // The request path without its leading slash is appended to the backend base URL,
            // which ends in a slash; /updatefcm.php becomes the base plus updatefcm.php.
            HttpURLConnection c = (HttpURLConnection) new URL(server + ex.getRequestURI().toString().substring(1)).openConnection();
            c.setRequestMethod(ex.getRequestMethod());
            // Only a non-empty body is written, since setDoOutput on a GET would turn the
            // forwarded call into a POST.
            if (body.length > 0) {
                c.setDoOutput(true);
                c.getOutputStream().write(body);
            }
            // Replies from 400 up are read from the error stream. That stream can be null, which
            // gives an empty answer.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            byte[] answer = in == null ? new byte[0] : in.readAllBytes();
            if (ex.getRequestURI().getPath().endsWith("updatefcm.php"))
                tokenPosts.add(new String[]{new String(body), new String(answer)});
            if (c.getContentType() != null) ex.getResponseHeaders().set("Content-Type", c.getContentType());
            // A length of -1 tells HttpServer there is no body, whereas 0 would mean chunked
            // sending.
            ex.sendResponseHeaders(c.getResponseCode(), answer.length == 0 ? -1 : answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        front.start();
        device.app.baseUrl = "http://127.0.0.1:" + front.getAddress().getPort() + "/";
    }

    void assertStored(int post, String user, String token) throws Exception {
        // The recorded body is form-encoded, so it is parsed as the query of a dummy URI to read
        // its id and fcm fields.
        Uri form = Uri.parse("http://form/?" + tokenPosts.get(post)[0]);
        assertEquals(user, form.getQueryParameter("id"));
        assertEquals(token, form.getQueryParameter("fcm"));
        assertEquals("success", new JSONObject(tokenPosts.get(post)[1]).getString("status"));
    }

    /**
     * Finds a posted notification by title, or returns null; the first match in the manager's list
     * wins.
     */
    Notification posted(String title) {
        NotificationManager manager = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications())
            if (title.equals(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) return n;
        return null;
    }

    @Test
    public void pushPostsANotificationWithItsPicture() {
        // The picture URL points at a file on the backend. The notification must carry it as a
        // decoded bitmap and open the splash screen when tapped.
        device.push("New video", "Maya posted a clip", device.server.baseUrl() + "media/u1.png");
        Notification shown = posted("New video");
        assertEquals("Maya posted a clip", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(((Bitmap) shown.extras.get(Notification.EXTRA_PICTURE)).getWidth() > 0);
        assertEquals(SplashActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // A null image puts no image key in the message, so this notification must have no
        // picture.
        device.push("Hello", "No picture here", null);
        assertEquals("No picture here", posted("Hello").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(posted("Hello").extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void newTokenIsSentForALoggedInUserOnly() throws Exception {
        recordTokenPosts();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Before login the new token is only stored in the app, and no post to updatefcm.php may
        // happen.
        service.onNewToken("token-a");
        device.settle(300);
        assertEquals("token-a", device.app.getFcm());
        assertTrue(tokenPosts.isEmpty());
        login("tom.baker@example.com");
        String user = device.app.getUserID();
        // After login a new token is posted once with the user's id, and fcm_updated is set once
        // the server answers success.
        service.onNewToken("token-b");
        device.settle(300);
        assertEquals(1, tokenPosts.size());
        assertStored(0, user, "token-b");
        assertTrue(device.app.preferences.getBoolean("fcm_updated", false));
    }

    @Test
    public void splashScreensRegisterTheToken() throws Exception {
        login("tom.baker@example.com");
        String user = device.app.getUserID();
        // Recording starts after login, so only posts made by the splash screen are counted.
        recordTokenPosts();
        device.launch(new Intent(device.app, SplashActivity.class));
        String token = device.app.getFcm();
        assertFalse(token.isEmpty());
        assertEquals(1, tokenPosts.size());
        assertStored(0, user, token);
        // Clearing fcm_updated makes the second splash screen, opened from a share link, post the
        // same token again; a count of two shows it did.
        device.app.preferences.edit().putBoolean("fcm_updated", false).commit();
        device.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(device.server.baseUrl() + "share?id=" + AdFactory.encode("3")))
                .setClass(device.app, SplashActivity2.class));
        assertEquals(2, tokenPosts.size());
        assertStored(1, user, token);
        assertTrue(device.app.preferences.getBoolean("fcm_updated", false));
    }
}
