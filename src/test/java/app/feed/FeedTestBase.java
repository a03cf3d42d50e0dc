package app.feed;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.jaltenor.ht.tik.MainActivity;
import com.jaltenor.ht.tik.SplashActivity;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.feed.model.VideoItem;

/** A returning user's device whose requests are recorded; helpers the feed tests share. */
public abstract class FeedTestBase extends DeviceTest {
    final List<String> urls = new ArrayList<>();

    @Before
    public void recordRequests() {
        // JUnit runs the superclass @Before first, so device already exists here. The flag is set
        // before any test starts the app.
        returningUser();
        device.app.getRequestQueue().addRequestEventListener((request, event) -> {
            // Every queued URL is recorded in order; tests check both what was asked and how
            // often.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) urls.add(request.getUrl());
        });
    }

    /** Stores English and Spanish as the chosen languages in the app's language database. */
    void storeEnglishAndSpanish() {
        SQLiteDatabase db = new VideoDatabaseHelper(device.app).getWritableDatabase();
        // Ids 1 and 3, which the app then reports as "1,3".
        db.execSQL("INSERT INTO languages(id, name) VALUES (1, 'English'), (3, 'Spanish')");
        db.close();
    }

    /** Starts the app from the launcher and waits for the main screen. */
    MainActivity home() {
        device.launch(new Intent(device.app, SplashActivity.class));
        waitFor(() -> device.current() instanceof MainActivity);
        device.settle(300);
        return (MainActivity) device.current();
    }

    /** Pulls to refresh: runs the layout's refresh listener, as the swipe gesture does. */
    void refresh(SwipeRefreshLayout layout) throws Exception {
        // Reads the private mListener field by name. Renaming the field in the library breaks
        // this.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        device.settle(700);
    }

    static List<Integer> ids(List<?> items) {
        List<Integer> ids = new ArrayList<>();
        // Banners, ad rows and the null footer are skipped, so only video ids are compared.
        for (Object item : items) if (item instanceof VideoItem) ids.add(((VideoItem) item).id);
        return ids;
    }

    /** How many of the items are of that type. */
    static long count(List<?> items, Class<?> type) {
        return items.stream().filter(type::isInstance).count();
    }

    static List<Integer> list(Integer... ids) {
        return List.of(ids);
    }
}
