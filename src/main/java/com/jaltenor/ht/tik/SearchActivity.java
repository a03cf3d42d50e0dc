/*
 * Lets the user search videos by keyword and shows the matches in a two-column grid that pages in
 * from the search endpoint. Submitting a keyword or pulling to refresh cancels pending search
 * requests, sets resetPending, zeroes offset and asks for the first page; the adapter's load-more
 * callback asks for later pages from offset until endReached is set. Each successful response
 * clears the list if a reset is pending, appends the videos with ad views mixed in, and leaves a
 * trailing null while more pages may follow. The fields items, offset, keyword and the two flags
 * are shared by the listeners and the response handler.
 */
package com.jaltenor.ht.tik;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.AppConfig;
import app.feed.DataCallback;
import app.feed.model.VideoItem;
import app.feed.ui.FeedAdapter;
import app.util.UrlBuilder;

import app.ads.AdFactory;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    public EditText searchEdit;
    /**
     * Holds VideoItem objects, ad view objects and null entries, in display order; the span lookup
     * and the response handler both depend on this mix.
     */
    public ArrayList<Object> items = new ArrayList<>();
    public FeedAdapter adapter;
    /**
     * Set before a first-page request so that the next successful response clears the old results
     * first; clearing then, not earlier, keeps the old list on screen until the new one arrives.
     */
    public boolean resetPending = false;
    public RecyclerView videoList;
    public boolean endReached = false;
    /**
     * Counts only the videos received for the current keyword, not ads or null entries, so it can
     * be sent as the next page's start.
     */
    public int offset = 0;
    /**
     * Read by getParams when the request's body is built, not captured when loadVideos is called.
     */
    public String keyword = "";
    public App app;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Set from the request's markers; while true, a response does not stop the refresh spinner.
     */
    public boolean loadedFromCache;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        app = App.instance;
        getSupportActionBar().setTitle("Search Videos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // A search or page still on its way belongs to the list being replaced.
                app.getRequestQueue().cancelAll(request -> request.getUrl().endsWith("api/search.php"));
                // With no keyword there is nothing to search, so the list is emptied and the
                // spinner stopped without sending a request.
                if (keyword.isEmpty()) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    return;
                }
                resetPending = true;
                offset = 0;

                loadVideos(0, AppConfig.pageSize);
            }
        });

        // the scroller instance is created but not used
        new LinearSmoothScroller(this) {
            @Override
            public int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        videoList = (RecyclerView) findViewById(R.id.list);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);


        // Ad views of either network and null entries fill both columns, and videos take one; for
        // example videos at positions 0 and 1 sit side by side and an ad at position 2 gets a row
        // to itself.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (items.get(position) != null) {
                    if (items.get(position) instanceof AdView) {
                        return 2;
                    }
                    if (items.get(position) instanceof com.facebook.ads.AdView) {
                        return 2;
                    }
                    return 1;
                }

                return 2;
            }
        });
        videoList.setLayoutManager(layoutManager);
        adapter = new FeedAdapter(this, items, videoList, false, false);
        videoList.setAdapter(adapter);
        adapter.loadMoreListener = new DataCallback() {
            @Override
            public void onLoadMore() {
                // After the last page no further request is sent; otherwise the next page starts
                // at offset, which equals AppConfig.pageSize after one full first page.
                if (endReached) {
                    return;
                }
                Log.d("latest", "start=" + offset);
                loadVideos(offset, AppConfig.pageSize);
            }
        };

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Trimmed, so "  cats " searches for "cats" and a blank field counts as empty.
                keyword = searchEdit.getText().toString().trim();
                // A search or page still on its way belongs to the old keyword.
                app.getRequestQueue().cancelAll(request -> request.getUrl().endsWith("api/search.php"));
                if (keyword.isEmpty()) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    // Returning false for an empty keyword leaves the editor action unconsumed;
                    // true marks it as handled.
                    return false;
                }
                resetPending = true;
                offset = 0;
                loadVideos(0, AppConfig.pageSize);
                // The keyboard is hidden only after a search has been started.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                return true;
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Sends one POST for a page of at most limit videos starting at start, and appends the result
     * to items through the shared state above.
     */
    public void loadVideos(final int start, final int limit) {
        Log.d("Latest", "start=" + start + " limit=" + limit);
        refreshLayout.setRefreshing(true);
        // The URL is assembled by the UrlBuilder helpers and ends with the search endpoint path,
        // which is what the cancelAll filters match on.
        StringBuilder params = UrlBuilder.appendPackageName(app, new StringBuilder().append("package="), "app", "Key=");
        StringBuilder baseAppParams = UrlBuilder.appendSignature(app, params, "app");
        String url = UrlBuilder.buildUrl(app, baseAppParams, "api/search.php");

        // Marks any cache entry stored under this URL as fully expired so a stale page is not used
        // as fresh.
        app.getRequestQueue().getCache().invalidate(url, true);
        final StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println(response);
                // When the response was served from the cache the spinner keeps running.
                if (!loadedFromCache) {
                    refreshLayout.setRefreshing(false);
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Responses whose status is anything but "success" change neither the list nor
                    // the spinner.
                    if (jsonObject.getString("status").equals("success")) {
                        if (resetPending) {
                            items.clear();
                            resetPending = false;
                            endReached = false;
                        }

                        // The org.json library returns the text "null" for a JSON null, so both a
                        // null and that text mean no videos for this page; the trailing null is
                        // still dropped so no placeholder remains.
                        if (jsonObject.getString("videos") == null || jsonObject.getString("videos").equals("null")) {
                            if (items.size() == 0) {
                                Toast.makeText(SearchActivity.this, "No Videos", Toast.LENGTH_SHORT).show();
                            }

                            if (items.size() > 0 && items.get(items.size() - 1) == null) {
                                items.remove(items.size() - 1);
                            }

                            adapter.notifyDataSetChanged();
                            return;
                        }
                        // The trailing null from the previous page is removed before new videos
                        // are appended, so it always stays last.
                        if (items.size() > 0 && items.get(items.size() - 1) == null) {
                            items.remove(items.size() - 1);
                        }


                        // The array is taken as text and parsed again into a JSONArray.
                        JSONArray videos = new JSONArray(jsonObject.getString("videos"));
                        // A page of any other size than limit is treated as the last; with limit
                        // 20 and 13 videos returned, endReached is set and no null is appended.
                        if (videos.length() != limit) {
                            endReached = true;
                        }

                        // Advanced before the items are read, by the number of videos in the
                        // array.
                        offset += videos.length();
                        for (int i = 0; i < videos.length(); i++) {
                            JSONObject obj = videos.getJSONObject(i);
                            VideoItem videoItem = new VideoItem();

                            // A missing or mistyped key throws JSONException, which ends the loop
                            // and goes to the catch block.
                            videoItem.id = obj.getInt("id");
                            videoItem.title = obj.getString("title");
                            videoItem.videoUrl = obj.getString("video_url");
                            videoItem.videoThumb = obj.getString("video_thumb");
                            videoItem.uploadedBy = obj.getString("uploaded_by");
                            videoItem.downloads = obj.getInt("downloads");
                            videoItem.name = obj.getString("name");
                            videoItem.categoryName = obj.getString("cname");
                            obj.getInt("cid");
                            videoItem.photoUrl = obj.getString("photo_url");
                            obj.getInt("trusted");
                            videoItem.customUsername = obj.getString("custom_username");
                            videoItem.comments = obj.getInt("comments");


                            items.add(videoItem);

                            // Ads follow the 2nd, 10th and 20th video of each page, so a page of
                            // 20 videos adds 23 entries before the trailing null.
                            if (i == 1) {
                                items.add(AdFactory.createAd(SearchActivity.this, true, false));
                            } else if (i == 9) {
                                items.add(AdFactory.createAd(SearchActivity.this, false, true));
                            } else if (i == 19) {
                                items.add(AdFactory.createAd(SearchActivity.this, true, false));
                            }

                        }

                        // The trailing null is what the span lookup gives a full row.
                        if (!endReached) {
                            items.add(null);
                        }
                        // Cleared after a page has been appended and before the adapter is
                        // notified.
                        adapter.loadRequested = false;
                        adapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response stops the spinner and leaves items as they were at the
                    // point of failure.
                    refreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A network failure stops the spinner and leaves the list as it was.
                refreshLayout.setRefreshing(false);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // Sent as form fields; start and limit are written as decimal text and keyword is
                // its value at send time.
                HashMap<String, String> params = new HashMap<>();
                params.put("key", app.getHashKey());
                params.put("package", app.getPackageName());
                params.put("start", start + "");
                params.put("limit", limit + "");
                params.put("keyword", keyword);
                params.put("version", "-1");
                params.put("userid", app.getUserID());
                return params;
            }

            @Override
            public void addMarker(String tag) {
                super.addMarker(tag);

                if (tag.equals("network-http-complete")) {
                    loadedFromCache = false;
                }

                if (tag.equals("cache-hit")) {
                    loadedFromCache = true;
                }
            }
        };
        // Initial timeout of 18000 ms, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        app.addToRequestQueue(request);
    }

}
