/*
 * Lets the user choose content languages in a full-window overlay with a three-column grid. Views
 * are bound by hand into a LanguageSelectionBinding, and onCreate throws, naming the view, if any
 * required view is missing. Saved choices are read from the local "languages" table and applied to
 * the app's cached language list. When that cache is empty, a signed request to the categories
 * endpoint is queued instead. Pressing set rewrites the table with the selected entries, pushes
 * their ids to the app, flags the change in preferences and closes.
 */
package com.jaltenor.ht.tik;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.feed.LanguageDbAdapter;
import app.feed.LanguagesErrorListener;
import app.feed.LanguagesListener;
import app.feed.LanguagesRequest;
import app.video.status.core.databinding.LanguageSelectionBinding;
import app.feed.ui.LanguageSelectionAdapter;
import app.feed.model.Category;
import app.feed.model.Language;
import app.util.UrlBuilder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.util.ArrayList;

public class LanguageSelectionActivity extends AppCompatActivity {
    public ArrayList<Category> categories = new ArrayList<>();
    public ArrayList<Language> languages = new ArrayList<>();
    /**
     * Ids read from the local table at start-up. Empty means nothing is saved yet, and then every
     * language starts selected.
     */
    public ArrayList<String> selectedIds = new ArrayList<>();
    public App app;
    /**
     * Opened in onCreate, and its helper is closed after a save and again in onDestroy.
     */
    public LanguageDbAdapter dbHelper;
    public LanguageSelectionAdapter adapter;
    public LanguageSelectionBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View view = getLayoutInflater().inflate(R.layout.activity_language_selection, null, false);
        // Updated before each lookup, so the exception at the end names the first view not found.
        String missingId = "activitySplash";
        final RelativeLayout activitySplash = (RelativeLayout) view.findViewById(R.id.activity_splash);
        if (activitySplash != null) {
            missingId = "cross1";
            final ImageView cross1 = (ImageView) view.findViewById(R.id.cross1);
            if (cross1 != null) {
                missingId = "list";
                final RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
                if (list != null) {
                    missingId = "loadingLayout";
                    final RelativeLayout loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
                    if (loadingLayout != null) {
                        missingId = "progress";
                        final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
                        if (progress != null) {
                            missingId = "set";
                            final TextView set = (TextView) view.findViewById(R.id.set);
                            if (set != null) {
                                // Built only after all six child views were found; the inflated
                                // root itself is cast to RelativeLayout.
                                this.binding = new LanguageSelectionBinding((RelativeLayout) view, activitySplash, cross1, list, loadingLayout, progress, set);
                                setContentView(this.binding.rootView);

                        app = App.instance;
                        dbHelper = new LanguageDbAdapter(this);
                        dbHelper.open();
                        ArrayList<String> ids = new ArrayList<>();
                        try {
                            Log.d("", "sql=SELECT id FROM languages");
                            Cursor cursor = dbHelper.database.rawQuery("SELECT id FROM languages", null);
                            Log.d("", "cursor size=" + cursor.getCount());
                            while (cursor.moveToNext()) {
                                ids.add(cursor.getString(0));
                            }
                            cursor.close();
                        } catch (SQLException e) {
                            Log.e("DataAdapter", UrlBuilder.newBuilder("getTestData >>").append(e.toString()).toString());
                        }
                        selectedIds = ids;
                        // Stretching the window and clearing its background lets the layout appear
                        // as an overlay over the previous screen.
                        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        binding.cross1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                        // languages becomes the same list object as app.languageList, so the
                        // selected flags set below also change the app's cached list.
                        if (app.languageList != null && app.languageList.size() != 0) {
                            languages = app.languageList;
                            for (int j = 0; j < languages.size(); j++) {
                                // With nothing saved, everything is selected. With saved ids "2"
                                // and "5", only the languages with id 2 and 5 stay selected.
                                if (selectedIds.size() == 0) {
                                    languages.get(j).selected = true;
                                } else {
                                    // Ids are compared as text, because the cursor returned
                                    // strings.
                                    if(selectedIds.contains(languages.get(j).id+""))
                                    languages.get(j).selected = true;
                                    else languages.get(j).selected=false;
                                }
                            }
                            binding.loadingLayout.setVisibility(View.GONE);
                        } else {
                            // With no cached list, languages stays the empty list the field
                            // started with. The spinner shows while the categories request, whose
                            // listeners receive this activity, is queued.
                            binding.progress.setVisibility(View.VISIBLE);
                            binding.loadingLayout.setVisibility(View.VISIBLE);
                            StringBuilder builder = new StringBuilder().append("package=");
                            StringBuilder keyBuilder = UrlBuilder.appendPackageName(app, builder, "app", "Key=");
                            StringBuilder urlBuilder = UrlBuilder.appendSignature(app, keyBuilder, "app");
                            String url = UrlBuilder.buildUrl(app, urlBuilder, "api/categories.php");
                            // Expires any Volley cache entry stored under this URL, so an earlier
                            // response is not reused.
                            app.getRequestQueue().getCache().invalidate(url, true);
                            LanguagesRequest stringRequest = new LanguagesRequest(this, Request.Method.POST, url, new LanguagesListener(this), new LanguagesErrorListener(this));

                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                    18000,
                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            app.addToRequestQueue(stringRequest);
                        }


                        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
                        binding.list.setLayoutManager(layoutManager);
                        // The adapter is built from whatever languages holds at this point, which
                        // is empty when the request path was taken.
                        adapter = new LanguageSelectionAdapter(languages, this);
                        binding.list.setAdapter(adapter);


                        binding.set.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Takes the adapter's current list as the source of the choices.
                                languages = adapter.languages;
                                boolean found = false;
                                for (int i = 0; i < languages.size(); i++) {
                                    if (languages.get(i).selected) {
                                        found = true;
                                        break;
                                    }
                                }
                                // At least one language must be selected; otherwise the table is
                                // left untouched and the screen stays open.
                                if (!found) {
                                    Toast.makeText(getApplicationContext(), "Select atleast one language", Toast.LENGTH_LONG).show();
                                } else {
                                    SQLiteDatabase writableDatabase = dbHelper.helper.getWritableDatabase();
                                    // Every row is deleted before inserting, so the table ends up
                                    // holding exactly the selected languages.
                                    writableDatabase.delete("languages", null, null);
                                    for (int i = 0; i < languages.size(); i++) {
                                        if (languages.get(i).selected) {
                                            ContentValues values = new ContentValues();
                                            // The id is stored as an integer via Integer.valueOf.
                                            values.put("id", Integer.valueOf(languages.get(i).id));
                                            values.put("name", languages.get(i).language);
                                            writableDatabase.insert("languages", null, values);
                                        }
                                    }
                                    // The write handle is closed before dbHelper.open() takes a
                                    // fresh one, from which the saved ids are read back into the
                                    // app.
                                    writableDatabase.close();
                                    dbHelper.open();
                                    app.setLanguages(dbHelper.getLanguageIds());
                                    dbHelper.helper.close();
                                    // commit() writes synchronously, so the flag is stored before
                                    // the screen finishes.
                                    app.preferences.edit().putBoolean("language_updated", true).commit();
                                    finish();
                                }

                            }
                        });

                        // Normal exit. The throw below runs only when a view lookup returned null.
                        return;
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the handle opened in onCreate however the screen is left; after a save it is
        // already closed and this does nothing.
        dbHelper.helper.close();
    }

}
