/*
 * Signs the user in through a chain of asynchronous steps. The click on google_login calls signIn,
 * which asks the system AccountManager for an ID token for the first Google account on the device.
 * It then signs in to Firebase with that token and hands a fresh Firebase token to
 * LoginSuccessListener. sendLoginRequest posts the account to api/login.php, stores the returned
 * session in App's preferences and setters, and closes with RESULT_OK. progressDialog is shared
 * along the chain: signIn shows it, and loginFailed or sendLoginRequest's callbacks dismiss it.
 */
package com.jaltenor.ht.tik;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import app.feed.LoginSuccessListener;
import app.util.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with the device's Google account through Firebase Auth, then registers the login with
 * the server and stores the session; RESULT_OK tells the caller the user is now logged in.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * The OAuth client id the Google ID token is asked for.
     */
    public static final String CLIENT_ID = "000000000000-tik.apps.googleusercontent.com";
    /** The token type the device's account service is asked for; it answers with a Google ID token. */
    public static final String ID_TOKEN_SCOPE = "audience:server:client_id:" + CLIENT_ID;

    /**
     * Taken from App.instance in onCreate; it supplies the request queue, the preferences and the
     * session setters used below.
     */
    public App app;
    public FirebaseAuth auth;
    /**
     * Stays null until signIn passes the account check, which is why every dismiss site tests it
     * first.
     */
    public ProgressDialog progressDialog;

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the action bar's up arrow through back, so the screen closes without RESULT_OK
        // unless a login already set it.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setTitle("Login");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        app = App.instance;
        auth = FirebaseAuth.getInstance();

        findViewById(R.id.google_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    /**
     * Takes the device's Google account, asks it for an ID token and signs in to Firebase with it.
     */
    public void signIn() {
        // Only accounts of type "com.google" count; when several exist, the first one in the
        // returned array is used.
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        // With no account, the method only shows a toast and returns before any dialog is shown.
        if (accounts.length == 0) {
            Toast.makeText(this, "No Google account on this device", Toast.LENGTH_SHORT).show();
            return;
        }
        // The last argument makes the dialog cancelable, so back can hide it, but the token
        // request keeps running.
        progressDialog = ProgressDialog.show(this, "Logging in", "Please wait...", false, true);
        // Passing the activity lets the account service show its own consent screen if needed; the
        // null handler makes the callback run on the main thread.
        AccountManager.get(this).getAuthToken(accounts[0], ID_TOKEN_SCOPE, null, this,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        String idToken;
                        try {
                            // getResult throws if the request was cancelled, if the authenticator
                            // failed or on I/O errors; all of these end in loginFailed.
                            idToken = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
                        } catch (Exception e) {
                            e.printStackTrace();
                            loginFailed();
                            return;
                        }
                        // Builds a credential from the ID token alone; the second argument, an
                        // access token, is left null.
                        auth.signInWithCredential(GoogleAuthProvider.getCredential(idToken, null))
                                .addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(@NonNull Task<AuthResult> task) {
                                        if (task.isSuccessful()) {
                                            FirebaseUser user = auth.getCurrentUser();
                                            // getIdToken(true) forces a fresh Firebase token
                                            // instead of a cached one; the listener gets the user
                                            // and the login type "google".
                                            user.getIdToken(true).addOnSuccessListener(new LoginSuccessListener(LoginActivity.this, user, "google"));
                                        } else {
                                            Log.d("login", "sign in failed: " + task.getException());
                                            loginFailed();
                                        }
                                    }
                                });
                    }
                }, null);
    }

    /**
     * Common end for a failed token fetch and a failed Firebase sign-in.
     */
    public void loginFailed() {
        if (progressDialog != null) progressDialog.dismiss();
        Toast.makeText(this, "Login failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Registers the signed-in account with the server; on success the session is stored under the
     * preference keys App reads and the screen closes with RESULT_OK.
     */
    public void sendLoginRequest(final String loginType, final String email, final String name, final String photo, final String uid, final String idToken) {
        // The URL is built from App's settings plus the endpoint path, and the same string is used
        // as the key to expire any cached entry.
        String url = UrlBuilder.buildUrl(app, new StringBuilder(), "api/login.php");
        app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UrlBuilder.log("response=", response, "login");
                // Dismissed before parsing, so the dialog closes on success, on a rejected login
                // and on unreadable JSON alike.
                if (progressDialog != null) progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "status" key throws JSONException and ends in the catch block's
                    // generic "Login failed" toast.
                    if (jsonObject.getString("status").equals("success")) {
                        // "details" holds a JSON array as a string, so it is parsed a second time,
                        // and only its first element is read.
                        JSONObject user = new JSONArray(jsonObject.getString("details")).getJSONObject(0);
                        // commit writes synchronously, so user_id and accessToken are on disk
                        // before finish runs.
                        app.preferences.edit().putString("user_id", jsonObject.getString("user_id"))
                                .putString("accessToken", jsonObject.getString("accessToken")).commit();
                        // A missing profile field throws here after the session was already
                        // committed, so the keys stay stored while the screen shows "Login failed"
                        // and stays open.
                        app.setUsername(user.getString("custom_username"));
                        app.setName(user.getString("name"));
                        app.setPhoto(user.getString("photo_url"));
                        app.setTrusted(user.getInt("trusted"));
                        app.setBio(user.getString("bio"));
                        app.setFacebook(user.getString("facebook"));
                        app.setInstagram(user.getString("instagram"));
                        app.setTiktok(user.getString("tiktok"));
                        app.setYoutube(user.getString("youtube"));
                        Toast.makeText(getApplicationContext(), "Logged in Successfully", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // A server message is shown when present; otherwise the fallback text.
                        Toast.makeText(getApplicationContext(), jsonObject.optString("message", "Login failed"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Reached on network failures, timeouts and error HTTP statuses; the dialog is
                // closed so the user can try again.
                if (progressDialog != null) progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Server Access Failure", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", app.getHashKey());
                params.put("package", app.getPackageName());
                params.put("login_type", loginType);
                params.put("email", email);
                params.put("name", name == null ? "" : name);
                params.put("photo", photo);
                params.put("uid", uid);
                params.put("idtoken", idToken);
                params.put("fcm", app.getFcm());
                // Only the keys are logged, so tokens and the email stay out of the log.
                Log.d("login", "params=" + params.keySet());
                return params;
            }
        };
        // A 30000 ms timeout with Volley's default single retry and backoff 1: the retry waits
        // 30000 + 30000 × 1 = 60000 ms, so the worst case is about 90 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        app.addToRequestQueue(request);
    }
}
