/*
 * Checks video upload from the profile tab. A titled clip with a category and a language is sent,
 * then shows up in the profile list and at the top of the latest feed. An empty title or a missing
 * file is refused with a toast, and the server's count stays the same.
 */
package com.jaltenor.ht.tik;

import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UploadVideoTest extends ProfileAreaBase {

    @Test
    public void uploadedVideoIsInProfileListAndLatestFeed() throws Exception {
        openFromProfile("upload", UploadActivity.class);
        File clip = File.createTempFile("clip", ".mp4");
        // A few bytes are written so the picked file is a non-empty .mp4; the test checks the
        // upload path, not playback.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        device.command("type title Beach drums at night");
        ((Spinner) device.find("category")).setSelection(1);
        ((Spinner) device.find("language")).setSelection(1);
        device.command("tap select_video");
        device.pick(clip.getPath());
        device.settle(300);
        // After the pick, the screen shows the file's name taken from the returned file URI.
        assertEquals(clip.getName(), text("video_name"));
        device.command("tap upload");
        assertEquals("Video uploaded", ShadowToast.getTextOfLatestToast());
        assertTrue(device.current() instanceof MainActivity);
        // User 1 starts with seven videos, so one upload makes the profile header read 8 Videos.
        assertEquals("8 Videos", text("photos"));
        TextView first = inRow(0, R.id.title);
        assertEquals("Beach drums at night", first.getText().toString());
        JSONObject latest = post("latest.php", "start", "0", "limit", "1").getJSONArray("videos").getJSONObject(0);
        assertEquals("Beach drums at night", latest.getString("title"));
        // Position 1 of the two spinners comes out on the server as category Music and language id
        // 2.
        assertEquals("Music", latest.getString("cname"));
        assertEquals(2, latest.getInt("lid"));
        clip.delete();
    }

    @Test
    public void emptyTitleOrNoVideoIsRefused() throws Exception {
        openFromProfile("upload", UploadActivity.class);
        // The title is checked before the file: an empty form gives Enter a title, and a title
        // without a file gives Select a video.
        device.command("tap upload");
        assertEquals("Enter a title", ShadowToast.getTextOfLatestToast());
        device.command("type title Beach drums at night");
        device.command("tap upload");
        assertEquals("Select a video", ShadowToast.getTextOfLatestToast());
        assertTrue(device.current() instanceof UploadActivity);
        // Seven videos remain, the count the profile starts with, so neither refused tap uploaded
        // anything.
        assertEquals(7, myVideos());
    }
}
