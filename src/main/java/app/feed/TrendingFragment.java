/*
 * Shows a two-column, paged grid of trending videos fetched with Volley, mixed with an optional
 * top banner and ad views. The first page is requested from onResume or from pull-to-refresh, and
 * later pages from the adapter's load-more callback starting at loadedCount. Every path goes
 * through loadVideos, which posts start and limit and appends parsed VideoItem objects to items.
 * items is the same list FeedAdapter draws, so each change is followed by notifyDataSetChanged. A
 * trailing null entry stands for more pages to come; it is dropped before each new page is
 * appended and is not added back once the last page arrives.
 */
package app.feed;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaltenor.ht.tik.App;
import com.jaltenor.ht.tik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AdFactory;
import app.feed.model.Banner;
import app.feed.model.VideoItem;
import app.feed.ui.FeedAdapter;
import app.util.UrlBuilder;

public class TrendingFragment extends Fragment {

    public App app;
    /**
     * Set from Volley's request markers: true after a cache hit, false after a network response.
     */
    public boolean fromCache;
    /**
     * Mixed list shared with FeedAdapter: an optional Banner at index 0, VideoItem entries, ad
     * views from AdFactory after some videos, and a trailing null while more pages are expected.
     */
    public ArrayList<Object> items = new ArrayList<>();
    public FeedAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView videoList;
    /**
     * Set by pull-to-refresh. The next successful response clears items before adding to it, so
     * the old list stays on screen until then.
     */
    public boolean resetOnRefresh = false;
    /**
     * Set once a page comes back with a size other than the requested limit. It stops onLoadMore
     * and keeps the trailing null from being added.
     */
    public boolean endReached = false;
    /**
     * Number of videos received since the last refresh, not counting the banner, ads or the null
     * entry. It is used as the start offset of the next page.
     */
    public int loadedCount = 0;
    public boolean initialLoadDone = false;
    public FloatingActionButton scrollToTopButton;


