/*
 * Parses the video details reply for the splash screen, and every path ends by starting
 * MainActivity and finishing the splash activity. When the status is success and videos is not
 * null, each entry becomes a VideoItem stored as the app's selectedVideo. The intent then carries
 * deeplink=true when the array is not empty. A videos value of "null" or a JSON parse error opens
 * MainActivity without that extra.
 */
package app.feed;

import android.content.Intent;

import com.android.volley.Response;
import com.jaltenor.ht.tik.MainActivity;
import com.jaltenor.ht.tik.SplashActivity2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.feed.model.VideoItem;

public class VideoDetailsListener implements Response.Listener<String> {
    public final SplashActivity2 activity;

    public VideoDetailsListener(SplashActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        System.out.println(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getString throws JSONException when status is absent, which sends control to the
            // catch at the end.
            final String status = jsonObject.getString("status");

            if (status.equals("success")) {

                // A JSON null reads back through getString as the text "null", so it is compared
                // as a string here.
                if (jsonObject.getString("videos") != null && !jsonObject.getString("videos").equals("null")) {

                    final JSONArray videoArray = new JSONArray(jsonObject.getString("videos"));

                    // Each pass stores its video in selectedVideo, so with several videos the last
                    // one stays there; MainActivity is started once, after the loop.
                    for (int i = 0; i < videoArray.length(); i++) {
                        final JSONObject object = videoArray.getJSONObject(i);

                        final VideoItem videoItem = new VideoItem();

                        // A missing or mistyped field throws JSONException and ends the loop. The
                        // catch then opens MainActivity without the extra, though earlier entries
                        // may already be stored in selectedVideo.
                        videoItem.id = object.getInt("id");
                        videoItem.title = object.getString("title");
                        videoItem.videoUrl = object.getString("video_url");
                        videoItem.videoThumb = object.getString("video_thumb");
                        videoItem.uploadedBy = object.getString("uploaded_by");
                        videoItem.downloads = object.getInt("downloads");
                        videoItem.name = object.getString("name");
                        videoItem.categoryName = object.getString("cname");
                        final int cid = object.getInt("cid");
                        videoItem.photoUrl = object.getString("photo_url");
                        final int trusted = object.getInt("trusted");
                        videoItem.customUsername = object.getString("custom_username");
                        videoItem.comments = object.getInt("comments");

                        this.activity.app.selectedVideo = videoItem;
                    }

                    Intent intent = new Intent(activity, MainActivity.class);
                    // Example: one video gives deeplink=true with that video selected. An empty
                    // array [] gives no extra and leaves selectedVideo unchanged.
                    if (videoArray.length() > 0)
                        intent.putExtra("deeplink", true);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } else {
                // Any other status opens MainActivity too, without the deeplink extra.
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
