/*
 * Lets a logged-in user post a video. onCreate asks api/categories.php for the lists, passing this
 * activity to CategoriesRequest and its listeners; populateSpinners turns the categories and
 * languages lists into spinner adapters in list order. select_video opens the system picker, and
 * onActivityResult stores the picked URI in videoUri. The upload button checks the title, the URI
 * and both spinner selections before calling uploadVideo. uploadVideo reads the whole file into
 * memory, base64-encodes it and posts it with the session keys from App. A success answer ends the
 * screen with RESULT_OK, and a "logout" answer clears the session.
 */
package com.jaltenor.ht.tik;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import net.iharder.Base64;

import app.feed.CategoriesListener;
import app.feed.CategoriesErrorListener;
import app.feed.CategoriesRequest;
import app.feed.model.Category;
import app.feed.model.Language;
import app.util.UrlBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a picked video with a title, a category and a language; the lists come from the server.
 * RESULT_OK on success lets the caller reload.
 */
public class UploadActivity extends AppCompatActivity {

    public App app;
    public ProgressBar progressBar;
    public RelativeLayout loadingLayout;
    public EditText titleField;
    /**
     * Each spinner position is an index into categories or languages, because populateSpinners
     * builds the names in the same order as the lists.
     */
    public Spinner categorySpinner, languageSpinner;
    public TextView videoName;
    /**
     * Filled from outside this file; it must be complete before populateSpinners runs, or
     * positions and ids drift apart.
     */
    public ArrayList<Category> categories = new ArrayList<>();
    public ArrayList<Language> languages = new ArrayList<>();
    /**
     * Null until the picker returns a result, and the upload button refuses to send while it stays
     * null.
     */
    public Uri videoUri;
    /**
     * Created only in uploadVideo, after the request is queued; the response callbacks dismiss it
     * without a null check.
     */
    public ProgressDialog progressDialog;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        getSupportActionBar().setTitle("Upload Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        app = App.instance;
        progressBar = findViewById(R.id.progress);
        loadingLayout = findViewById(R.id.loading_layout);
        titleField = findViewById(R.id.title);
        categorySpinner = findViewById(R.id.category);
        languageSpinner = findViewById(R.id.language);
        videoName = findViewById(R.id.video_name);

        // The screen stays behind the loading layout until CategoriesListener has filled the lists.
        String url = UrlBuilder.buildUrl(app, new StringBuilder(), "api/categories.php");
        // Expires any cached entry kept under this URL, so the lists come from the server each
        // time the screen opens.
        app.getRequestQueue().getCache().invalidate(url, true);
        app.addToRequestQueue(new CategoriesRequest(this, Request.Method.POST, url, new CategoriesListener(this), new CategoriesErrorListener(this)));
        // The overlay is shown right after queuing, so the form stays covered while the lists
        // load.
        loadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        findViewById(R.id.select_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                startActivityForResult(intent, 11);
            }
        });

        findViewById(R.id.upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a title made only of spaces counts as empty.
                if (titleField.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Enter a title", Toast.LENGTH_SHORT).show();
                } else if (videoUri == null) {
                    Toast.makeText(getApplicationContext(), "Select a video", Toast.LENGTH_SHORT).show();
                } else if (categorySpinner.getSelectedItemPosition() < 0 || languageSpinner.getSelectedItemPosition() < 0) {
                    Toast.makeText(getApplicationContext(), "Choose a category and a language", Toast.LENGTH_SHORT).show();
                } else {
                    // Sends the trimmed title and the ids, not the names, of the selected category
                    // and language.
                    uploadVideo(titleField.getText().toString().trim(),
                            categories.get(categorySpinner.getSelectedItemPosition()).id,
                            languages.get(languageSpinner.getSelectedItemPosition()).id);
                }
            }
        });
    }

    /**
     * Fills the category and language spinners from the loaded lists.
     */
    public void populateSpinners() {
        ArrayList<String> categoryNames = new ArrayList<>();
        for (Category category : categories) categoryNames.add(category.name);
        ArrayList<String> languageNames = new ArrayList<>();
        for (Language language : languages) languageNames.add(language.language);
        // simple_spinner_dropdown_item is used for both the closed spinner and its dropdown rows.
        categorySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, categoryNames));
        languageSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, languageNames));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or one that returns no URI leaves any earlier videoUri in place.
        if (requestCode == 11 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            videoUri = data.getData();
            // The last path segment of the returned URI is shown as the label; it is also sent as
            // video_name.
            videoName.setText(videoUri.getLastPathSegment());
        }
    }

    /**
     * Sends the video file as base64 with its title, category id and language id.
     */
    public void uploadVideo(final String title, final int cid, final int lid) {
        // Final so the anonymous request's getParams can capture it.
        final String video;
        // try-with-resources closes the stream on every path; catching RuntimeException also
        // covers a SecurityException when the URI grant is no longer valid.
        try (InputStream in = getContentResolver().openInputStream(videoUri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies 8192-byte chunks until read returns -1, so the whole file sits in memory.
            for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            // Base64 output is 4 characters per 3 bytes: a 3,000,000-byte video becomes a
            // 4,000,000-character string.
            video = Base64.encodeBytes(bytes.toByteArray());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to read the video", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = UrlBuilder.buildUrl(app, new StringBuilder(), "api/upload.php");
        // Expires any cached entry for the upload URL before posting.
        app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UrlBuilder.log("response=", response, "upload");
                // Safe without a null check because Volley delivers callbacks on the main thread
                // after this method returns, by which time the dialog exists.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success, RESULT_OK lets the caller reload, and the screen closes.
                    if (jsonObject.getString("status").equals("success")) {
                        Toast.makeText(getApplicationContext(), jsonObject.optString("message", "Video uploaded"), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else if (jsonObject.getString("status").equals("logout")) {
                        app.clearSession();
                        Toast.makeText(getApplicationContext(), "You are logged out. Please login again", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other status needs a "message"; if it is missing, the JSONException
                        // is only logged and no toast appears.
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Server Access Failure", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", app.getHashKey());
                params.put("package", app.getPackageName());
                params.put("user_id", app.getUserID());
                params.put("accessToken", app.getAccessToken());
                params.put("title", title);
                // Ids are sent as decimal strings; for example, cid 4 becomes "4".
                params.put("cid", "" + cid);
                params.put("lid", "" + lid);
                params.put("video", video);
                // The concatenation turns a null segment into the text "null" instead of a null
                // value.
                params.put("video_name", "" + videoUri.getLastPathSegment());
                Log.d("upload", "params=" + params.keySet());
                return params;
            }
        };
        // No retry, so a slow answer cannot post the same video twice.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued before the dialog is created; the dialog still exists before any callback because
        // callbacks arrive on the main thread afterwards.
        app.addToRequestQueue(request);

        // The final false makes the dialog non-cancelable, so it stays until one of the callbacks
        // dismisses it.
        progressDialog = ProgressDialog.show(this, "Uploading Video", "Please wait...", false, false);
        progressDialog.show();
    }
}
