/*
 * The Categories page shows two grids, languages three wide and categories two wide, each drawn
 * from a list the fragment fills. onCreateView copies the lists already kept on App into them, or
 * calls loadCategories when App has none. That method posts to api/categories.php, and on a
 * success reply it refills both lists, stores them on App and notifies both adapters.
 */
package app.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaltenor.ht.tik.App;
import com.jaltenor.ht.tik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.feed.model.Category;
import app.feed.model.Language;
import app.feed.ui.LanguageAdapter;
import app.feed.ui.VideoCategoryAdapter;
import app.util.UrlBuilder;

/**
 * The Categories page: a grid of languages and a grid of categories; a tap opens that language's or
 * category's videos. The lists come from App, or from the server when App has none yet.
 */
public class CategoriesFragment extends Fragment {

    /**
     * Set from App.instance in onCreateView; loadCategories reads it for the url, the form fields
     * and the request queue, so it must be set first.
     */
    public App app;
    public ArrayList<Language> languages = new ArrayList<>();
    public ArrayList<Category> categories = new ArrayList<>();
    public LanguageAdapter languageAdapter;
    public VideoCategoryAdapter categoryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        app = App.instance;

        RecyclerView languageList = view.findViewById(R.id.language_list);
        languageList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        languageList.setNestedScrollingEnabled(false);
        languageAdapter = new LanguageAdapter(languages, getContext());
        languageList.setAdapter(languageAdapter);

        RecyclerView categoryList = view.findViewById(R.id.category_list);
        categoryList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        categoryList.setNestedScrollingEnabled(false);
        categoryAdapter = new VideoCategoryAdapter(categories, getContext());
        categoryList.setAdapter(categoryAdapter);

        // App's lists count only when both are non-null and non-empty; if either is missing or
        // empty, both are fetched again. They are copied in before the grids are first laid out,
        // so no notify call is made here.
        if (app.languageList != null && app.languageList.size() != 0 && app.categoryList != null && app.categoryList.size() != 0) {
            languages.addAll(app.languageList);
            categories.addAll(app.categoryList);
        } else {
            loadCategories();
        }
        return view;
    }

    public void loadCategories() {
        // The url is built in pieces: "package=" plus the package name, then "Key=" plus the hash
        // key, are only logged under "app". The empty builder returned by appendSignature gets the
        // base url, so the url is the base url followed by "api/categories.php".
        StringBuilder keyPart = UrlBuilder.appendPackageName(app, UrlBuilder.newBuilder("package="), "app", "Key=");
        String url = UrlBuilder.buildUrl(app, UrlBuilder.appendSignature(app, keyPart, "app"), "api/categories.php");
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A status other than "success" leaves both lists as they were, but the
                    // adapters are still notified below.
                    if (jsonObject.getString("status").equals("success")) {
                        // Cleared once the status is success; if a later field is missing, the
                        // JSONException leaves the lists filled only as far as parsing got.
                        languages.clear();
                        categories.clear();
                        // Both arrays are read with getString and parsed again, so the reply may
                        // hold them as JSON arrays or as strings that contain arrays.
                        JSONArray categoryArray = new JSONArray(jsonObject.getString("categories"));
                        JSONArray languageArray = new JSONArray(jsonObject.getString("languages"));
                        for (int i = 0; i < categoryArray.length(); i++) {
                            JSONObject object = categoryArray.getJSONObject(i);
                            Category item = new Category();
                            item.id = object.getInt("id");
                            item.name = object.getString("name");
                            item.image = object.getString("image");
                            categories.add(item);
                        }
                        for (int i = 0; i < languageArray.length(); i++) {
                            JSONObject object = languageArray.getJSONObject(i);
                            Language item = new Language();
                            item.id = object.getInt("id");
                            item.language = object.getString("language");
                            languages.add(item);
                        }
                        // Kept on App as the other screens that load these lists do.
                        app.languageList = languages;
                        app.categoryList = categories;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try, so the grids are redrawn on success, on another status and
                // after a parse error alike.
                languageAdapter.notifyDataSetChanged();
                categoryAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only printed, and the grids keep what they held, which is
                // nothing on a first load.
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // These form fields are read when Volley builds the POST body, not when the
                // request object is created.
                params.put("key", app.getHashKey());
                params.put("package", app.getPackageName());
                return params;
            }
        };
        app.addToRequestQueue(request);
    }
}
