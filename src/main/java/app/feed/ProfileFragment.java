/*
 * Shows the signed-in user's profile screen, with a header of name, handle, bio, picture and
 * counts above a paged list of the user's videos, or a login prompt when nobody is signed in.
 * onCreateView binds the views and wires the listeners. Each onResume calls updateVisibility,
 * which starts loadProfile only while profileLoaded is false. A successful profile response fills
 * the header, resets paging and calls loadVideos for the first page; the scroll listener asks for
 * later pages until reachedEnd is set. Both requests are Volley POSTs queued through the shared
 * App instance, and their callbacks update items, the adapter and the paging fields when they
 * return.
 */
package app.feed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaltenor.ht.tik.App;
import com.jaltenor.ht.tik.DiscoverPeopleActivity;
import com.jaltenor.ht.tik.EditProfileActivity;
import com.jaltenor.ht.tik.FollowersActivity;
import com.jaltenor.ht.tik.LoginActivity;
import com.jaltenor.ht.tik.R;
import com.jaltenor.ht.tik.UploadActivity;

import app.feed.model.VideoItem;
import app.feed.databinding.ProfileBinding;
import app.feed.ui.VideoListAdapter;
import app.util.UrlBuilder;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are held in public fields and also reached through binding; after onCreateView both refer
 * to the same inflated views.
 */
public class ProfileFragment extends Fragment {

    /**
     * Set in onCreate from App.instance and used for the request queue, the session values and the
     * stored preferences.
     */
    public App app;
    public TextView nameText;//name
    public TextView usernameText;
    public TextView photosText;
    public TextView followersText;
    public TextView followingText;
    public TextView downloadsText;
    public TextView addPhotosText;
    public TextView editProfileText;//editProfile
    public TextView discoverPeopleText;//discoverPeople
    public TextView uploadText;//upload
    public TextView bioText;//bio
    public ProgressBar progressBar;
    public RecyclerView videoList;
    public RelativeLayout loadingLayout;
    public LinearLayout loginLayout;
    public LinearLayout profileLayout;
    public LinearLayout followersLayout;
    public LinearLayout followingLayout;
    public ImageView profilePic;
    public NestedScrollView nestedScroll;
    public ProfileBinding binding;
    /**
     * True only after a profile response was parsed through to the end. updateVisibility reloads
     * while it is false, and both logging out and pull-to-refresh set it back to false.
     */
    public boolean profileLoaded = false;
    /**
     * Backing rows for the list: VideoItem entries, plus one trailing null as a placeholder row
     * while more pages may exist. Each change made in loadVideos is followed by
     * adapter.notifyDataSetChanged.
     */
    public ArrayList<Object> items = new ArrayList();
    /**
     * Set when a page returns a different count than was asked for; the scroll listener then stops
     * asking. It is cleared only when a reload clears items.
     */
    public boolean reachedEnd = false;
    /**
     * offset counts the videos received since the last reset and is the start of the next page;
     * each page asks for pageSize, 26, videos.
     */
    public int offset = 0,pageSize = 26;
    public VideoListAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Set by loadProfile so the next successful page response clears items before adding, making
     * the first page replace the old list instead of appending to it.
     */
    public boolean needsReload = false;

    @Override
    public void onResume() {
        // Runs on every resume, so coming back from the login screen, which is started without a
        // request code, still switches to the profile and loads it.
        super.onResume();
        updateVisibility();
        Log.d("main","trending dp");
    }

