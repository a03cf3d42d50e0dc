/*
 * Shows a two-column video feed that switches between the latest videos and videos from followed
 * users, and pages through it. loadVideos queues one VideoFeedRequest per page, with a
 * VideoFeedListener and a FeedErrorListener that are handed this fragment. Pull-to-refresh, a
 * successful login or discover result, and a mode switch all restart from offset zero; the
 * adapter's load-more callback asks for the page at start. In following mode without a login, the
 * discover prompt is shown instead of sending a request.
 */
package app.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaltenor.ht.tik.App;
import com.jaltenor.ht.tik.DiscoverPeopleActivity;
import com.jaltenor.ht.tik.LoginActivity;
import com.jaltenor.ht.tik.R;

import app.feed.ui.FeedAdapter;
import app.feed.model.Banner;
import app.util.UrlBuilder;

import java.util.ArrayList;

public class LatestFragment extends Fragment {


    public RecyclerView recyclerView;
    public LinearLayout discoverLayout;
    public TextView discoverPeople;

    public App app;
    public FloatingActionButton moveToTop;
    public FeedAdapter adapter;
    /**
     * Shared by reference with FeedAdapter. Entries can be ad views, an ArrayList for the banner
     * slider, null or single items, and the span lookup below sizes each kind.
     */
    public ArrayList<Object> items = new ArrayList<>();
    public SwipeRefreshLayout swipeRefresh;
    public ArrayList<Banner> banners = new ArrayList<>();
    public boolean hasNext;
    public boolean refreshing = false;
    public boolean loading = false;
    /**
     * Offset of the next page to request; every first-page load in this file resets it to 0.
     */
    public int start = 0;
    /**
     * Reset to 0 whenever the first page is requested.
     */
    public long largestId = 0;
    public boolean following = false;

    @Override
    public void onResume(){
        super.onResume();
        Log.d("latest","onresume");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_latest, container, false);
        app = App.instance;

        moveToTop = v.findViewById(R.id.movetotop);
        swipeRefresh = v.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The offset is reset before loading, so a pull-to-refresh always asks for the
                // first page.
                refreshing = true;
                start = 0;
                loadVideos( start, AppConfig.pageSize);
            }
        });

        final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
            @Override public int getVerticalSnapPreference() {
                // Always scroll to top
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        discoverLayout = v.findViewById(R.id.discover_layout);
        discoverPeople = v.findViewById(R.id.discover_people);

        recyclerView = v.findViewById(R.id.list);
        // Two columns: single items take one cell, while ads, the banner slider and null entries
        // take the whole row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: [banner list, item, item, AdView] lays out as one full row, then two
                // side-by-side cells, then another full row.
                if(items.get(position)!=null) {
                    if ((items.get(position) instanceof AdView))
                        return 2;
                    else if ((items.get(position) instanceof com.facebook.ads.AdView))
                        return 2;
                    else if (items.get(position) instanceof ArrayList)
                        return 2; // the banner slider
                    else
                        return 1;
                }
                return 2; // null entries span both columns
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        // The adapter gets this same items list and the following flag current at creation;
        // setFollowing later updates adapter.fromMyFeeds directly.
        adapter = new FeedAdapter(getContext(),items,recyclerView, following, true);


        recyclerView.setAdapter(adapter);
        adapter.loadMoreListener = new DataCallback() {
            @Override
            public void onLoadMore() {
                // Skips while loading is set, so repeated scroll-end events do not queue duplicate
                // page requests.
                if(loading)
                    return;
                Log.d("latest", UrlBuilder.newBuilder("start=").append(start).toString());
                // An offset of 0 is left to the first-page loads, so load-more never asks for page
                // zero.
                if(start==0)
                    return;
                loadVideos(start, AppConfig.pageSize);

            }
        };


        moveToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snap-to-start scroller brings item 0 to the top edge, not just into view.
                smoothScroller.setTargetPosition(0);
                layoutManager.startSmoothScroll(smoothScroller);

            }
        });

        // First page for the default mode as soon as the view exists.
        loadVideos(0, AppConfig.pageSize);

        discoverPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(app.isLoggedIn()){
                    Intent intent = new Intent(getContext(), DiscoverPeopleActivity.class);
                    // Request codes 15 and 16 are matched in onActivityResult to reload the feed
                    // when the screen returns RESULT_OK.
                    startActivityForResult(intent, 15);
                }else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, 16);
                }
            }
        });

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        app = App.instance;
    }

    /**
     * Returns at once if the mode is already active. Otherwise it resets paging, cancels this
     * fragment's pending feed requests, empties the list and reloads from offset zero. Choosing
     * following while logged out shows the discover prompt and loads nothing.
     */
    public void setFollowing(boolean mode) {
        if(following == mode)
            return;
        following = mode;
        start = 0;
        loading = false;
        // Pages still on their way were asked for an earlier switch; they must not fill this list.
        app.getRequestQueue().cancelAll(request -> request instanceof VideoFeedRequest && ((VideoFeedRequest) request).fragment == this);
        // The list is cleared and the adapter notified before any load, so the old mode's items
        // vanish at once.
        items.clear();
        adapter.notifyDataSetChanged();
        adapter.fromMyFeeds = mode;
        Log.d("latest", "following=" + mode + " login=" + app.isLoggedIn());
        if(mode)
        {
            if(app.isLoggedIn()){
                loadVideos(0, AppConfig.pageSize);
            }
            else {
                discoverLayout.setVisibility(View.VISIBLE);
            }
        }
        else {
            loadVideos(0, AppConfig.pageSize);
        }
    }

    /**
     * Builds and queues one page request for the current mode. The mode at call time is captured
     * and handed to the listener along with start and limit.
     */
    public void loadVideos(final int start, int limit) {
        final boolean followingAtCall = following;
        Log.d("Latest", "start="+start+" limit="+limit);
        // A first-page load clears largestId and shows the refresh spinner.
        if(start==0){
            largestId = 0;
            swipeRefresh.setRefreshing(true);

        }
        // Every request hides the discover prompt; in this file only setFollowing in logged-out
        // following mode shows it.
        discoverLayout.setVisibility(View.INVISIBLE);

        Log.d("app", UrlBuilder.appendPackageName(app, new StringBuilder().append("package="), "app", "Key=").append(app.getHashKey()).toString());
        // The endpoint follows the current following flag, the same value captured in
        // followingAtCall above.
        String url = following ?
                UrlBuilder.buildUrl(app, new StringBuilder(), "api/following_videos.php"):
                UrlBuilder.buildUrl(app, new StringBuilder(), "api/latest.php");
        // Any cached entry for this URL is dropped, so each page is fetched from the server.
        app.getRequestQueue().getCache().invalidate(url, true);
        Request<String> request = new VideoFeedRequest(this, Request.Method.POST, url, new VideoFeedListener(this, followingAtCall, start, limit), new FeedErrorListener(this), start, limit);
        // Set before the request is queued, so the network thread reads this timeout.
        request.setRetryPolicy(
                new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );
        app.addToRequestQueue(request);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==Activity.RESULT_OK && requestCode == 16){
            // A successful login or discover result reloads the current mode from the first page.
            refreshing = true;
            start = 0;
            loadVideos(0, AppConfig.pageSize);
        }else if(resultCode==Activity.RESULT_OK && requestCode == 15){
            refreshing = true;
            start = 0;
            loadVideos(0, AppConfig.pageSize);
        }
    }

}
