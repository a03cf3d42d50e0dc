/*
 * Shows a single-column list of users fetched from the server, with a banner ad above it. onCreate
 * sets up the banner, pull-to-refresh, the list and its adapter, then calls loadPeople, and each
 * pull-to-refresh calls it again. loadPeople posts the hash key, the package name and the current
 * user ID. A success response replaces the whole people list with the returned users and notifies
 * the adapter; there is no paging.
 */
package com.jaltenor.ht.tik;

import android.os.Bundle;
import android.util.Log;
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
import app.feed.model.User;
import app.feed.ui.DiscoverPeopleAdapter;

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

public class DiscoverPeopleActivity extends AppCompatActivity {
    public App app;

    public boolean refreshing;
    public RecyclerView recyclerView;

    public DiscoverPeopleAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Given to the adapter in onCreate and then changed in place, so the adapter keeps seeing the
     * same list object.
     */
    public ArrayList<User> people = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover);

        RelativeLayout adContainer = (RelativeLayout)findViewById(R.id.adViewContainer);
        AdManager adManager = new AdManager(this);
        // The banner uses the third Facebook placement and the AdMob banner unit from AppConfig.
        adManager.showBanner(adContainer, AppConfig.fbPlacementThree, AppConfig.admobBannerUnit, true);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                // A refresh reloads the complete list, not just newer entries.
                loadPeople();
            }
        });

        // app is set before loadPeople uses it; the refresh listener above runs only on a later
        // swipe.
        app = App.instance;

        getSupportActionBar().setTitle("Discover People");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        recyclerView = (RecyclerView) findViewById(R.id.list);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DiscoverPeopleAdapter(people,this);
        recyclerView.setAdapter(adapter);

        final LinearSmoothScroller scroller = new LinearSmoothScroller(this) {
            @Override
            public int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        loadPeople();




    }

    /**
     * Posts a single request for the whole list. The response replaces the people list on the main
     * thread; an error leaves it untouched.
     */
    public void loadPeople() {

        swipeRefresh.setRefreshing(true);
        Log.d("app", "package=" + app.getPackageName());
        Log.d("app", "Key=" + app.getHashKey());
        final String requestURL = app.getBaseUrl() + "api/discoverpeople.php";
        // Expires any cached entry under this URL, so a stale list is not served as fresh.
        app.getRequestQueue().getCache().invalidate(requestURL, true);

        StringRequest request = new StringRequest( Request.Method.POST, requestURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.println(response);

                // The spinner stops on every delivered response, whether it is parsed successfully
                // or not.
                swipeRefresh.setRefreshing(false);

                try {

                    JSONObject mainObject = new JSONObject(response);

                    // A status other than success leaves the current list on screen unchanged.
                    if (mainObject.getString("status").equals("success")) {



                           // The list is cleared before a null check; when users is null the list
                           // stays empty and the adapter is notified, so no old rows stay on screen.
                           people.clear();

                        if (mainObject.getString("users") != null && !mainObject.getString("users").equals("null")) {

                            JSONArray dataArray = new JSONArray(mainObject.getString("users"));

                            for (int i = 0; i < dataArray.length(); i++) {

                                JSONObject object = dataArray.getJSONObject(i);

                                User user = new User();
                                // User ids are kept as strings here, unlike the integer video ids.
                                user.id = object.getString("id");
                                user.name = object.getString("name");
                                user.customUsername= object.getString("custom_username");
                                user.photoUrl=object.getString("photo_url");
                                user.bio = object.getString("bio");
                                // getInt throws when trusted is missing or not numeric. The catch
                                // below then leaves the users added so far.
                                user.trusted = object.getInt("trusted");
                                people.add(user);

                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                            // The toast runs after the list has been cleared and the adapter
                            // notified, so the screen is already empty.
                            Toast.makeText(DiscoverPeopleActivity.this,"No People to follow", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The list may already be cleared or partly filled, so the view is told.
                    adapter.notifyDataSetChanged();
                    swipeRefresh.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Network errors leave the list as it was and only stop the spinner.
                swipeRefresh.setRefreshing(false);
            }
        }) {
            @Override

            public Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("key", app.getHashKey());
                params.put("package",app.getPackageName());
                // The signed-in user's ID, empty when logged out, is sent so the server can tailor
                // the list.
                params.put("id", app.getUserID());
                return params;
            }

        };

        // Timeout of 18 s with Volley's default number of retries.
        request.setRetryPolicy(new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        app.addToRequestQueue(request);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                // The up arrow closes this screen.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
