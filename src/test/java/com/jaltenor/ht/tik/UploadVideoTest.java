package com.jaltenor.ht.tik;

import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class UploadVideoTest extends ProfileAreaBase {

    void openUpload() throws Exception {
        login();
        openTab("profile");
        device.command("tap upload");
        assertTrue(device.current() instanceof UploadActivity);
    }

    int myVideos() throws Exception {
        return post("uservideos.php", "id", "1").getJSONArray("videos").length();
    }

    @Test
    public void uploadedVideoIsInProfileListAndLatestFeed() throws Exception {
        openUpload();
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        device.command("type title Beach drums at night");
        ((Spinner) device.find("category")).setSelection(1);
        ((Spinner) device.find("language")).setSelection(1);
        device.command("tap select_video");
        device.pick(clip.getPath());
        device.settle(300);
        assertEquals(clip.getName(), ((TextView) device.find("video_name")).getText().toString());
        device.command("tap upload");
        assertEquals("Video uploaded", ShadowToast.getTextOfLatestToast());
        assertTrue(device.current() instanceof MainActivity);
        assertEquals("8 Videos", ((TextView) device.find("photos")).getText().toString());
        RecyclerView list = (RecyclerView) device.find("list");
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        assertEquals("Beach drums at night", first.getText().toString());
        JSONObject latest = post("latest.php", "start", "0", "limit", "1").getJSONArray("videos").getJSONObject(0);
        assertEquals("Beach drums at night", latest.getString("title"));
        assertEquals("Music", latest.getString("cname"));
        assertEquals(2, latest.getInt("lid"));
        clip.delete();
    }

    @Test
    public void emptyTitleOrNoVideoIsRefused() throws Exception {
        openUpload();
        device.command("tap upload");
        assertEquals("Enter a title", ShadowToast.getTextOfLatestToast());
        device.command("type title Beach drums at night");
        device.command("tap upload");
        assertEquals("Select a video", ShadowToast.getTextOfLatestToast());
        assertTrue(device.current() instanceof UploadActivity);
        assertEquals(7, myVideos());
    }
}
