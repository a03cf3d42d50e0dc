/*
 * Shows a vertically scrolling, paged list of the accounts that follow, or are followed by, the
 * user whose id arrives in the "userid" extra. The "followers" extra picks the endpoint and
 * defaults to followers. loadUsers posts a signed request through the app's Volley queue, and its
 * response handler appends parsed users to the shared users list that PaginatedPeopleAdapter
 * renders. The adapter's load-more callback asks for later pages, and pull-to-refresh starts again
 * from offset zero. A trailing null entry in the list marks that another page may follow.
 */
package com.jaltenor.ht.tik;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearSmoothScroller;

import app.feed.AdManager;
import app.feed.AppConfig;
import app.feed.DataCallback;
import app.feed.ui.PaginatedPeopleAdapter;
import app.feed.model.User;
import app.util.UrlBuilder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowersActivity extends AppCompatActivity {
    public SwipeRefreshLayout swipeRefresh;
    public App app;
    public RecyclerView recyclerView;
    public PaginatedPeopleAdapter adapter;
    public boolean showFollowers;
    /**
     * Backs the adapter directly, so parsing appends here and then notifies the adapter. While
     * more pages may exist, the last element is a null placeholder, and it is removed before the
     * next page's rows are appended.
     */
    public ArrayList<User> users = new ArrayList<>();
    /**
     * Lowest user id seen in the current listing, sent as "startid". Reset to AppConfig.noExpiry
     * whenever a load starts at offset zero.
     */
    public long startId;
    /**
     * Set once a page comes back with a length other than the requested limit. After that, the
     * load-more callback stops asking.
     */
    public boolean endReached = false;
    /**
     * Set by pull-to-refresh so the next successful response empties the list before appending.
     * That same response clears it, so old rows stay visible until new data arrives.
     */
    public boolean clearOnLoad;
    /**
     * Running count of users received, used as the offset of the next load-more call.
     */
    public int loadedCount = 0;
    public String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover);

        // A missing extra means the followers list.
        showFollowers = getIntent().getBooleanExtra("followers", true);
        userId = getIntent().getStringExtra("userid");
        RelativeLayout adViewContainer= (RelativeLayout) findViewById(R.id.adViewContainer);
        AdManager manager=new AdManager(this);
        manager.showBanner(adViewContainer, AppConfig.fbPlacementThree,AppConfig.admobBannerUnit,true);
        swipeRefresh= (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearOnLoad=true;
                loadUsers(0,AppConfig.pageSize);
            }
        });
        app = App.instance;

        if (showFollowers) {
            getSupportActionBar().setTitle("Followers");
        } else {
            getSupportActionBar().setTitle("Following");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PaginatedPeopleAdapter(users, this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.loadMoreListener = new DataCallback() {
            @Override
            public void onLoadMore() {
                if (endReached) return;
                loadUsers(loadedCount, AppConfig.pageSize);
            }
        };

        new LinearSmoothScroller(this) {
            @Override
            public int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };


        // First page. Offset zero also starts the refresh spinner and resets startId.
        loadUsers(0, AppConfig.pageSize);
    }

    /**
     * The offset is used only to detect a restart at zero. The request itself carries startid and
     * limit, not the offset.
     */
    public void loadUsers(final int offset, final int limit) {
        String uri;
        if (!showFollowers) {
            uri = "api/following.php";


        } else {
            uri = "api/followers.php";
        }

        if (offset == 0) {
            swipeRefresh.setRefreshing(true);
            startId = AppConfig.noExpiry;
        }

        StringBuilder builder = UrlBuilder.newBuilder("package=");
        StringBuilder keyBuilder = UrlBuilder.appendPackageName(app, builder, "app", "Key=");
        StringBuilder urlBuilder = UrlBuilder.appendSignature(app, keyBuilder, "app");
        String url = UrlBuilder.buildUrl(app, urlBuilder, uri);
        // Marks any Volley cache entry stored under this URL as fully expired, so an earlier
        // response is not handed back for this load.
        app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.println(response);
                // The spinner stops once any reply arrives, even when its status is not "success".
                swipeRefresh.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("success")) {
                        if (clearOnLoad) {
                            users.clear();
                            clearOnLoad=false;
                            endReached=false;
                        }
                        // A JSON null for "users" comes back from getString as the text "null", so
                        // both checks treat it as no data. A missing key throws and lands in the
                        // catch.
                        if (jsonObject.getString("users") != null && !jsonObject.getString("users").equals("null")) {
                            if (users.size() > 0 && users.get(users.size() - 1) == null) {
                                users.remove(users.size() - 1);
                            }
                            JSONArray userArray = new JSONArray(jsonObject.getString("users"));
                            // A short page ends paging. With limit 20, a reply of 13 users sets
                            // endReached, and no placeholder is added below.
                            if (userArray.length() != limit) endReached = true;
                            loadedCount = loadedCount + userArray.length();
                            for (int k = 0; k < userArray.length(); k++) {
                                JSONObject userObject = userArray.getJSONObject(k);
                                User user = new User();
                                user.id = userObject.getString("id");
                                user.name = userObject.getString("name");
                                user.customUsername=userObject.getString("custom_username");
                                user.photoUrl=userObject.getString("photo_url");
                                user.bio=userObject.getString("bio");
                                user.trusted=userObject.getInt("trusted");
                                // An absent "follow" counts as not followed; only the value 1
                                // means followed.
                                user.following=userObject.optInt("follow",0)==1;
                                users.add(user);
                                // Keeps the smallest id seen. If startId is 57 and this row's id
                                // is 42, startId becomes 42 for the next request. A non-numeric id
                                // throws JSONException.
                                if(startId>userObject.getInt("id")){
                                    startId=userObject.getInt("id");
                                }

                            }
                            if (!endReached) {
                                // The null placeholder tells the adapter another page may follow.
                                users.add(null);
                            }
                            adapter.loading = false;
                            adapter.notifyDataSetChanged();

                        } else {
                            // A null users field with a placeholder present only drops the
                            // placeholder. When there is no placeholder, for example on an empty
                            // first load, the "No People" toast is shown instead.
                            if (users.size() > 0 && users.get(users.size() - 1) == null) {
                                users.remove(users.size() - 1);
                            } else {
                                Toast.makeText(FollowersActivity.this, "No People", Toast.LENGTH_SHORT).show();
                            }
                            adapter.notifyDataSetChanged();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    swipeRefresh.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();

                swipeRefresh.setRefreshing(false);
                // Lets the next scroll to the end ask for the page again.
                adapter.loading = false;
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", app.getHashKey());
                params.put("package", app.getPackageName());
                // id comes from the app's getUserID() and userid from the intent. A missing userid
                // extra is sent as the text "null".
                params.put("id", app.getUserID() + "");
                params.put("userid", userId + "");
                // Read when Volley builds the body, so it carries the startId in effect at send
                // time.
                params.put("startid", startId + "");
                params.put("limit", limit + "");

                return params;
            }

        };
        // The retry policy is set before the request is queued, using an 18-second timeout per
        // attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                18000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the request queue
        app.addToRequestQueue(stringRequest);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