    @Override
    public void onResume() {
        super.onResume();
        Log.d("trending", "onresume");
        // The first page is fetched only once per instance; later calls to onResume() leave the list as
        // it is.
        if (!initialLoadDone) {
            // Relies on onCreateView having run first, since loadVideos uses refreshLayout and
            // adapter; the fragment lifecycle calls onCreateView before onResume.
            loadVideos(0, AppConfig.pageSize);
            initialLoadDone = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        app = App.instance;
        scrollToTopButton = view.findViewById(R.id.movetotop);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only flags the reset and zeroes the offset; items is cleared when the response
                // arrives. With loadedCount at 0, onLoadMore ignores scroll-triggered loads until
                // this first page is in.
                resetOnRefresh = true;
                loadedCount = 0;
                loadVideos(0, AppConfig.pageSize);
            }
        });

        // Snapping to start makes the smooth scroll to position 0 line the first row up with the
        // top of the list, rather than stopping as soon as the row is visible.
        final RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int getVerticalSnapPreference() {
                // snap to start
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };


        // Set the adapter
        videoList = view.findViewById(R.id.list);
        // Two columns; getSpanSize below decides which entries take both.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                    // Ad views, the banner and null entries take both columns and everything else takes
                    // one, so two videos share a row. position must be a valid index into items.
                    if (items.get(position) != null) {
                        // Check the class of the item at the given position
                        if (items.get(position) instanceof com.google.android.gms.ads.AdView) {
                            // If the item is an ad, set the span count to 2
                            return 2;
                        } else if (items.get(position) instanceof com.facebook.ads.AdView) {
                            // If the item is an ad, set the span count to 2
                            return 2;
                        } else if (items.get(position) instanceof Banner) {
                            // The ad banner fills the whole row too
                            return 2;
                        } else {
                            // If the item is not an ad, set the span count to 1
                            return 1;
                        }
                    } else {
                        // The trailing null entry gets a full row.
                        return 2;
                    }



            }
        };
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        videoList.setLayoutManager(layoutManager);
        videoList.setHasFixedSize(false);
        // The adapter gets the same items list, so changes made in loadVideos show up after
        // notifyDataSetChanged.
        adapter = new FeedAdapter(getContext(), items, videoList, false, false);
        videoList.setAdapter(adapter);
        adapter.loadMoreListener = new DataCallback() {
            @Override
            public void onLoadMore() {
                // The first page is loaded from onResume; later pages go on from loadedCount.
                if (endReached || loadedCount == 0)
                    return;
                // For example, after two full pages of 20, loadedCount is 40, so this asks for
                // start 40.
                loadVideos(loadedCount, AppConfig.pageSize);
            }
        };

        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls back to the first entry, which is the banner when one was added.
                scroller.setTargetPosition(0);
                layoutManager.startSmoothScroll(scroller);
            }
        });


        return view;
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = App.instance;

    }


    /**
     * Posts one request for videos from offset start, up to limit of them; the response handler
     * applies the reply to items. Only a request with start 0 turns the refresh spinner on, and
     * the success, JSON error and network error paths all turn it off.
     */
    public void loadVideos(final int start, final int limit) {
        Log.d("Latest", "start=" + start + " limit=" + limit);
        if (start == 0) {
            refreshLayout.setRefreshing(true);
        }

        // builds the API url from the package and key parts
        StringBuilder packagePart = UrlBuilder.newBuilder("package=");
        StringBuilder keyPart = UrlBuilder.appendPackageName(app, packagePart, "app", "Key=");
        StringBuilder appPart = UrlBuilder.appendSignature(app, keyPart, "app");
        String url = UrlBuilder.buildUrl(app, appPart, "api/trending.php");
        // Marks any cached entry stored under this url as fully expired before the request is
        // queued.
        app.getRequestQueue().getCache().invalidate(url, true);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println(response);
                refreshLayout.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("success")) {
                        // Clearing here, not in onRefresh, keeps the old grid visible until new
                        // data arrives. endReached is reset so paging can resume.
                        if (resetOnRefresh) {
                            items.clear();
                            resetOnRefresh = false;
                            endReached = false;
                        }
                        String ad_link = jsonObject.optString("ad_link", "");
                        String ad_image = jsonObject.optString("ad_image", "");
                        // The banner is added only when both ad fields are non-empty and items is
                        // empty, as on the first page or right after a refresh clear, so it lands
                        // at index 0.
                        if (!ad_image.isEmpty() && !ad_link.isEmpty())
                            if (items.size() == 0) {
                                Banner ads = new Banner();
                                ads.image = ad_image;
                                ads.link = ad_link;

                                items.add(ads);
                            }


                        // A JSON null videos field reads back as the text "null". In that case
                        // only the trailing null entry is removed and the grid redrawn, with
                        // endReached left as it was.
                        if (jsonObject.getString("videos") == null || jsonObject.getString("videos").equals("null")) {
                            if (items.size() > 0 && items.get(items.size() - 1) == null) {
                                items.remove(items.size() - 1);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // Drops the old placeholder so the new videos follow the last real
                            // entry.
                            if (items.size() > 0 && items.get(items.size() - 1) == null) {
                                items.remove(items.size() - 1);
                            }
                            // The field is taken as text and parsed again as an array.
                            JSONArray videoArray = new JSONArray(jsonObject.getString("videos"));
                            // A page of any size other than limit counts as the last one. With
                            // limit 20, a reply of 13 videos sets endReached, and no placeholder
                            // is added below.
                            if (videoArray.length() != limit) {
                                endReached = true;
                            }
                            // Counted before the loop, so the offset covers every video in the
                            // reply even if parsing stops part way.
                            loadedCount += videoArray.length();
                            Random rand = new Random();
                            for (int i = 0; i < videoArray.length(); i++) {
                                JSONObject video = videoArray.getJSONObject(i);
                                VideoItem v = new VideoItem();
                                // getInt and getString throw JSONException on a missing or
                                // unconvertible field. Videos added before that stay in items, and
                                // the catch block below redraws the list.
                                v.id = video.getInt("id");
                                v.title = video.getString("title");
                                v.videoUrl = video.getString("video_url");
                                v.videoThumb = video.getString("video_thumb");
                                v.uploadedBy = video.getString("uploaded_by");
                                v.downloads = video.getInt("downloads");

                                v.name= video.getString("name");
                                v.categoryName = video.getString("cname");
                                // read but not stored
                                video.getInt("cid");
                                v.photoUrl = video.getString("photo_url");
                                // Like cid, trusted is only read, but a missing value still throws
                                // and ends this page.
                                video.getInt("trusted");
                                v.customUsername = video.getString("custom_username");
                                v.comments = video.getInt("comments");


                                items.add(v);
                                // The index restarts at 0 for each page, so ads follow the 4th,
                                // 12th, 20th video and so on of that page; 20 videos give three
                                // ads. The first ad uses fixed flags and the rest use random ones.
                                // No ads are added while getContext() returns null.
                                if (i > 0 && getContext() != null) {
                                    if (i == 3) {
                                        items.add(AdFactory.createAd(getContext(), true, false));
                                    }
                                   else if (i % 8 == 3) {
                                        items.add(AdFactory.createAd(getContext(), rand.nextBoolean(), rand.nextBoolean()));
                                    }
                                }
                            }
                            // The trailing null is added only while more pages are expected.
                            if (!endReached) {
                                items.add(null);
                            }
                            // Clears the adapter's loadRequested flag once the new page is in
                            // items.
                            adapter.loadRequested = false;
                            adapter.notifyDataSetChanged();
                        }


                    }

                } catch (JSONException e) {
                    // On malformed JSON the spinner stops and whatever was appended before the
                    // failure is drawn.
                    e.printStackTrace();
                    refreshLayout.setRefreshing(false);
                    adapter.loadRequested = false;
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On a network or server error only the spinner stops; items and the paging fields
                // stay unchanged.
                refreshLayout.setRefreshing(false);
            }
        }) {

            @Override
            public void addMarker(String tag) {
                super.addMarker(tag);
                if (tag.equals("network-http-complete")) {
                    // Volley records this marker when the response came over the network, and
                    // cache-hit when it came from the cache, so fromCache keeps the later of the
                    // two.
                    fromCache = false;
                }
                if (tag.equals("cache-hit")) {
                    fromCache = true;
                }
            }


            @Override
            public Map<String, String> getParams() {
                // Sent as the POST form body. start and limit go as decimal text, and version is
                // always -1.
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", app.getHashKey());
                params.put("package", app.getPackageName());
                params.put("start", start + "");
                params.put("limit", limit + "");
                params.put("language", app.getLanguages());
                params.put("version", "-1");
                params.put("userid", app.getUserID());
                Log.d("latest", "params=" + new JSONObject(params));
                return params;
            }
        };

        // 18000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                18000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        app.addToRequestQueue(stringRequest);

    }


}