    /**
     * Shows the loading state and posts the profile request; a good answer fills the header and
     * then chains into loadVideos for the first page.
     */
    public void loadProfile() {
        Log.d("profile","load profile");
        loadingLayout.setVisibility(View.VISIBLE);
        StringBuilder url = new StringBuilder();
        progressBar.setVisibility(View.VISIBLE);
        profileLayout.setVisibility(View.INVISIBLE);
        String profileUrl = UrlBuilder.buildUrl(app,url,"api/myprofile.php");
        // Passing fullExpire as true marks any cached entry for this URL as expired, so Volley
        // goes back to the server instead of answering from its cache.
        app.getRequestQueue().getCache().invalidate(profileUrl,true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                profileUrl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        UrlBuilder.log("response=",response,"login");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // status must be exactly the text success. Any other value shows the
                            // server's message and leaves profileLoaded false, so the next resume
                            // tries again.
                            String success = jsonObject.getString("status");
                            if(success.equals("success")){
                                // details is read as text and parsed again, so it works whether
                                // the server sends a nested array or a string holding one; only
                                // the first element is used.
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("details"));
                                if(jsonArray.length() >=1){
                                    JSONObject userObj = jsonArray.getJSONObject(0);
                                    app.setUsername(userObj.getString("custom_username"));
                                    app.setName(userObj.getString("name"));
                                    app.setPhoto(userObj.getString("photo_url"));
                                    app.setTrusted(userObj.getInt("trusted"));
                                    app.setBio(userObj.getString("bio"));
                                    app.setFacebook(userObj.getString("facebook"));
                                    app.setTiktok(userObj.getString("tiktok"));
                                    app.setInstagram(userObj.getString("instagram"));
                                    app.setYoutube(userObj.getString("youtube"));
                                    // The counts come from the top-level object, not from the user
                                    // entry. A missing key throws and lands in the catch below,
                                    // which only hides the progress bar.
                                    int followers = jsonObject.getInt("followers"),
                                    following = jsonObject.getInt("following"),
                                    videos = jsonObject.getInt("videos"),
                                    downloads = jsonObject.getInt("downloads");
                                    // Name, the verified flag, bio and photo are shown from
                                    // app.preferences rather than from userObj, with an empty
                                    // string or 0 as defaults.
                                    nameText.setText(app.preferences.getString("name", ""));
                                    // A flag of 0 clears all compound drawables; any other value
                                    // puts the verified icon at the end of the name.
                                    if(app.preferences.getInt("trusted", 0) == 0){
                                        nameText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                                    }else{
                                        nameText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_verified,0);
                                    }
                                    usernameText.setText("@"+app.getUsername());
                                    // The video count is shown in full, while the three counts
                                    // below are abbreviated by formatCount, e.g. 1500 followers
                                    // shows as 1.5k.
                                    photosText.setText(videos+" Videos");
                                    followersText.setText(""+formatCount(followers,followers));
                                    followingText.setText(""+formatCount(following,following));
                                    downloadsText.setText(""+formatCount(downloads,downloads));
                                    bioText.setText(app.preferences.getString("bio", ""));
                                    loadingLayout.setVisibility(View.INVISIBLE);
                                    profileLayout.setVisibility(View.VISIBLE);
                                    // Set only here, after the header is filled, so a failed or
                                    // partial response leaves the next updateVisibility free to
                                    // retry.
                                    profileLoaded = true;
                                    // getContext is null once the fragment is detached; the
                                    // picture load is skipped then, because the response can
                                    // arrive after the user has left.
                                    if(getContext() != null) {
                                        Glide.with(getContext())
                                        .load(app.preferences.getString("photo", ""))
                                                .placeholder(R.drawable.icon_profile_pic)
                                                .error(R.drawable.icon_profile_pic)
                                        .apply(RequestOptions.circleCropTransform())
                                        .into(profilePic);

                                    }
                                    // An empty bio is hidden with GONE so it takes no space in the
                                    // header.
                                    if(app.preferences.getString("bio", "").isEmpty()){
                                        bioText.setVisibility(View.GONE);
                                    }else{
                                        bioText.setVisibility(View.VISIBLE);
                                    }
                                    // Marks the list for replacement and restarts paging at 0, so
                                    // the first page after a reload does not append to the old
                                    // rows.
                                    needsReload = true;
                                    offset = 0;
            loadVideos(offset,pageSize);
                                }else{
                                    // An empty details array counts as failure: the loading layout
                                    // stays up and only the spinner is hidden.
                                    Toast.makeText(getContext(),"Unable to get Profile",Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }else{
                                // If message is missing, getString throws and the catch below
                                // hides the spinner instead.
                                if(getContext() != null)
                                    Toast.makeText(getContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }catch(Exception e){
                            // Any parse error, including a missing key, ends here: the spinner is
                            // hidden and profileLoaded stays false.
                            e.printStackTrace();
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures end here; as in the other failure paths, the
                        // loading layout stays shown.
                        Log.d ( "main","error="+error);
                        if(getContext() != null)
                            Toast.makeText(getContext(),"Server Error",Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }) {
            @Override
            public Map<String, String> getParams()
            {
                // Form fields are read from App when the request is sent: the hash key, the
                // package name, the signed-in user's id and the access token.
                Map<String, String>  params = new HashMap<String, String>();
                params.put("key", app.getHashKey());
                params.put("package", app.getPackageName());
                params.put("profile_id",app.getUserID());
                params.put("accessToken",app.getAccessToken());
                // credentials are kept out of the log
                Map<String, String> logged = new HashMap<String, String>(params);
                logged.remove("key");
                logged.remove("accessToken");
                Log.d("latest","params="+new JSONObject(logged));
                return params;
            }
            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The body is decoded as UTF-8 whatever charset the headers name, while the
                    // cache headers still come from the response. If UTF-8 were unsupported, the
                    // base class would decode the body instead.
                    String utf8String = new String(response.data, "UTF-8");
                    return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    // log error
                    e.printStackTrace();
                    return super.parseNetworkResponse(response);
                }
            }
        };
        // The request goes on App's shared queue; Volley delivers the listener above on the main
        // thread, which is why it can touch views.
        app.addToRequestQueue(stringRequest);
    }

