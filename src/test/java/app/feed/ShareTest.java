/*
 * Covers the download screen reached from the player's share button. It checks downloading and
 * then sharing to a chosen app through the app's file provider, the server's download counter,
 * setting the video as live wallpaper with its engine's player, copying a share link with an
 * encoded id, and reporting. Before each test the player opens and the share tap stores the
 * screen's video in the video field.
 */
package app.feed;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.jaltenor.ht.tik.DownloadActivity;
import com.jaltenor.ht.tik.DownloadProgressActivity;
import com.jaltenor.ht.tik.ReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import app.ads.AdFactory;
import app.feed.model.VideoItem;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends DeviceTest {
    VideoItem video;

    @Before
    public void openShare() throws Exception {
        openPlayer();
        device.command("tap shared_layout");
        video = ((DownloadActivity) device.current()).videoInfo;
    }

    int downloads() throws Exception {
        // Reads the download count from the server's details answer, so before and after compare
        // the server's number.
        return post("videodetails.php", "id", "" + video.id).getJSONArray("videos").getJSONObject(0).getInt("downloads");
    }

    /** Taps a button that downloads first; returns the progress screen once it has closed. */
    DownloadProgressActivity download(String button) throws Exception {
        // A one-element array lets the lambda record the activity, since captured locals must be
        // effectively final.
        Activity[] progress = new Activity[1];
        // The progress screen may open and close between checks, so a lifecycle callback captures
        // it at any stage.
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback((activity, stage) -> {
            if (activity instanceof DownloadProgressActivity) progress[0] = activity;
        });
        device.tap(device.find(button));
        // Done once progress has been seen and the download screen is back on top, meaning
        // progress has closed.
        waitFor(() -> progress[0] != null && device.current() instanceof DownloadActivity);
        return (DownloadProgressActivity) progress[0];
    }

    byte[] media() throws Exception {
        // Fetches the video bytes straight from its URL to compare with what the app wrote.
        try (InputStream in = new URL(video.videoUrl).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void sharesTheDownloadedVideoToTheChosenAppAndCountsIt() throws Exception {
        int before = downloads();
        DownloadProgressActivity progress = download("whatsapp");
        assertEquals(100, progress.binding.progressBar.getProgress());
        assertEquals("100%", progress.binding.progressText.getText().toString());
        // The share is the last intent that left the app.
        Intent share = device.outside.get(device.outside.size() - 1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("video/*", share.getType());
        // The read grant lets the receiving app open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(device.app.getPackageName() + ".provider", uri.getAuthority());
        // Bytes read through the content resolver must equal the source exactly.
        try (InputStream in = device.app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(media(), in.readAllBytes());
        }
        device.settle(500);
        // The count rises by exactly one; the settle lets the counting request finish.
        assertEquals(before + 1, downloads());
    }

    @Test
    public void setsTheVideoAsLiveWallpaperWhichTheEnginePlaysLoopedAndMuted() throws Exception {
        download("live_photo");
        // The live wallpaper copy sits in the app's files directory under a fixed name.
        File copy = new File(device.app.getFilesDir(), "livewallpaper.mp4");
        assertArrayEquals(media(), Files.readAllBytes(copy.toPath()));
        Intent change = device.outside.get(device.outside.size() - 1);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, change.getAction());
        // The change intent names the app's own wallpaper service as the component to set.
        assertEquals(new ComponentName(device.app, LiveWallpaperService.class),
                change.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // Robolectric's media player needs media info before it can start; this supplies a 1000 ms
        // clip with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onVisibilityChanged(true);
        // Becoming visible queues playback on the main looper; idling runs it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowMediaPlayer player = shadowOf(service.player);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(service.player.isLooping());
        // Zero volume on both channels means muted.
        assertEquals(0f, player.getLeftVolume(), 0f);
        assertEquals(0f, player.getRightVolume(), 0f);
    }

    @Test
    public void copiesAShareLinkWhoseIdDecodesToTheVideo() throws Exception {
        device.command("tap copy_link");
        assertEquals("Link is Copied", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) device.app.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(text.contains(video.title));
        String id = Uri.parse(text.substring(text.lastIndexOf("https://"))).getQueryParameter("id");
        assertEquals("" + video.id, AdFactory.decode(id));
    }

    @Test
    public void reportsTheVideo() throws Exception {
        device.command("tap report");
        assertTrue(device.current() instanceof ReportActivity);
        device.command("type description Stolen from my channel");
        device.command("type name Maya");
        device.command("type email maya@example.com");
        device.command("tap Copyright");
        // All fields and a reason are set, so the report is sent.
        submitReport();
        assertEquals("Report submitted", ShadowToast.getTextOfLatestToast());
        // The report screen finishes and returns to the download screen.
        assertTrue(device.current() instanceof DownloadActivity);
    }
}
