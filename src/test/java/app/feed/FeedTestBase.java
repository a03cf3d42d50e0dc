package app.feed;

import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.google.android.gms.ads.MobileAds;
import com.jaltenor.ht.tik.MainActivity;
import com.jaltenor.ht.tik.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.feed.model.VideoItem;
import phone.Device;

/** Starts the device with the backend stand-in; helpers the feed tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class FeedTestBase {
    Device device;
    final List<String> urls = new ArrayList<>();

    @Before
    public void startDevice() throws Exception {
        device = new Device(new PrintStream(OutputStream.nullOutputStream()));
        device.app.preferences.edit().putBoolean("language_updated", true).commit();
        device.app.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) urls.add(request.getUrl());
        });
    }

    @After
    public void stopDevice() {
        device.server.stop();
        MobileAds.noFill = false;
        AppConfig.items.clear();
    }

    /** Starts the app from the launcher and waits for the main screen. */
    MainActivity home() {
        device.launch(new Intent(device.app, SplashActivity.class));
        for (int i = 0; i < 100 && !(device.current() instanceof MainActivity); i++) device.settle(100);
        device.settle(300);
        return (MainActivity) device.current();
    }

    JSONObject post(String endpoint, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(device.server.baseUrl() + "api/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes());
        return new JSONObject(new String(c.getInputStream().readAllBytes()));
    }

    /** Logs Maya (user 1) in on the server and keeps the session as LoginActivity does. */
    JSONObject login() throws Exception {
        JSONObject answer = post("login.php", "email=maya.rivers@example.com");
        device.app.preferences.edit().putString("user_id", answer.getString("user_id"))
                .putString("accessToken", answer.getString("accessToken")).commit();
        return answer;
    }

    /** Pulls to refresh: runs the layout's refresh listener, as the swipe gesture does. */
    void refresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        device.settle(700);
    }

    static List<Integer> ids(List<?> items) {
        List<Integer> ids = new ArrayList<>();
        for (Object item : items) if (item instanceof VideoItem) ids.add(((VideoItem) item).id);
        return ids;
    }

    static List<Integer> list(Integer... ids) {
        return List.of(ids);
    }
}
