/*
 * Applies one page of the video feed reply to LatestFragment's shared state: its items list,
 * banners, paging offset, largestId, loading flag and adapter. A reply for a tab other than the
 * one now shown is dropped after the spinner stops. On success, a refresh first clears the list.
 * Banners, when present, go in as one list entry, and videos are appended with ad entries mixed
 * in. Paging relies on a trailing null entry that marks more pages to come. The old null is
 * removed before new rows are added, and a new one is added only while loading is false.
 */
package app.feed;

import android.view.View;
import app.ads.AdFactory;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.feed.model.Banner;
import app.feed.model.VideoItem;

public class VideoFeedListener implements Response.Listener<String> {
    public final LatestFragment fragment;
    public final boolean following;
    /**
     * The offset and page size this reply was requested with; start is used only to spot the first
     * page and limit only to spot a short page.
     */
    public final int start;
    public final int limit;

    public VideoFeedListener(LatestFragment fragment, boolean following, int start, int limit) {
        this.fragment = fragment;
        this.following = following;
        this.start = start;
        this.limit = limit;
    }

    @Override
    public void onResponse(String response) {

        System.out.println(response);
        fragment.swipeRefresh.setRefreshing(false);

        // The fragment's current following mode is compared with the mode of this request, so a
        // late reply for the tab the user left is not mixed into the other feed.
        if (fragment.following != following) {
            return;
        }

        try {

            JSONObject jsonObject = new JSONObject(response);
            final String status = jsonObject.getString("status");

            if (status.equals("success")) {

                // A pending refresh makes this reply replace the list rather than extend it. It
                // also resets loading so paging starts again.
                if (fragment.refreshing) {
                    fragment.items.clear();
                    fragment.refreshing = false;
                    fragment.loading = false;
                }

                if (jsonObject.has("banners") && jsonObject.getString("banners")!=null && !jsonObject.getString("banners").equals("null")) {

                    try {

                        JSONArray jsonArray = new JSONArray(jsonObject.getString("banners"));
                        // The banner list is cleared and refilled in place, and that same list
                        // object is then added as a single item.
                        fragment.banners.clear();

                        for (int i=0; i< jsonArray.length(); i++) {

                            JSONObject bannerObject = jsonArray.getJSONObject(i);
                            Banner banner = new Banner();
                            banner.image = bannerObject.getString("image");
                            banner.link = bannerObject.getString("link");
                            banner.title = bannerObject.getString("title");

                            fragment.banners.add(banner);
                        }

                        fragment.items.add(fragment.banners);

                    } catch(JSONException e) {
                        // A malformed banners array is skipped, and the videos below are still
                        // processed.
                        e.printStackTrace();
                    }
                }

                if (jsonObject.getString("videos")!=null && !jsonObject.getString("videos").equals("null")) {

                    // Removes the null footer from the previous page so it does not end up between
                    // old and new videos.
                    if (fragment.items.size()>0 && fragment.items.get(fragment.items.size() - 1) == null) {
                        fragment.items.remove(fragment.items.size() - 1);
                    }

                    final JSONArray videoArray = new JSONArray(jsonObject.getString("videos"));
                    // Any count other than limit counts as the last page, and loading=true then
                    // keeps the footer off. Example: with limit 20, a reply of 7 videos sets
                    // loading and moves start on by 7.
                    if (videoArray.length() != limit) {
                        fragment.loading = true;
                    }

                    // Advances by the number received, e.g. from 20 to 40 after a full page of 20.
                    fragment.start += videoArray.length();

                    for (int i = 0; i < videoArray.length(); i++) {
                        final JSONObject object = videoArray.getJSONObject(i);

                        final VideoItem feedItem = new VideoItem();
                        feedItem.id = object.getInt("id");
                        feedItem.title = object.getString("title");
                        feedItem.videoUrl = object.getString("video_url");
                        feedItem.videoThumb = object.getString("video_thumb");
                        feedItem.uploadedBy = object.getString("uploaded_by");
                        feedItem.downloads = object.getInt("downloads");
                        feedItem.name = object.getString("name");
                        feedItem.categoryName = object.getString("cname");
                        final int cid = object.getInt("cid");
                        feedItem.photoUrl = object.getString("photo_url");
                        final int trusted = object.getInt("trusted");
                        feedItem.customUsername = object.getString("custom_username");
                        feedItem.comments = object.getInt("comments");

                        fragment.items.add(feedItem);

                        // Keeps the highest video id seen, which VideoFeedRequest sends as
                        // largestid.
                        if (fragment.largestId < feedItem.id) {
                            fragment.largestId = feedItem.id;
                        }

                        // ad entries go after the 4th, 12th and 20th video
                        if (i>0 && fragment.getContext() != null) {
                            // Indexes count within this page, so a page with fewer than 4 videos
                            // gets no ad. No ads are added while the fragment has no context.
                            if (i==3) {
                                fragment.items.add(AdFactory.createAd(fragment.getContext(), true, false));
                            } else if (i==11) {
                                fragment.items.add(AdFactory.createAd(fragment.getContext(), false, true));
                            } else if (i==19) {
                                fragment.items.add(AdFactory.createAd(fragment.getContext(), true, false));
                            }
                        }
                    }

                    if (!fragment.loading) {
                        // The null entry is added only while more pages may follow.
                        fragment.items.add(null);
                    }
                    // loadRequested is reset here and in the parse-error path, after the rows are
                    // in place.
                    fragment.adapter.loadRequested = false;
                    fragment.adapter.notifyDataSetChanged();

                } else {

                    // The discover layout shows only when the following feed's first page has no
                    // videos.
                    if (start == 0 && following) {
                        // The first page of the following feed with a videos value of "null" shows
                        // the discover layout.
                        fragment.discoverLayout.setVisibility(View.VISIBLE);
                    }

                    // With no videos the footer is removed, and loading is left as it was.
                    if (fragment.items.size()>0 && fragment.items.get(fragment.items.size()-1)==null) {
                        fragment.items.remove(fragment.items.size()-1);
                    }
                    fragment.adapter.notifyDataSetChanged();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A parse error keeps any rows already added and resets only the spinner and the
            // request flag.
            fragment.swipeRefresh.setRefreshing(false);
            fragment.adapter.loadRequested = false;
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
