/*
 * Shows the videos of one category in a two-column grid, loaded page by page from the server. The
 * intent supplies the category id, type and title. loadVideos posts these with the sort order, the
 * start offset and session values, and its response handler turns each JSON video into a
 * VideoItem, inserts ad views at fixed positions and appends a null row as a loading marker while
 * more pages may exist. When the adapter reaches the end it calls onLoadMore, which asks for the
 * page at offset. Pull-to-refresh and the sort menu set resetList and an offset of 0, so the next
 * successful response clears the list first.
 */
package com.jaltenor.ht.tik;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads.AdFactory;
import app.feed.AppConfig;
import app.feed.DataCallback;
import app.feed.model.VideoItem;
import app.feed.ui.FeedAdapter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryVideoListActivity extends AppCompatActivity {
    public RecyclerView recyclerView;

    public App app;

    public FeedAdapter adapter;
    /**
     * Holds VideoItem rows, ad view objects and at most one trailing null that marks a pending
     * page. The span lookup and the adapter both read this same list.
     */
    public ArrayList<Object> videos = new ArrayList<>();

    public SwipeRefreshLayout swipeRefresh;

    /**
     * Set by addMarker: true after a cache hit and false after a network response. While it is
     * true, onResponse leaves the refresh spinner running.
     */
    public boolean fromCache;
    /**
     * When true, the next successful response clears the list before adding rows, then turns the
     * flag off.
     */
    public boolean resetList = false;
    /**
     * Set once a page returns a count other than the limit, which stops onLoadMore from asking for
     * more. A reset clears it.
     */
    public boolean endReached = false;
    /**
     * Either upload_date or downloads. The menu switches between them, and the value is sent as
     * the order parameter.
     */
    public String sortOrder = "upload_date";
    /**
     * Number of videos received so far, ads not counted; it is used as start for the next page.
     */
    public int offset = 0;

    /**
     * Stays false until the first successful page, so scrolling to the end requests nothing before
     * that.
     */
    public boolean loaded = false;
    public int categoryId;
    public String videoType;
    public FloatingActionButton moveToTopButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_video_list);

        app = App.instance;

        // Defaults to 0 when the intent carries no id.
        categoryId = getIntent().getIntExtra("id",0);
        videoType = getIntent().getStringExtra("type");
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        moveToTopButton = (FloatingActionButton) findViewById(R.id.movetotop);
        moveToTopButton.show();

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the flags are reset here; the list is cleared when the response arrives, so
                // the old rows stay visible until then.
                resetList = true;
                offset = 0;
                loadVideos(0, AppConfig.pageSize,categoryId,videoType);


            }
        });

        final RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(this) {
            // One scroller is reused for every tap, and the click handler sets its target again
            // before each start.
            @Override
            public int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        recyclerView = (RecyclerView) findViewById(R.id.list);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ads and the null loading marker span both columns, and videos take one cell.
                // With an ad after the fourth video, for example, the grid shows two rows of video
                // pairs and then a full-width ad.
                if(videos.get(position) !=null){
                    if (videos.get(position) instanceof AdView) {
                        return 2;
                    } else if (videos.get(position) instanceof com.facebook.ads.AdView) {
                        return 2;
                    } else {
                        return 1;
                    }
                }else{
                    return 2;
                }

            }


        });

        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeedAdapter(this,videos,recyclerView,false,false);

        recyclerView.setAdapter(adapter);

        adapter.loadMoreListener = new DataCallback() {
            @Override
            public void onLoadMore() {
                // After a short page nothing more is requested until a refresh or a sort change
                // resets endReached.
                if (endReached) return;

                Log.d("latest", "start=" + offset);
                if (loaded)
                    loadVideos(offset, AppConfig.pageSize,categoryId,videoType);
            }
        };

        moveToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A snap preference of -1 from the scroller together with target position 0
                // makes the button jump back to the top of the list.
                scroller.setTargetPosition(0);
                layoutManager.startSmoothScroll(scroller);
            }
        });

        loadVideos(0, AppConfig.pageSize,categoryId,videoType);

    }

    /**
     * Posts one page request for the category. All list changes happen in the response callbacks
     * on the main thread, which read and update the shared paging fields.
     */
    public void loadVideos(final int start, final int limit,final int categoryId, final String type) {

        Log.d("Latest", "start=" + start + " limit=" + limit);

        // The spinner is turned off by the error handler, by a parse failure, or by any network
        // response.
        swipeRefresh.setRefreshing(true);
        Log.d("app", "package=" + app.getPackageName());
        Log.d("app", "Key=" + app.getHashKey());
        final String requestURL = app.getBaseUrl() + "api/categoryvideos.php";
        // A first page starts the list over, so pages still on their way for the old list are
        // dropped.
        if (start == 0) app.getRequestQueue().cancelAll(request -> request.getUrl().equals(requestURL));
        // Expires any cached entry stored under this URL, so a cached copy is fetched again
        // instead of served as fresh.
        app.getRequestQueue().getCache().invalidate(requestURL, true);

        StringRequest request = new StringRequest( Request.Method.POST, requestURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.println(response);

                // After a cache hit the spinner keeps running, and it turns off once a network
                // response is delivered.
                if (!fromCache)
                    swipeRefresh.setRefreshing(false);

                try {
                    JSONObject mainObject = new JSONObject(response);

                    // Any status other than success leaves the list and the adapter's
                    // loadRequested flag as they are.
                    if (mainObject.getString("status").equals("success")) {

                        if (resetList) {
                            videos.clear();
                            resetList = false;
                            endReached = false;
                        }

                        // getString returns a JSON null value as the text "null", which is handled
                        // here as no more videos.
                        if (mainObject.getString("videos") != null && !mainObject.getString("videos").equals("null")) {

                            if(videos.size()>0){
                                // Removes the previous page's loading marker before new rows are
                                // appended after it.
                                if(videos.get(videos.size()-1) == null){
                                    videos.remove(videos.size()-1);
                                }
                            }

                            JSONArray dataArray = new JSONArray(mainObject.getString("videos"));

                            // A page shorter than the limit ends paging, e.g. with a limit of 10,
                            // a page of 7 sets endReached. A final page of exactly 10 leaves
                            // paging open, so one more request is made.
                            if (dataArray.length() != limit) {
                                endReached = true;
                            }

                            // Only videos advance the offset; the ads added below do not, so start
                            // stays an index into the server's video list.
                            offset += dataArray.length();

                            Random random = new Random();



                            for (int i = 0; i < dataArray.length(); i++) {

                                JSONObject object = dataArray.getJSONObject(i);

                                VideoItem item = new VideoItem();
                                item.id = object.getInt("id");
                                item.title = object.getString("title");
                                item.videoUrl = object.getString("video_url");
                                item.videoThumb = object.getString("video_thumb");
                                item.uploadedBy = object.getString("uploaded_by");
                                item.downloads = object.getInt("downloads");
                                item.name = object.getString("name");
                                item.categoryName = object.getString("cname");
                                int cid = object.getInt("cid");
                                item.photoUrl=object.getString("photo_url");
                                int trusted = object.getInt("trusted");
                                item.customUsername=object.getString("custom_username");
                                item.comments=object.getInt("comments");


                                videos.add(item);


                                //add ad item
                                if (i > 0) {

                                    if(i==3){
                                        videos.add(AdFactory.createAd(
                                                CategoryVideoListActivity.this,
                                                true,
                                                false
                                        ));

                                    }else{
                                        if (i % 8 == 3) {
                                            videos.add(AdFactory.createAd(
                                                    CategoryVideoListActivity.this,
                                                    random.nextBoolean(),
                                                    random.nextBoolean()
                                            ));
                                        }
                                    }

                                }
                            }

                            if (!endReached) {
                                // The null row shows that another page may follow, and getSpanSize
                                // gives it both columns.
                                videos.add(null);
                            }

                            loaded = true;
                            // Clearing loadRequested lets the adapter ask for the next page again.
                            adapter.loadRequested = false;
                            adapter.notifyDataSetChanged();

                        } else {
                            // The server returned no videos, so the loading marker is dropped and
                            // no endless spinner row is left.
                            if (videos.size() > 0) {
                                if (videos.get(videos.size() - 1) == null) {
                                    videos.remove(videos.size() - 1);
                                }
                            }
                            adapter.notifyDataSetChanged();

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    swipeRefresh.setRefreshing(false);
                    // A malformed response stops the spinner and allows another load attempt, and
                    // the list stays as it was.
                    adapter.loadRequested = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                swipeRefresh.setRefreshing(false);
                // Lets the next scroll to the end ask for the page again.
                adapter.loadRequested = false;
            }
        }) {
            @Override
            public void addMarker(String tag) {
                // Volley calls this with event names as the request moves through the queue; the
                // two names checked here record whether the delivered response came from cache.
                super.addMarker(tag);

                if (tag.equals("network-http-complete"))
                    fromCache = false;
                if (tag.equals("cache-hit"))
                    fromCache = true;
            }

            @Override
            public Map<String, String> getParams()
            {
                // Volley builds the parameters when it encodes the POST body, so sortOrder and the
                // preference values are read then, not when the request was queued.
                Map<String, String>  params = new HashMap<>();
                params.put("key", app.getHashKey());
                params.put("package",app.getPackageName());
                // Concatenation sends the text "null" when the intent had no type.
                params.put("type",""+type);
                params.put("id",""+categoryId);
                params.put("start",""+start);
                params.put("limit",""+limit);
                params.put("order",sortOrder);
                params.put("language",app.getLanguages());
                params.put("version", "-1");
                params.put("userid", app.getUserID());
                
                return params;
            }

        };

        // The retry policy is set before the request is enqueued, so the network thread reads it.
        // The timeout is 18 s and is not increased between retries (multiplier 1.0).
        request.setRetryPolicy(new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        app.addToRequestQueue(request);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video_category_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){

            case R.id.latest:
                // Only a real change of order reloads: it resets paging and fetches page 0.
                // Choosing the current order just shows a toast.
                if(sortOrder.equals("downloads")) {
                    sortOrder="upload_date";
                    resetList=true;
                    offset = 0;
                    loadVideos(0, AppConfig.pageSize,categoryId,videoType);
                }else{
                    Toast.makeText(this,"Already Sorted by Date",Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.downloads:
                if(sortOrder.equals("upload_date")) {
                    sortOrder="downloads";
                    resetList=true;
                    offset = 0;
                    loadVideos(0, AppConfig.pageSize,categoryId,videoType);
                }else{
                    Toast.makeText(this,"Already Sorted by Downloads",Toast.LENGTH_SHORT).show();
                }
                return true;


            case android.R.id.home:
                // The up arrow closes this screen and returns to the previous one.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
