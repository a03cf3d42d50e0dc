/*
 * Parses the categories response for UploadActivity. On a success status it rebuilds the
 * activity's category and language lists from the two JSON arrays, shares them with the app, hides
 * the loading layout and fills the spinners. Any other status, or a JSON parse error, shows an
 * Unable to proceed toast and leaves the loading layout visible.
 */
package app.feed;

import android.view.View;
import android.widget.Toast;

import com.jaltenor.ht.tik.UploadActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.feed.model.Category;
import app.feed.model.Language;

public class CategoriesListener implements com.android.volley.Response.Listener<String> {

    private final UploadActivity activity;

    public CategoriesListener(UploadActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        System.out.println(response);
        // Hidden before parsing, so the progress bar goes away on every outcome.
        activity.progressBar.setVisibility(View.INVISIBLE);
        try {
            JSONObject jObj = new JSONObject(response);
            String status = jObj.getString("status");
            if (status.equals("success")) {
                // Cleared before refilling, so a repeated response does not duplicate entries.
                activity.categories.clear();
                activity.languages.clear();
                JSONArray categoriesJson = new JSONArray(jObj.getString("categories"));
                JSONArray languagesJson = new JSONArray(jObj.getString("languages"));
                for (int i=0; i < categoriesJson.length(); i++) {
                    JSONObject currentObj = categoriesJson.getJSONObject(i);
                    Category obj = new Category();
                    // A missing key throws JSONException, which ends the loop with the lists
                    // cleared and only partly filled, and then shows the toast.
                    obj.id = currentObj.getInt("id");
                    obj.name = currentObj.getString("name");
                    obj.image = currentObj.getString("image");
                    activity.categories.add(obj);
                }
                for (int i=0; i < languagesJson.length(); i++) {
                    JSONObject currentObj = languagesJson.getJSONObject(i);
                    Language obj = new Language();
                    obj.id = currentObj.getInt("id");
                    obj.language = currentObj.getString("language");
                    activity.languages.add(obj);
                }
                // The app gets the same list objects, not copies, so later changes made through
                // the activity are visible through the app as well.
                activity.app.languageList = activity.languages;
                activity.app.categoryList = activity.categories;

                activity.loadingLayout.setVisibility(View.GONE);
                // Runs only after both lists are filled, so the spinners see the complete data.
                activity.populateSpinners();
            } else {
                Toast.makeText(activity.getApplicationContext(), "Unable to proceed", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // JSON error
            e.printStackTrace();
            Toast.makeText(activity.getApplicationContext(), "Unable to proceed", Toast.LENGTH_LONG).show();
        }
    }
}
