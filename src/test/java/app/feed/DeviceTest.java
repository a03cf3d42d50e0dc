package app.feed;

import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;

import com.google.android.gms.ads.MobileAds;
import com.jaltenor.ht.tik.ReportActivity;
import com.jaltenor.ht.tik.SplashActivity;
import com.jaltenor.ht.tik.VideoPlayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import phone.Device;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;

/** Starts the phone stand-in with its server for each test; the helpers the test classes share. */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTest {
    protected Device device;

    @Before
    public void startDevice() throws Exception {
        // Device output is printed only when the device.log system property is set; otherwise it
        // is discarded.
        device = new Device(System.getProperty("device.log") != null ? System.out : new PrintStream(OutputStream.nullOutputStream()));
    }

    @After
    public void stopDevice() {
        // The server and the static ad and item state are reset so tests do not see each other's
        // data.
        device.server.stop();
        MobileAds.noFill = false;
        AppConfig.items.clear();
    }

    /** As for a returning user: the language choice was made before, so it does not open by itself. */
    protected void returningUser() {
        // commit() writes synchronously, so the flag is stored before the app reads it.
        device.app.preferences.edit().putBoolean("language_updated", true).commit();
    }

    /** POSTs the name/value pairs to the server and returns its JSON answer. */
    protected JSONObject post(String endpoint, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        // pairs alternate name and value, so an odd count throws. Only the values are URL-encoded.
        for (int i = 0; i < pairs.length; i += 2)
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(device.server.baseUrl() + "api/" + endpoint).openConnection();
        // setDoOutput makes the request a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(UTF_8));
        // The answer must be JSON. An error status makes getInputStream throw.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), UTF_8));
        }
    }

    /** Logs the user in on the server and stores the session as LoginActivity does; returns the access token. */
    protected String login(String email) throws Exception {
        JSONObject answer = post("login.php", "email", email);
        // These are the same keys LoginActivity stores, so the app sees a signed-in user.
        device.app.preferences.edit().putString("user_id", answer.getString("user_id"))
                .putString("accessToken", answer.getString("accessToken")).commit();
        device.app.setUsername(answer.getJSONArray("details").getJSONObject(0).getString("custom_username"));
        return answer.getString("accessToken");
    }

    /** Logs Maya (user 1) in. */
    protected String login() throws Exception {
        return login("maya.rivers@example.com");
    }

    /** Lets the device run until done holds, for 10 s at most. */
    protected void waitFor(BooleanSupplier done) {
        // 100 rounds of 100 ms give 10 s. The assert fails the test if done still does not hold.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) device.settle(100);
        assertTrue(done.getAsBoolean());
    }

    protected String text(String id) {
        return ((TextView) device.find(id)).getText().toString();
    }

    /** The view with that id in the given row of the screen's "list". */
    protected <T extends View> T inRow(int row, int id) {
        // The row must already be laid out, or there is no view holder to read.
        return ((RecyclerView) device.find("list")).findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    /** A returning user's home feed -> tap the first video: the player screen, its interstitial closed with back. */
    protected VideoFragment openPlayer() throws Exception {
        returningUser();
        device.launch(new Intent(device.app, SplashActivity.class));
        // Row 0 holds the banners, so the wait is for row 1, the first video.
        waitFor(() -> device.find("list") != null && ((RecyclerView) device.find("list")).getChildCount() > 1);
        device.item(1, "list");
        // Opening a video shows an interstitial dialog; back closes it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        device.command("back");
        return ((VideoPlayActivity) device.current()).videoFragment;
    }

    /**
     * Scrolls the screen's nested_scroll to its end, to its top and to its end again before any
     * answer comes; returns how many uservideos.php pages were asked for meanwhile.
     */
    protected int pagesAskedScrollingTwice() {
        // An array, so the listener lambda can change the count.
        int[] pages = {0};
        device.app.getRequestQueue().addRequestEventListener((request, event) -> {
            // The listener stays on the queue, so it also counts requests made after this method
            // returns.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("uservideos.php")) pages[0]++;
        });
        NestedScrollView scroll = (NestedScrollView) device.find("nested_scroll");
        // Nothing settles between the scrolls, so no answer can arrive and any repeat request is
        // counted.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        return pages[0];
    }

    /** Uploads that many clips for user 1, with the token. */
    protected void uploadClips(String token, int count) throws Exception {
        for (int i = 0; i < count; i++)
            post("upload.php", "user_id", "1", "accessToken", token, "title", "Clip " + i, "cid", "1", "lid", "1", "video", "AAAA");
    }

    /** On the report screen: scrolls down to the Report button and taps it. */
    protected void submitReport() throws Exception {
        ReportActivity report = (ReportActivity) device.current();
        ((ScrollView) report.reportButton.getParent().getParent()).fullScroll(View.FOCUS_DOWN);
        device.settle(500);
        device.command("tap report");
    }
}
