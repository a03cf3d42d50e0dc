/*
 * Shows one user's profile with that user's videos listed below it. onCreate binds the views,
 * starts the ads, sets up the single-column list, scroll paging and swipe refresh, and then calls
 * loadProfile. loadProfile posts the profile id and the viewer's credentials, then fills the name,
 * bio, picture and counts from the reply. It then resets paging state (firstPage, offset) and
 * calls loadVideos, which appends pages to the items list shared with the adapter. The follow
 * button's label and tag come from updateFollowButton or checkFollowStatus. Results from login
 * (1), edit profile (4) and upload (3) either re-check follow state or reload the profile.
 */
package com.jaltenor.ht.tik;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.feed.model.VideoItem;
import app.feed.ui.VideoListAdapter;
import app.feed.AdManager;
import app.feed.AppConfig;
import app.feed.FollowStatusListener;
import app.feed.FollowToggleRequest;
import app.feed.FollowStatusErrorListener;
import app.feed.FollowStatusRequest;
import app.feed.FollowToggleListener;
import app.feed.FollowToggleErrorListener;
import app.util.UrlBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends AppCompatActivity {
    public App app;
    public TextView nameView, usernameView, bioView;
    public TextView videosCountView, followersView, followingView, downloadsView;
    public LinearLayout profileLayout;
    public RelativeLayout loadingLayout;
    public ProgressBar progressBar;
    /**
     * Read from the "userid" intent extra and compared against app.getUserID() in several places
     * to decide whether this is the viewer's own profile.
     */
    public String profileId;
    public RecyclerView videoList;
    public VideoListAdapter adapter;

    /**
     * Shared with the adapter: holds VideoItem entries, plus a single null as the last element
     * while more pages may exist.
     */
    public ArrayList<Object> items = new ArrayList<>();
    /**
     * Set when a page returns a count other than the limit, which stops scroll-triggered loading;
     * cleared again when the first page after a profile load arrives.
     */
    public boolean endReached = false;
    /**
     * Count of videos received since the last reset, sent as "start" for the next page; advanced
     * only by successful responses.
     */
    public int offset = 0;
    /**
     * A page of exactly this many videos means more may follow; any other count ends paging.
     */
    public int pageSize = 26;
    /**
     * Set by loadProfile so that the next successful video response clears the old list before
     * appending.
     */
    public boolean firstPage = false;
    public AdManager adManager;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Set true once a profile has loaded and cleared when a swipe refresh starts a reload.
     */
    public boolean reloadNeeded;
    public NestedScrollView scrollView;

    public ImageView profilePic;

    public TextView uploadButton, editProfileButton;
    public LinearLayout followersLayout, followingLayout;

    /**
     * Shortens a count to at most one decimal plus a magnitude letter, e.g. 15320 gives power 4,
     * divides by 10^3 to 15.32, formats as "15.3" and appends 'k' for "15.3k". If anything throws,
     * the raw integer rawCount is returned as text.
     */
    public String formatCount(double count, int rawCount) {
        Log.d("format", "value=" + count);
        try {

            DecimalFormat decimalFormat = new DecimalFormat("#,###.#");

            int power;
            String suffix = " kmbt";
            String formattedNumber = "";

            NumberFormat formatter = decimalFormat;
            // For count 0 log10 is negative infinity and the int cast gives Integer.MIN_VALUE, so
            // charAt throws and the catch falls back to rawCount; counts of 10^15 and above also run
            // past the suffix string and fall back the same way.
            power = (int) StrictMath.log10(count);
            count = count / Math.pow(10, (power / 3) * 3);
            formattedNumber = formatter.format(count);
            // The suffix at index 0 is a space, so counts under 1000 get a trailing space, e.g. 5
            // gives power 0, divides by 1, and becomes "5 ".
            formattedNumber = formattedNumber + suffix.charAt(power / 3);


            // Longer results lose their fraction, e.g. 123456 gives power 5, 123.456, "123.5k"
            // (six characters), and then "123k"; "1.2k" is four characters and keeps its decimal.
            if (formattedNumber.length() > 4) {
                formattedNumber = formattedNumber.replaceAll("\\.[0-9]+", "");

            }
            return formattedNumber;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rawCount + "";
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow enabled in onCreate acts like the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void loadProfile() {
        StringBuilder url = new StringBuilder();
        // Builds the profile endpoint URL from an empty builder; unlike the other requests, no
        // package or signature query is added.
        String profileUrl = UrlBuilder.buildUrl(app, url, "api/userprofile.php");

        Cache cache = app.getRequestQueue().getCache();
        // Marks the cache entry stored under this URL as fully expired before the request is
        // queued.
        cache.invalidate(profileUrl, true);
        StringRequest postRequest = new StringRequest(Request.Method.POST, profileUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UrlBuilder.log("response=", response, "login");
                try {
                    JSONObject result = new JSONObject(response);
                    String status = result.getString("status");
                    // Any status other than "success" shows the server's "message" text and hides
                    // only the spinner, so the profile layout stays hidden.
                    if (status.equals("success")) {

                        // "details" arrives as a string holding a JSON array; only its first
                        // element is used, and an empty array shows a toast instead.
                        JSONArray responseDetails = new JSONArray(result.getString("details"));
                        if (responseDetails.length() >= 1) {
                            JSONObject details = responseDetails.getJSONObject(0);


                            bioView.setText(details.getString("bio"));
                            // A nonzero "trusted" puts the verified icon at the end of the name;
                            // zero removes any icon left from an earlier load.
                            if (details.getInt("trusted") == 0) {
                                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            } else {
                                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_verified, 0);
                            }
                            nameView.setText(details.getString("name"));
                            usernameView.setText("@" + details.getString("custom_username"));
                            // The placeholder icon shows while the picture loads and also if
                            // loading fails; the image is cropped to a circle.
                            Glide.with(UserProfileActivity.this).load(details.getString("photo_url")).placeholder(R.drawable.icon_profile_pic).error(R.drawable.icon_profile_pic).apply(RequestOptions.circleCropTransform()).into(profilePic);

                            if (details.getString("bio").isEmpty()) {
                                bioView.setVisibility(View.GONE);
                            } else {
                                bioView.setVisibility(View.VISIBLE);

                            }

                            // When the viewer is looking at their own profile, the fresh fields
                            // are also written into the app-wide user state.
                            if (app.getUserID().equals(profileId)) {

                                app.setUsername(details.getString("custom_username"));
                                app.setName(details.getString("name"));
                                app.setPhoto(details.getString("photo_url"));
                                app.setTrusted(details.getInt("trusted"));
                                app.setBio(details.getString("bio"));
                                app.setFacebook(details.getString("facebook"));
                                app.setTiktok(details.getString("tiktok"));
                                app.setInstagram(details.getString("instagram"));
                                app.setYoutube(details.getString("youtube"));
                            }

                            // The four counts come from the top level of the reply, not from the
                            // details object.
                            int followers = result.getInt("followers");
                            int following = result.getInt("following");
                            int videos = result.getInt("videos");
                            int downloads = result.getInt("downloads");

                            // The video count is shown raw, while the other three go through
                            // formatCount, passing the same int as both the value and the
                            // fallback.
                            videosCountView.setText(videos + " Videos");
                            followersView.setText(formatCount(followers, followers));
                            followingView.setText(formatCount(following, following));
                            downloadsView.setText(formatCount(downloads, downloads));

                            loadingLayout.setVisibility(View.INVISIBLE);
                            profileLayout.setVisibility(View.VISIBLE);
                            reloadNeeded = true;

                            // Paging is reset before the first page is requested, so a reload
                            // replaces the list instead of appending to it.
                            firstPage = true;
                            offset = 0;
                            loadVideos(offset, pageSize);


                            // A logged-in viewer gets follow state from the reply's "follow"
                            // boolean; otherwise checkFollowStatus sets the login or edit label.
                            if (app.isLoggedIn()) {
                                boolean followStatus = result.getBoolean("follow");
                                updateFollowButton(followStatus);


                            } else {
                                checkFollowStatus();
                            }

                        } else {
                            Toast.makeText(UserProfileActivity.this, "Unable to get Profile", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        String message = result.getString("message");
                        Toast.makeText(UserProfileActivity.this, message, Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("main", "error=" + error);
                Toast.makeText(UserProfileActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", app.getHashKey());
                params.put("package", app.getPackageName());
                params.put("profile_id", profileId);
                params.put("user_id", app.getUserID());
                params.put("accessToken", app.getAccessToken());
                JSONObject loggedParams = new JSONObject(params);
                // keep the access token out of the log
                loggedParams.remove("accessToken");
                Log.d("latest", "params=" + loggedParams);
                return params;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {

                try {

                    // Decodes the body as UTF-8 whatever charset the headers declare; the cache
                    // headers are still parsed from the response.
                    String body = new String(response.data, "UTF-8");
                    return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return super.parseNetworkResponse(response);
                }
            }
        };
        // Volley delivers responses later on the main thread, so the visibility changes below
        // always run before either callback.
        app.addToRequestQueue(postRequest);
        loadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        profileLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the button for a viewer who is not logged in or who owns the profile; for other viewers
     * it hides the button and asks the server for the follow state.
     */
    public void checkFollowStatus() {
        // On their own profile, only the label is set here; the button's visibility is left as it
        // is.
        if (app.getUserID().equalsIgnoreCase(profileId)) {
            editProfileButton.setText("Edit Profile");

        } else {
            editProfileButton.setVisibility(View.VISIBLE);

            if (!app.isLoggedIn()) {
                editProfileButton.setText("Login to follow");
                // The tag records which action the label stands for, next to the "follow" and
                // "unfollow" tags set by updateFollowButton.
                editProfileButton.setTag("login");
            } else if (app.getUserID().equalsIgnoreCase(profileId)) {
                editProfileButton.setText("Edit Profile");
            } else {
                editProfileButton.setVisibility(View.GONE);
                // The query carries the package name and signature, built through UrlBuilder in
                // the same way as the follow-toggle and video requests.
                StringBuilder params = new StringBuilder();
                params.append("package=");
                params = UrlBuilder.appendPackageName(app, params, "app", "Key=");
                params = UrlBuilder.appendSignature(app, params, "app");

                String statusUrl = UrlBuilder.buildUrl(app, params, "api/following_status.php");


                Cache cache = app.getRequestQueue().getCache();
                cache.invalidate(statusUrl, true);
                // The activity is handed to the request and to both listeners, so they can act on
                // its state and views.
                Request<String> request = new FollowStatusRequest(this, Request.Method.POST, statusUrl, new FollowStatusListener(this), new FollowStatusErrorListener(this));

                // The retry policy is set before queuing, so the request is never sent without
                // it. Allows an 18 second timeout with one retry.
                request.setRetryPolicy(new DefaultRetryPolicy(18000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                app.addToRequestQueue(request);


            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the login started from the button and only re-checks follow state if the
        // viewer is now logged in; codes 4 (edit profile) and 3 (upload) reload the whole profile.
        if (app.isLoggedIn() && resultCode == RESULT_OK && requestCode == 1) {
            checkFollowStatus();
        } else if (resultCode == RESULT_OK && requestCode == 4) {
            loadProfile();
        } else if (resultCode == RESULT_OK && requestCode == 3) {
            loadProfile();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // Uses the app-wide singleton for the user session and the request queue.
        app = App.instance;
        RelativeLayout bannerContainer = (RelativeLayout) findViewById(R.id.adViewContainer);


        adManager = new AdManager(this);
        // The banner fills the container at the top of the layout; the interstitial is preloaded
        // here and shown later on a follow tap if it is ready.
        adManager.showBanner(bannerContainer, AppConfig.fbPlacementThree, AppConfig.admobBannerUnit, true);
        adManager.loadInterstitial(AppConfig.fbPlacementTwo, AppConfig.admobInterstitialUnit, true, new AdManager.AdCallback() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed() {

            }
        });
        getSupportActionBar().setTitle("User Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra must be present, because profileId.equals is called on it a few lines below.
        profileId = getIntent().getStringExtra("userid");
        profileLayout = (LinearLayout) findViewById(R.id.profile_layout);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        nameView = (TextView) findViewById(R.id.name);
        usernameView = (TextView) findViewById(R.id.username);
        videosCountView = (TextView) findViewById(R.id.photos);
        followingView = (TextView) findViewById(R.id.following);
        followersView = (TextView) findViewById(R.id.followers);
        downloadsView = (TextView) findViewById(R.id.downloads);
        editProfileButton = (TextView) findViewById(R.id.edit_profile);
        uploadButton = (TextView) findViewById(R.id.upload);
        bioView = (TextView) findViewById(R.id.bio);
        videoList = (RecyclerView) findViewById(R.id.list);
        profilePic = (ImageView) findViewById(R.id.profile_pic);


        scrollView = (NestedScrollView) findViewById(R.id.nested_scroll);
        followersLayout = (LinearLayout) findViewById(R.id.followers_layout);
        followingLayout = (LinearLayout) findViewById(R.id.following_layout);


        // A span count of 1 gives a single column.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 1);

        // Set layoutManager to recyclerView
        videoList.setLayoutManager(mGridLayoutManager);
        // Initialize new adapter
        adapter = new VideoListAdapter(UserProfileActivity.this, items, videoList, true, profileId.equals(app.getUserID()));
        // Set adapter to recyclerView
        videoList.setAdapter(adapter);
      /*--------------------------------------nested load more start------------------------------------------*/

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires when the scroll reaches the bottom of the content while moving down,
                // loading the next page at the current offset. While a page is on its way, further
                // scroll events ask for nothing, so the same offset is not queued twice.
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // Bottom test, e.g. content 3000 px tall in a 1200 px view fires once scrollY
                    // is at least 1800 and still increasing.
                    if (scrollY >= v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight() &&
                            scrollY > oldScrollY) {

                        if (endReached || adapter.isLoading) {
                            return;
                        }
                        loadVideos(offset, pageSize);


                    }

                }
            }
        });

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh only reloads while the profile is showing; the indicator is
                        // cleared at once rather than when the reply arrives.
                        if (profileLayout.isShown()) {
                            reloadNeeded = false;
                            loadProfile();

                            swipeRefresh.setRefreshing(false);
                        }

                    }
                }
        );


        loadProfile();

        // Only the owner of the profile gets the upload button.
        if (app.getUserID().equals(profileId)) {
            uploadButton.setVisibility(View.VISIBLE);
        } else {
            uploadButton.setVisibility(View.GONE);
        }


        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Logged-out viewers go to login with code 1; the owner goes to edit profile with
                // code 4; anyone else triggers a follow toggle.
                if (!app.isLoggedIn()) {
                    Intent intent = new Intent(UserProfileActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1);

                } else {

                    if (profileId.equals(app.getUserID())) {

                        Intent intent = new Intent(UserProfileActivity.this, EditProfileActivity.class);
                        startActivityForResult(intent, 4);

                    } else {

                        // The interstitial is shown only if it has already loaded; otherwise the
                        // toggle goes ahead without it.
                        if (adManager.isInterstitialLoaded()) {
                            adManager.showInterstitial();
                        }


                        // Disabled before queuing, so further taps cannot queue another toggle
                        // from this handler.
                        editProfileButton.setEnabled(false);

                        StringBuilder params = new StringBuilder();
                        params.append("package=");
                        params = UrlBuilder.appendPackageName(app, params, "app", "Key=");
                        params = UrlBuilder.appendSignature(app, params, "app");
                        String followUrl = UrlBuilder.buildUrl(app, params, "api/followunfollow.php");


                        Cache cache = app.getRequestQueue().getCache();
                        cache.invalidate(followUrl, true);


                        Request<String> request = new FollowToggleRequest(UserProfileActivity.this, Request.Method.POST, followUrl, new FollowToggleListener(UserProfileActivity.this), new FollowToggleErrorListener(UserProfileActivity.this));

                        request.setRetryPolicy(new DefaultRetryPolicy(18000,
                                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        app.addToRequestQueue(request);
                    }
                }
            }


        });
        // Both count rows open the same list screen; the "followers" extra selects followers
        // (true) or following (false). Logged-out taps do nothing.
        followersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (app.isLoggedIn()) {
                    Intent intent = new Intent(UserProfileActivity.this, FollowersActivity.class);
                    intent.putExtra("followers", true);
                    intent.putExtra("userid", profileId);
                    startActivity(intent);
                }
            }
        });
        followingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (app.isLoggedIn()) {
                    Intent intent = new Intent(UserProfileActivity.this, FollowersActivity.class);
                    intent.putExtra("followers", false);
                    intent.putExtra("userid", profileId);
                    startActivity(intent);
                }
            }
        });
        // Upload uses request code 3, so a successful upload reloads the profile and its first
        // page of videos.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserProfileActivity.this, UploadActivity.class);
                startActivityForResult(intent, 3);
            }
        });

        Bundle params = new Bundle();
        params.putString("profile_id", profileId);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Requests limit videos starting at start_, appends them to items and advances offset by the
     * number received.
     */
    public void loadVideos(int start_, int limit) {

        Log.d("Latest", "start=" + start_ + " limit=" + limit);
        // Set while this page is on its way, so scrolling does not ask for it again.
        adapter.isLoading = true;
        StringBuilder params = new StringBuilder();
        params.append("package=");
        params = UrlBuilder.appendPackageName(app, params, "app", "Key=");
        params = UrlBuilder.appendSignature(app, params, "app");

        // The query carries the package name and signature in the same way as the follow requests.
        String url = UrlBuilder.buildUrl(app, params, "api/uservideos.php");
        Cache cache = app.getRequestQueue().getCache();
        cache.invalidate(url, true);


        Response.Listener listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                System.out.println(response);
                // Cleared before parsing, so even a malformed reply lets the next scroll ask
                // again.
                adapter.isLoading = false;
                try {
                    JSONObject result = new JSONObject(response);
                    String status = result.getString("status");

                    // A non-success status changes nothing beyond the loading flag.
                    if (status.equals("success")) {


                        // Runs once per profile load, wiping the previous list before the new
                        // first page is added.
                        if (firstPage) {
                            items.clear();
                            firstPage = false;
                            endReached = false;
                        }
                        // The string "null" marks a reply with no videos; a missing key throws and
                        // is caught below.
                        if (!(result.getString("videos") == null) && !result.getString("videos").equals("null")) {

                            // Drops the trailing null row before appending, so at most one such
                            // row ever exists, at the end.
                            if (items.size() > 0 && items.get(items.size() - 1) == null) {
                                items.remove(items.size() - 1);
                            }
                            JSONArray array = new JSONArray(result.getString("videos"));


                            // A short page ends paging, e.g. asking for 26 and getting 10 sets
                            // endReached.
                            if (array.length() != limit) {
                                endReached = true;
                            }
                            // After pages of 26 and 10, offset is 36.
                            offset += array.length();

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item_ = array.getJSONObject(i);
                                VideoItem item = new VideoItem();
                                item.id = item_.getInt("id");
                                item.title = item_.getString("title");
                                item.videoUrl = item_.getString("video_url");
                                item.videoThumb = item_.getString("video_thumb");
                                item.uploadedBy = item_.getString("uploaded_by");
                                item.downloads = item_.getInt("downloads");
                                item.name = item_.getString("name");
                                item.categoryName = item_.getString("cname");
                                // read but not kept
                                item_.getInt("cid");
                                item.photoUrl = item_.getString("photo_url");
                                // read but not kept
                                item_.getInt("trusted");
                                item.customUsername = item_.getString("custom_username");
                                item.comments = item_.getInt("comments");
                                items.add(item);
                            }
                            // The null row is added only while more pages may exist.
                            if (!endReached)
                                items.add(null);

                            adapter.notifyDataSetChanged();

                        } else {

                            // With no videos, the trailing null row is removed and the list is
                            // refreshed.
                            if (items.size() > 0 && items.get(items.size() - 1) == null) {
                                items.remove(items.size() - 1);
                            }

                            adapter.notifyDataSetChanged();

                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The offset is unchanged on error, so the next scroll to the bottom retries the
                // same start.
                adapter.isLoading = false;
            }
        };
        Request<String> request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public void addMarker(String tag) {
                super.addMarker(tag);
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("key", app.getHashKey());
                params.put("package", app.getPackageName());

                params.put("start", start_ + "");
                params.put("limit", limit + "");
                params.put("version", "-1");
                params.put("id", profileId);

                System.out.println(UrlBuilder.newBuilder("params=").append(new JSONObject(params)).toString());

                Log.d("latest", "params=" + new JSONObject(params));
                return params;
            }
        };


        // An 18 s timeout with one retry; a backoff multiplier of 1.0 raises the retry's timeout
        // to 36 s.
        request.setRetryPolicy(new DefaultRetryPolicy(18000, 1, 1.0f));
        app.addToRequestQueue(request);
    }

    /**
     * Shows the button and sets its label and tag from the follow state; the owner's own profile
     * always gets "Edit Profile".
     */
    public void updateFollowButton(boolean status) {

        editProfileButton.setVisibility(View.VISIBLE);
        if (app.getUserID().equalsIgnoreCase(profileId)) {
            editProfileButton.setText("Edit Profile");
        } else {
            if (status) {
                editProfileButton.setText("Following");
                editProfileButton.setTag("unfollow");
            } else {
                editProfileButton.setText("Follow");
                editProfileButton.setTag("follow");
            }
        }
    }
}
