/*
 * Turns the server's languages reply into the language-selection screen's two lists. The progress
 * indicator is hidden before parsing starts. On "success" the activity's category and language
 * lists are emptied and refilled from the "categories" and "languages" arrays, then published to
 * the app and the adapter, and the loading layout is removed. Any other status, or JSON that fails
 * to parse, shows an "Unable to proceed" toast.
 */
package app.feed;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.jaltenor.ht.tik.LanguageSelectionActivity;

import app.feed.model.Category;
import app.feed.model.Language;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguagesListener implements Response.Listener {
    public final LanguageSelectionActivity activity;

    public LanguagesListener(LanguageSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object object)
    {

        String response = (String) object;
        System.out.println(response);
        activity.binding.progress.setVisibility(View.INVISIBLE);

        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("status").equals("success")) {
                JSONArray categories;
                JSONArray languages;

                // The lists are cleared before parsing, so a JSON error part way through leaves
                // only the items read before it, and the adapter is not notified on that path.
                activity.categories.clear();
                activity.languages.clear();

                categories = new JSONArray(jsonObject.getString("categories"));
                languages = new JSONArray(jsonObject.getString("languages"));

                for(int i=0;i<categories.length();i++)
                {
                    JSONObject category = categories.getJSONObject(i);
                    Category item = new Category();
                    item.id = category.getInt("id");
                    item.name = category.getString("name");
                    item.image = category.getString("image");
                    activity.categories.add(item);
                }

                for(int i=0;i<languages.length();i++)
                {
                    JSONObject language = languages.getJSONObject(i);
                    Language item = new Language();
                    item.id = language.getInt("id");
                    item.language = language.getString("language");
                    // With no saved ids, every language starts selected; otherwise only ids found
                    // in selectedIds as strings are selected. Example: selectedIds {"2"} selects
                    // id 2 and leaves id 5 unselected.
                    if(activity.selectedIds.size() == 0)
                        item.selected = true;
                    else if(activity.selectedIds.contains(item.id+""))
                        item.selected = true;
                    else
                        item.selected = false;
                    activity.languages.add(item);
                }

                // The app receives the same list objects, not copies, so later changes made
                // through the activity show up there too.
                activity.app.languageList = activity.languages;
                activity.app.categoryList = activity.categories;
                activity.adapter.languages = activity.languages;
                activity.adapter.notifyDataSetChanged();
                // GONE rather than INVISIBLE, so the loading layout no longer takes space in the
                // screen.
                activity.binding.loadingLayout.setVisibility(View.GONE);
            } else {
                Toast.makeText(activity.getApplicationContext(), "Unable to proceed", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity.getApplicationContext(), "Unable to proceed", Toast.LENGTH_LONG).show();
        }
    }
}
