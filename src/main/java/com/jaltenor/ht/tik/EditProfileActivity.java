/*
 * Lets the signed-in user edit their profile and replace their profile picture. onCreate queues
 * EditProfileLoadRequest behind a loading overlay, and EditProfileLoadListener or
 * EditProfileLoadErrorListener handle the reply. It also wires two buttons. Change photo checks
 * the storage permission, asks for it with request code 2 when missing, and otherwise opens an
 * image chooser with request code 10. onActivityResult sends the chosen image to a square crop
 * screen, then downscales and re-encodes the crop into selectedBitmap before uploadProfilePic
 * posts it base64 encoded. Update checks the fields in order and posts them through
 * EditProfileRequest, whose listeners receive this activity. progressDialog is shared by both
 * uploads.
 */
package com.jaltenor.ht.tik;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import net.iharder.Base64;
import app.feed.EditProfileErrorListener;
import app.feed.EditProfileRequest;
import app.feed.EditProfileResponseListener;
import app.feed.EditProfileLoadErrorListener;
import app.feed.EditProfileLoadListener;
import app.feed.EditProfileLoadRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity {

    public App app;
    public TextView changePhotoButton, updateButton;
    public EditText nameField, usernameField, bioField, emailField, phoneField;
    public RadioGroup genderGroup;
    public RelativeLayout loadingLayout;
    public ProgressBar progressBar;
    public ImageView profilePic;
    /**
     * Set in onActivityResult from the cropped image and read later by the upload request's
     * getParams, so it must be assigned before uploadProfilePic runs.
     */
    public Bitmap selectedBitmap;

    /**
     * Reassigned each time a photo upload or a profile update starts; the photo upload's own
     * listeners dismiss it.
     */
    public ProgressDialog progressDialog;

    public String emailRegex = "\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}\\b";
    public Pattern emailPattern;

    /**
     * The toolbar up arrow does the same as the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Below API 23 permissions are granted at install time, so the runtime check is only made from
     * Marshmallow on.
     */
    public static boolean hasStoragePermission(EditProfileActivity editProfileActivity) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || editProfileActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both branches send the same request with code 2; the rationale branch only shows a toast
     * first.
     */
    public static void requestStoragePermission(EditProfileActivity editProfileActivity) {
        if (editProfileActivity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            Toast.makeText(editProfileActivity,"Please Provide Permission for image loading.",Toast.LENGTH_LONG).show();

            editProfileActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);

        } else {
            editProfileActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only code 2 is handled. A grant clicks change photo again, which now passes the
        // permission check and opens the chooser. A denial offers a dialog that asks again.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Thank you for providing permission.", Toast.LENGTH_SHORT);
                    toast.show();
                    changePhotoButton.performClick();
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Permission");
                    builder.setMessage("Provide Permission to upload image");
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setPositiveButton("Provide Permission", (dialog, which) -> {
                        requestStoragePermission(EditProfileActivity.this);
                    });

                    builder.setNegativeButton("Cancel", (dialog, which) -> {
                        Toast.makeText(getApplicationContext(), "Image will not be uploaded", Toast.LENGTH_SHORT).show();
                    });

                    builder.show();
                }
        }
    }

    /**
     * Posts selectedBitmap with session credentials. A reply whose "status" is "success" shows its
     * "message" (or a default text) and loads the returned "url" circle-cropped into profilePic.
     * "logout" clears the session, and any other status shows "message". A missing key throws
     * JSONException, which is only printed.
     */
    public void uploadProfilePic()
    {
        String uploadUrl = app.getBaseUrl() + "api/upload_profile_pic.php";
        // Expires any cached reply for this address, so the request goes to the server.
        app.getRequestQueue().getCache().invalidate(uploadUrl, true);
        StringRequest request = new StringRequest(Request.Method.POST, uploadUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("register","response=" + response);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if(jsonObject.getString("status").equals("success"))
                    {
                        Toast.makeText(getApplicationContext(),jsonObject.optString("message","Profile pic updated"),Toast.LENGTH_SHORT).show();

                        Glide.with(EditProfileActivity.this)
                                .load(jsonObject.getString("url"))
                                .placeholder(R.drawable.icon_profile_pic)
                                .error(R.drawable.icon_profile_pic)
                                .apply(RequestOptions.circleCropTransform())
                                .into(profilePic);
                    }
                    else
                    {
                        if(jsonObject.getString("status").equals("logout"))
                        {
                            app.clearSession();

                            Toast.makeText(getApplicationContext(),"You are logged out. Please login again",Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toast.makeText(getApplicationContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"Server Access Failure",Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Log.d("login","params");
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmmss");
                Date now = new Date();
                // Timestamp, lowercased username and current milliseconds, then ".jpg"; trim only
                // strips whitespace at the ends.
                String fName = (sdf.format(now) + app.getUsername().toLowerCase() + System.currentTimeMillis()+".jpg").trim();

                Map<String, String> params = new HashMap<>();
                params.put("id", app.getUserID());

                // the picture is sent as base64 encoded JPEG; it stays null if encoding fails
                String photo = null;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Re-encodes the already prepared bitmap as JPEG at full quality for the upload.
                selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] imageBytes = stream.toByteArray();
                try {
                    photo = Base64.encodeBytes(imageBytes, 0, imageBytes.length, Base64.NO_OPTIONS);
                } catch (IOException e) {
                }
                params.put("photo", photo);
                params.put("accessToken", app.getAccessToken());
                params.put("key", app.getHashKey());
                params.put("pkg",getPackageName());
                params.put("filename",fName);
                Log.d("register","params="+params.keySet());
                return params;
            }
        };
        // 30-second timeout per attempt, with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        app.addToRequestQueue(request);

        // The dialog cannot be cancelled by the user; it stays until a response or error listener
        // dismisses it.
        progressDialog = ProgressDialog.show(this,"Uploading File", "Please wait...",false,false);
        progressDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled. The two request-code checks below are independent,
        // so a result for 10 launches the crop screen and skips the second block.
        if (resultCode == RESULT_OK) {

            if (requestCode == 10) {
                Uri imageUri = data.getData();

                try {
                    // square crop with guidelines shown
                    CropImageOptions options = new CropImageOptions();
                    options.guidelines = CropImageView.Guidelines.ON;
                    options.aspectRatioX = 1;
                    options.aspectRatioY = 1;
                    options.fixAspectRatio = true;
                    options.fixAspectRatio = true;
                    options.validate();
                    options.validate();

                    Intent intent = new Intent();
                    intent.setClass(this, CropImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", imageUri);
                    bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
                    intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);

                    // The crop result returns here under CROP_IMAGE_ACTIVITY_REQUEST_CODE and is
                    // handled by the next block.
                    startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Log.d("upload", "result code=" + resultCode);
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

                try {

                    CropImage.ActivityResult result;
                    Log.d("upload", "result code2=" + resultCode);
                    if (data != null) {
                        // The crop screen's result parcel, read from the "CROP_IMAGE_EXTRA_RESULT"
                        // extra.
                        result = data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");

                    } else {
                        result = null;
                    }
                    if (resultCode == RESULT_OK) {
                        Log.d("upload", "result ok=" + resultCode);
                        Uri resultUri = result.getUri();
                        Log.d("upload", "result code=" + resultUri);
                        selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);

                        // Because the crop is square, scaling to 600x600 keeps the shape:
                        // 1080x1080 becomes 600x600, while a 500-wide image is left as is.
                        if (selectedBitmap.getWidth() > 600) {
                            selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap, 600, 600, true);
                        }

                        // A JPEG round trip at quality 89, so the bitmap that gets uploaded
                        // already carries that compression.
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 89, stream);
                        byte[] byteArray = stream.toByteArray();
                        ByteArrayInputStream bs = new ByteArrayInputStream(byteArray);
                        selectedBitmap = BitmapFactory.decodeStream(bs);
                        uploadProfilePic();
                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        Log.d("upload", "error=" + result.getError());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_profile);

        // The shared App instance provides the base address, request queue and session values used
        // throughout.
        app = App.instance;

        getSupportActionBar().setTitle("Edit Profile");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        changePhotoButton = findViewById(R.id.change_photo);
        updateButton = findViewById(R.id.update);
        nameField = findViewById(R.id.name);
        usernameField = findViewById(R.id.username);
        bioField = findViewById(R.id.bio);
        emailField = findViewById(R.id.email);
        phoneField = findViewById(R.id.phone);
        genderGroup = findViewById(R.id.gender);
        loadingLayout = findViewById(R.id.loading_layout);
        progressBar = findViewById(R.id.progress);
        profilePic = findViewById(R.id.profile_pic);

        // The screen stays behind the loading overlay until EditProfileLoadListener or
        // EditProfileLoadErrorListener handle the profile reply.
        String profileUrl = app.getBaseUrl() + "api/profileforedit.php";
        app.getRequestQueue().getCache().invalidate(profileUrl, true);
        // Both listeners receive this activity so they can fill in the fields and hide the
        // overlay.
        EditProfileLoadRequest request = new EditProfileLoadRequest(EditProfileActivity.this, Request.Method.POST, profileUrl, new EditProfileLoadListener(this), new EditProfileLoadErrorListener(this));

        app.addToRequestQueue(request);

        loadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        changePhotoButton.setOnClickListener(view -> {

            // With permission granted, the chooser result comes back to onActivityResult as
            // request 10.
            if (hasStoragePermission(EditProfileActivity.this)) {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Image"), 10);

            } else {
                requestStoragePermission(EditProfileActivity.this);
            }
        });

        emailPattern = Pattern.compile(emailRegex);

        // Old errors are cleared first; the checks below stop at the first failing field, so only
        // one error shows at a time.
        updateButton.setOnClickListener(view -> {

            nameField.setError(null);
            usernameField.setError(null);
            emailField.setError(null);
            phoneField.setError(null);

            String gender = "";

            if(nameField.getText().toString().trim().isEmpty())
                nameField.setError("Enter Name");
            else if(usernameField.getText().toString().trim().isEmpty())
                usernameField.setError("Enter Username");
            else if (!phoneField.getText().toString().trim().isEmpty() && phoneField.getText().toString().trim().length() < 10)
                phoneField.setError("Invalid Phone Number");
            else if (!emailField.getText().toString().trim().isEmpty() && (!emailPattern.matcher(emailField.getText()).find() || emailField.getText().toString().contains(" ")))
                emailField.setError("Invalid Email ID");
            else {

                // With no radio button checked, gender stays the empty string.
                int id = genderGroup.getCheckedRadioButtonId();
                if (id == R.id.male)
                    gender = "Male";
                else if (id == R.id.female)
                    gender = "Female";
                else if (id == R.id.other)
                    gender = "Other";

                String name = nameField.getText().toString().trim();
                String username = usernameField.getText().toString().trim();
                String bio = bioField.getText().toString().trim();
                String email = emailField.getText().toString().trim();
                String phone = phoneField.getText().toString().trim();

                String updateUrl = app.getBaseUrl() + "api/update_profile.php";
                app.getRequestQueue().getCache().invalidate(updateUrl, true);
                // The trailing arguments are passed in the order name, email, phone, gender, bio,
                // username.
                Request<String> updateRequest = new EditProfileRequest(
                        this,
                        Request.Method.POST,
                        updateUrl,
                        new EditProfileResponseListener(this),
                        new EditProfileErrorListener(this),
                        name, email, phone, gender, bio, username);
                // The same 30-second timeout and default retries as the photo upload.
                updateRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                app.addToRequestQueue(updateRequest);

                progressDialog = ProgressDialog.show(this, "Updating profile", "Please wait...", false, false);
                progressDialog.show();
            }
        });
    }
}