    /**
     * A public no-argument constructor lets the framework recreate the fragment; all setup happens
     * in onCreate and onCreateView instead.
     */
    public ProfileFragment() {

    }

    /**
     * Chooses between the login prompt and the profile from app.isLoggedIn. Logging out resets
     * profileLoaded so that the next login loads fresh data; while logged in, loadProfile runs
     * only when no profile has loaded yet.
     */
    public void updateVisibility(){
        if(!app.isLoggedIn()){
            loginLayout.setVisibility(View.VISIBLE);
            profileLayout.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.INVISIBLE);
            profileLoaded = false;
        }else{
            loginLayout.setVisibility(View.INVISIBLE);
            profileLayout.setVisibility(View.VISIBLE);
            if(!profileLoaded){
                loadProfile();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        if(requestCode == 2 && resultCode == Activity.RESULT_OK){
            updateVisibility();
        }
        if(requestCode == 4 && resultCode == Activity.RESULT_OK){
            loadProfile();
        }
        if(requestCode == 3 && resultCode == Activity.RESULT_OK){
            loadProfile();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads app.preferences and app.getUserID().
        app  = App.instance;
    }

    /**
     * Fetches one page of the user's videos. start is the number of videos already received and
     * limit is the page size. The response appends to items, or replaces them after loadProfile
     * has set needsReload, and moves offset forward by the count received.
     */
    public void loadVideos(final int start, final int limit) {
        Log.d("Latest", "start=" + start+" limit="+limit);
        // Set while this page is on its way, so scrolling does not ask for it again.
        adapter.isLoading = true;
        // The empty-list hint is hidden while a page loads and shows again only if the answer
        // leaves no items.
        addPhotosText.setVisibility(View.GONE);
        StringBuilder builder = new StringBuilder();
        builder.append("package=");
        // UrlBuilder adds its parts to the builder that starts with package=, and buildUrl then
        // joins the result with the endpoint path.
        StringBuilder keyPart = UrlBuilder.appendPackageName(app,builder,"app","Key=");
        builder = UrlBuilder.appendSignature(app,keyPart,"app");
        String videosUrl = UrlBuilder.buildUrl(app,builder,"api/uservideos.php");
        // As in loadProfile, any cached entry is expired so every page comes from the server.
        app.getRequestQueue().getCache().invalidate(videosUrl,true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                videosUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println(response);
                        // Cleared before parsing, so a parse failure still lets the scroll
                        // listener ask again.
                        adapter.isLoading = false;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String success = jsonObject.getString("status");
                            if(success.equals("success")){
                                // First page after loadProfile: the old rows go and reachedEnd is
                                // reset, so paging starts over.
                                if(needsReload) {
                                    items.clear();
                                    needsReload = false;
                                    reachedEnd = false;
                                }
                                // org.json returns the text null for a JSON null, so this branch
                                // treats it as no videos. The trailing placeholder is removed and,
                                // if no rows are left, the upload hint is shown.
                                if(jsonObject.getString("videos") == null || jsonObject.getString("videos").equals("null")){
                                    if(items.size() > 0 && items.get(items.size() - 1) == null){
                                        items.remove(items.size() - 1);
                                    }
                                    adapter.notifyDataSetChanged();
                                    if(items.size() == 0){
                                        addPhotosText.setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    // The previous page's placeholder is dropped before new rows
                                    // are added, so at most one null ever sits at the end.
                                    if(items.size() > 0 && items.get(items.size() - 1) == null){
                                        items.remove(items.size() - 1);
                                    }
                                    JSONArray jsonArray = new JSONArray(jsonObject.getString("videos"));
                                    // A page whose size differs from limit ends paging. Example:
                                    // with limit 26 and 10 videos returned after a first full
                                    // page, reachedEnd is set and offset goes from 26 to 36.
                                    if(jsonArray.length() != limit){
                                        reachedEnd = true;
                                    }
                                    offset += jsonArray.length();
                                    // Each getInt or getString needs its key present; a missing
                                    // key throws JSONException and leaves the rows added so far in
                                    // items, with no placeholder after them.
                                    for(int i = 0; i < jsonArray.length(); i++){
                                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                                        VideoItem item = new VideoItem();
                                        item.id = jsonObj.getInt("id");
                                        item.title = jsonObj.getString("title");
                                        item.videoUrl = jsonObj.getString("video_url");
                                        item.videoThumb = jsonObj.getString("video_thumb");
                                        item.uploadedBy = jsonObj.getString("uploaded_by");
                                        item.downloads = jsonObj.getInt("downloads");
                                        item.name = jsonObj.getString("name");
                                        item.categoryName = jsonObj.getString("cname");
                                        jsonObj.getInt("cid");
                                        item.photoUrl = jsonObj.getString("photo_url");
                                        jsonObj.getInt("trusted");
                                        item.customUsername = jsonObj.getString("custom_username");
                                        item.comments = jsonObj.getInt("comments");

                                        items.add(item);
                                    }
                                    // The null row is added only while more pages are expected,
                                    // and it becomes the adapter's last item.
                                    if(!reachedEnd) {
                                        items.add(null);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed answer still refreshes the adapter, so the rows already
                            // changed above are shown.
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the loading flag is reset, so reaching the bottom again asks for
                        // the same offset.
                        error.printStackTrace();
                        adapter.isLoading = false;
                    }
                }) {
            @Override
            public void addMarker(String marker) {
                super.addMarker(marker);
            }

            @Override
            public Map<String, String> getParams()
            {
                // start, limit and the user id are sent as form fields, and version is always -1.
                Map<String, String>  params = new HashMap<String, String>();
                params.put("key", app.getHashKey());
                params.put("package", app.getPackageName());
                params.put("start",""+start);
                params.put("limit",""+limit);
                params.put("version","-1");
                params.put("id",""+app.getUserID());
                // the key is kept out of the log
                Map<String, String> logged = new HashMap<String, String>(params);
                logged.remove("key");
                // The same map without the key is written to standard output and to the log.
                System.out.println(UrlBuilder.newBuilder("params=").append(new JSONObject(logged)).toString());
                Log.d("latest","params="+new JSONObject(logged));
                return params;
            }
        };
        // Each attempt may take 18000 ms, far longer than Volley's default timeout, with the
        // default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                18000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        app.addToRequestQueue(stringRequest);
    }

    /**
     * The exponent comes from log10 of countD. For 1500 the size is 3, 3/3 is 1, and 1500 divided
     * by 10^3 is 1.5, so the result is 1.5k. For 2,400,000 the size is 6, giving 2.4m. count is
     * used only for the fallback.
     */
    public String formatCount(double countD,int count){
        // Index 0 is a space, so counts under 1000 keep a trailing space, e.g. 999 becomes "999 ";
        // indexes 1 to 4 pick k, m, b and t.
        String suffix = " kmbt";

        // Abbreviate by powers of a thousand with a k/m/b/t suffix; on failure return the plain count.
        Log.d("format","value="+countD);
        try {
            NumberFormat formatter = new DecimalFormat("#,###.#");
            // For 0, log10 is negative infinity and the cast gives Integer.MIN_VALUE, so charAt
            // below throws and 0 falls through to the plain count.
            int size = (int) StrictMath.log10(countD);
            String displayText = formatter.format(countD / Math.pow(10, (size / 3) * 3)) + "" + suffix.charAt(size / 3);
            // The length includes the suffix: 1.5k is 4 characters and is kept, while 12.5k is 5
            // and becomes 12k, and 100.5k becomes 100k.
            if (displayText.length() > 4) {
                displayText = displayText.replaceAll("\\.[0-9]+", "");
            }
            return displayText;
        }catch(Exception e){
            e.printStackTrace();
        }
        // Reached only when formatting threw, as for 0, and gives the count as plain digits.
        return count+"";
    }

    /**
     * Inflates the layout and looks up each required view in turn, building ProfileBinding only
     * when all of them are found. The first missing view drops into the else branches, which
     * record its label for the exception at the end. On success the method fills the public
     * fields, sets up the list and adapter, and wires every listener before returning the root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        String name;
        // Inflated with a null parent, so root layout attributes that depend on a parent are not
        // applied here; the root must be a FrameLayout, since the binding casts it.
        View view = getLayoutInflater().inflate(R.layout.fragment_profile,null);

        TextView addPhotos = (TextView) view.findViewById(R.id.add_photos);
        if (addPhotos != null) {
            TextView bio = (TextView) view.findViewById(R.id.bio);
            if (bio != null) {
                TextView discoverPeople = (TextView) view.findViewById(R.id.discover_people);
                if (discoverPeople != null) {
                    TextView downloads = (TextView) view.findViewById(R.id.downloads);
                    if (downloads != null) {
                        LinearLayout downloadsLayout = (LinearLayout) view.findViewById(R.id.downloads_layout);
                        if (downloadsLayout != null) {
                            TextView editProfile = (TextView) view.findViewById(R.id.edit_profile);
                            if (editProfile != null) {
                                TextView followers = (TextView) view.findViewById(R.id.followers);
                                if (followers != null) {
                                    LinearLayout followersLayout = (LinearLayout) view.findViewById(R.id.followers_layout);
                                    if (followersLayout != null) {
                                        TextView following = (TextView) view.findViewById(R.id.following);

                                        if (following != null) {
                                            LinearLayout followingLayout = (LinearLayout) view.findViewById(R.id.following_layout);
                                            if (followingLayout != null) {
                                                RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
                                                if (list != null) {
                                                    RelativeLayout loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
                                                    if (loadingLayout != null) {
                                                        Button login = (Button) view.findViewById(R.id.login);
                                                        if (login != null) {
                                                            LinearLayout loginLayout = (LinearLayout) view.findViewById(R.id.login_layout);
                                                            if (loginLayout != null) {
                                                                TextView nameView = (TextView) view.findViewById(R.id.name);

                                                                if (nameView != null) {
                                                                    NestedScrollView nestedScroll = (NestedScrollView) view.findViewById(R.id.nested_scroll);
                                                                    if (nestedScroll != null) {
                                                                        TextView photos = (TextView) view.findViewById(R.id.photos);

                                                                        if (photos != null) {
                                                                            LinearLayout profileLayout = (LinearLayout) view.findViewById(R.id.profile_layout);
                                                                            if (profileLayout != null) {
                                                                                ImageView profilePic = (ImageView) view.findViewById(R.id.profile_pic);

                                                                                if (profilePic != null) {
                                                                                    ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
                                                                                    if (progress != null) {
                                                                                        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

                                                                                        if (swipeRefreshLayout != null) {
                                                                                            TextView upload = (TextView) view.findViewById(R.id.upload);
                                                                                            if (upload != null) {
                                                                                                TextView username = (TextView) view.findViewById(R.id.username);

                                                                                                if (username != null) {
                                                                                                    // Reached only when every lookup above found its
                                                                                                    // view.
                                                                                                    binding = new ProfileBinding((FrameLayout) view, addPhotos, bio, discoverPeople, downloads, downloadsLayout, editProfile, followers, followersLayout, following, followingLayout, list, loadingLayout, login, loginLayout, nameView, nestedScroll, photos, profileLayout, profilePic, progress, swipeRefreshLayout, upload, username);

                                                                                                    view = binding.rootView;

                                                                                                    SharedPreferences preferences = app.preferences;
                                                                                                    // These fields are looked up again from the same
                                                                                                    // root, so they refer to the same views the binding
                                                                                                    // holds.
                                                                                                    this.loginLayout = view.findViewById(R.id.login_layout);
                                                                                                    this.profileLayout = view.findViewById(R.id.profile_layout);
                                                                                                    this.loadingLayout = view.findViewById(R.id.loading_layout);
                                                                                                    progressBar = view.findViewById(R.id.progress);
                                                                                                    nameText = view.findViewById(R.id.name);
                                                                                                    usernameText = view.findViewById(R.id.username);
                                                                                                    photosText = view.findViewById(R.id.photos);
                                                                                                    followingText = view.findViewById(R.id.following);
                                                                                                    followersText = view.findViewById(R.id.followers);
                                                                                                    downloadsText = view.findViewById(R.id.downloads);
                                                                                                    addPhotosText = view.findViewById(R.id.add_photos);
                                                                                                    editProfileText = view.findViewById(R.id.edit_profile);
                                                                                                    discoverPeopleText = view.findViewById(R.id.discover_people);
                                                                                                    uploadText = view.findViewById(R.id.upload);
                                                                                                    bioText = view.findViewById(R.id.bio);
                                                                                                    videoList = view.findViewById(R.id.list);
                                                                                                    this.followersLayout = view.findViewById(R.id.followers_layout);
                                                                                                    this.followingLayout = view.findViewById(R.id.following_layout);
                                                                                                    this.profilePic = view.findViewById(R.id.profile_pic);
                                                                                                    this.nestedScroll = view.findViewById(R.id.nested_scroll);
    // Login is started without a request code, and the return is handled by onResume calling
    // updateVisibility.
    binding.login.setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(),LoginActivity.class);
            startActivity(intent);
        }
    });

    // A span count of 1 makes the grid a single column.
    GridLayoutManager layoutManager = new GridLayoutManager(getContext(),1);
    videoList.setLayoutManager(layoutManager);
    // The adapter must exist before loadVideos runs, because that method sets its isLoading flag;
    // the loadVideos call that updateVisibility leads to from onResume comes after this point.
    adapter = new VideoListAdapter(getContext(),items,videoList,true,true);
    videoList.setAdapter(adapter);
    // The list sits inside the NestedScrollView, so paging is driven by the outer scroll position,
    // not by the RecyclerView.
    this.nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // The bottom is reached when scrollY is at least the last child's height minus the
            // scroll view's own height, and only on a downward move. Example: 3000 px of content
            // in a 1200 px view triggers at scrollY 1800 or more.
            if ((( v.getChildAt(v.getChildCount() - 1) != null) && (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) && (scrollY > oldScrollY))) {
                //code to fetch more data for endless scrolling
                if(reachedEnd || adapter.isLoading)return;
                // offset continues from the last page received; the guard above stops repeat calls
                // while a page is pending or after the last page.
                loadVideos(offset,pageSize);
            }
        }
    });
    swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh acts only while the profile is showing. setRefreshing(false) right after the
            // call hides the swipe spinner at once, and loadProfile shows its own progress bar
            // while the request runs.
            if(ProfileFragment.this.profileLayout.isShown()) {
                profileLoaded = false;
                loadProfile();
                swipeRefresh.setRefreshing(false);
            }
        }
    });
    uploadText.setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(),UploadActivity.class);
            // Request code 3 makes a successful upload reload the profile and the first page in
            // onActivityResult.
            startActivityForResult(intent,3);
        }
    });
    // The empty-list hint opens the same upload screen with the same request code.
    addPhotosText.setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(),UploadActivity.class);
            startActivityForResult(intent,3);
        }
    });
    discoverPeopleText.setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(),DiscoverPeopleActivity.class);
            // Code 5 has no branch in onActivityResult, so returning from this screen changes
            // nothing here.
            startActivityForResult(intent,5);
        }
    });
    editProfileText.setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(),EditProfileActivity.class);
            // Code 4 reloads the profile when editing returns RESULT_OK.
            startActivityForResult(intent,4);
        }
    });
    this.followersLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent followers = new Intent(getContext(), FollowersActivity.class);
            // The followers extra chooses the list: true here for followers and false in the
            // handler below for following; both pass the current user's id.
            followers.putExtra("followers", true);
            followers.putExtra("userid", app.getUserID());
            startActivity(followers);
        }
    });
    this.followingLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent followers = new Intent(getContext(), FollowersActivity.class);
            followers.putExtra("followers", false);
            followers.putExtra("userid", app.getUserID());
            startActivity(followers);
        }
    });

    // Only this path returns; any missing view ends at the throw below.
    return view;
                                                                                                }

                                                                                                // Each else branch names the first view that
                                                                                                // findViewById did not find, in the same order as
                                                                                                // the lookups above.
                                                                                                name = "username";
                                                                                            } else {
                                                                                                name = "upload";
                                                                                            }
                                                                                        } else {
                                                                                            name = "swipeRefreshLayout";
                                                                                        }
                                                                                    } else {
                                                                                        name = "progress";
                                                                                    }
                                                                                } else {
                                                                                    name = "profilePic";
                                                                                }
                                                                            } else {
                                                                                name = "profileLayout";
                                                                            }
                                                                        } else {
                                                                            name = "photos";
                                                                        }
                                                                    } else {
                                                                        name = "nestedScroll";
                                                                    }
                                                                } else {
                                                                    name = "name";
                                                                }
                                                            } else {
                                                                name = "loginLayout";
                                                            }
                                                        } else {
                                                            name = "login";
                                                        }
                                                    } else {
                                                        name = "loadingLayout";
                                                    }
                                                } else {
                                                    name = "list";
                                                }
                                            } else {
                                                name = "followingLayout";
                                            }
                                        } else {
                                            name = "following";
                                        }
                                    } else {
                                        name = "followersLayout";
                                    }
                                } else {
                                    name = "followers";
                                }
                            } else {
                                name = "editProfile";
                            }
                        } else {
                            name = "downloadsLayout";
                        }
                    } else {
                        name = "downloads";
                    }
                } else {
                    name = "discoverPeople";
                }
            } else {
                name = "bio";
            }
        } else {
            name = "addPhotos";
        }

        // The message carries the label of the first missing view, e.g. Missing required view with
        // ID: bio.
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
