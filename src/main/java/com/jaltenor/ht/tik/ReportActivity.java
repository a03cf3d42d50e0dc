/*
 * Collects a report on a video: a reason chosen from radio buttons, a description and, for users
 * who are not logged in, a name and email. The button handler checks the fields in order and stops
 * at the first failure, then POSTs to api/report.php with the video id from the launching intent's
 * "id" extra. It shows a progress dialog while the request runs, and the success and error
 * listener classes receive the outcome. Logged-in users get their stored name filled in, and the
 * name and email fields are hidden.
 */
package com.jaltenor.ht.tik;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.feed.ReportErrorListener;
import app.feed.ReportRequest;
import app.feed.ReportSuccessListener;

import app.util.UrlBuilder;

import com.android.volley.Request;

import java.util.regex.Pattern;

public class ReportActivity extends AppCompatActivity {

    public App app;
    public RadioGroup categoryGroup;
    public EditText descriptionInput, nameInput, emailInput;
    public Button reportButton;
    public ProgressDialog progressDialog;

    /**
     * Needs a dot and a top-level domain of at least 2 letters. Because find() is used, a match
     * anywhere in the text passes, which is why spaces are rejected separately.
     */
    public String emailRegex = "\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}\\b";
    /**
     * Compiled once in onCreate from emailRegex and reused on every click.
     */
    public Pattern emailPattern;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView; needs a theme that provides a support action bar,
        // otherwise getSupportActionBar() returns null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Report Video");

        setContentView(R.layout.activity_report);

        app = App.instance;
        SharedPreferences preferences = app.preferences;
        categoryGroup = findViewById(R.id.category);
        descriptionInput = findViewById(R.id.description);
        nameInput = findViewById(R.id.name);
        emailInput = findViewById(R.id.email);
        reportButton = findViewById(R.id.report);

        // For logged-in users the hidden name field carries the stored "name" preference, and the
        // hidden email field stays empty, so an empty email is sent.
        if (app.isLoggedIn()) {
            nameInput.setText(app.preferences.getString("name", ""));
            nameInput.setVisibility(View.GONE);
            emailInput.setVisibility(View.GONE);
        }

        emailPattern = Pattern.compile(emailRegex);

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears earlier errors so only the field failing this time shows one.
                descriptionInput.setError(null);
                nameInput.setError(null);
                emailInput.setError(null);

                if (descriptionInput.getText().toString().trim().isEmpty()) {
                    descriptionInput.setError("Required");
                    return;
                }

                if (!app.isLoggedIn()) {
                    if (nameInput.getText().toString().trim().isEmpty()) {
                        nameInput.setError("Required");
                        return;
                    }

                    if (emailInput.getText().toString().trim().isEmpty()) {
                        emailInput.setError("Required");
                        return;
                    }

                    if (!emailPattern.matcher(emailInput.getText()).find() || emailInput.getText().toString().contains(" ")) {
                        emailInput.setError("Invalid Email ID");
                        return;
                    }
                }

                // Returns -1 when no reason is checked.
                int categoryId = categoryGroup.getCheckedRadioButtonId();

                if (categoryId == -1) {
                    Toast.makeText(getApplicationContext(), "Select any option", Toast.LENGTH_SHORT).show();
                    return;
                }

                String category = "";
                // An id that matches none of the four cases leaves the category empty.
                switch (categoryId) {
                    case R.id.sexual:
                        category = "Sexual";
                        break;
                    case R.id.violence:
                        category = "Violence";
                        break;
                    case R.id.copyright:
                        category = "Copyright";
                        break;
                    case R.id.other:
                        category = "Other";
                        break;
                }

                String name = nameInput.getText().toString();
                String email = emailInput.getText().toString();
                // The description is trimmed; name and email are sent as typed.
                String description = descriptionInput.getText().toString().trim();
                // A missing "id" extra is sent as "-1".
                String postId = "" + getIntent().getIntExtra("id", -1);

                StringBuilder builder = new StringBuilder();
                String url = UrlBuilder.buildUrl(app, builder, "api/report.php");
                app.getRequestQueue().getCache().invalidate(url, true);

                Request<String> request = new ReportRequest(ReportActivity.this,
                        Request.Method.POST, url, new ReportSuccessListener(ReportActivity.this), new ReportErrorListener(ReportActivity.this),
                        category, description, name, email, postId);

                // A new dialog is made on each click and kept in the field, so the listeners can
                // reach it through the activity; it is shown before the request is queued.
                progressDialog = new ProgressDialog(ReportActivity.this, R.style.AppCompatAlertDialogStyle);
                progressDialog.setMessage("Submitting Report..");
                progressDialog.show();

                app.addToRequestQueue(request);
            }
        });
    }
}
