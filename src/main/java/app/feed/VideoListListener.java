package app.feed;

import com.android.volley.Response;

import app.feed.model.VideoItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a page of videos into the host fragment's list and tracks the largest id seen so far.
 */
public class VideoListListener implements Response.Listener {
    public final VideoFragment host;
    public final int expectedCount;

    public VideoListListener(VideoFragment host, int expectedCount) {
        this.host = host;
        this.expectedCount = expectedCount;
    }

    @Override
    public void onResponse(Object object) {
        String response = (String)object;
        System.out.println(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing "status" or "videos" key throws JSONException and ends in the catch below;
            // a literal "null" string is skipped without notifying the adapter.
            if(jsonObject.getString("status").equals("success") && jsonObject.getString("videos")!=null && !jsonObject.getString("videos").equals("null")){
                JSONArray videos;
                videos  = new JSONArray(jsonObject.getString("videos"));
                // Any page size other than the requested count, short or long, leaves loadingLatest
                // set on the host, so no more pages are asked for; a full page clears it.
                host.loadingLatest = videos.length()!=expectedCount;
                for(int i=0;i<videos.length();i++){
                    JSONObject video=videos.getJSONObject(i);

                    VideoItem videoItem=new VideoItem();
                    videoItem.id=video.getInt("id");
                    videoItem.title=video.getString("title");
                    videoItem.videoUrl=video.getString("video_url");
                    videoItem.videoThumb=video.getString("video_thumb");
                    videoItem.uploadedBy=video.getString("uploaded_by");
                    videoItem.downloads=video.getInt("downloads");
                    videoItem.name=video.getString("name");
                    videoItem.categoryName=video.getString("cname");
                    // "cid" and "trusted" are read but not stored
                    video.getInt("cid");
                    videoItem.comments=video.getInt("comments");
                    videoItem.photoUrl =video.getString("photo_url");
                    video.getInt("trusted");
                    videoItem.customUsername =video.getString("custom_username");
                    host.videos.add(videoItem);
                    // maxItemId only grows; it is sent back as "largestid" in LatestVideosRequest.
                    if(host.maxItemId <videoItem.id)
                        host.maxItemId =videoItem.id;
                }
                // Runs once after the whole page is added; a parse error mid-page announces the
                // items added before it in the catch below.
                host.adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            host.adapter.notifyDataSetChanged();
        }
    }
}
