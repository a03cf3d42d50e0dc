/*
 * Entry screen for deep links: it runs the same ad, screen-width and FCM token setup as the main
 * splash, then reads the intent's data URI. The text after the first '=' is decoded by
 * AdFactory.decode into a video id, and VideoDetailsTask loads the language ids before either
 * opening MainActivity, when the id is empty, or posting a video-details request handled by
 * VideoDetailsListener and VideoDetailsErrorListener. When the intent has no data, onCreate starts
 * no task.
 */
package com.jaltenor.ht.tik;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdFactory;

import app.feed.AppConfig;
import app.feed.LanguageDbAdapter;
import app.feed.VideoDetailsErrorListener;
import app.feed.Splash2FcmTokenListener;
import app.feed.VideoDetailsRequest;
import app.feed.VideoDetailsListener;

import app.util.UrlBuilder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class SplashActivity2 extends AppCompatActivity {

    public App app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        app = App.instance;
        SharedPreferences prefs = app.preferences;

        MobileAds.initialize(this, AppConfig.admobAppId);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        app.screenWidth = displayMetrics.widthPixels;

        // && binds tighter than ||: the token is requested when none is stored, or when logged in
        // with fcm_updated not yet true.
        if (app.getFcm().isEmpty() || app.isLoggedIn() && !prefs.getBoolean("fcm_updated", false)) {
            FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
            Task<InstanceIdResult> task = instanceId.getInstanceId();
            Splash2FcmTokenListener tokenListener = new Splash2FcmTokenListener(this);
            task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, tokenListener);
        }


        Uri data = this.getIntent().getData();
        if (data != null) {

            String url = data.toString();
            // indexOf returns -1 when there is no '=', so substring(0) keeps the whole string; for
            // "x?v=abc" the id is "abc".
            System.out.println("deeplinkingcallback   :- " + data.toString() + " id=" + url.substring(url.indexOf("=") + 1));

            try {
                String id = url.substring(url.indexOf("=") + 1, url.length());
                // If extracting or decoding the id throws, the task runs with an empty id and the
                // app opens its main screen instead.
                String videoId = AdFactory.decode(id);

                VideoDetailsTask videoDetailsTask = new VideoDetailsTask(videoId);
                videoDetailsTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
                VideoDetailsTask videoDetailsTask = new VideoDetailsTask("");
                videoDetailsTask.execute();
            }

        }
    }


    public class VideoDetailsTask extends AsyncTask<Void, Long, Void> {
        /**
         * An empty id makes onPostExecute open MainActivity instead of requesting details.
         */
        public String videoId = "";

        public VideoDetailsTask(String videoId) {
            this.videoId = videoId;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Languages are loaded on a worker thread before either path in onPostExecute runs.
            LanguageDbAdapter languageDbAdapter = new LanguageDbAdapter(SplashActivity2.this);
            languageDbAdapter.createDatabase();
            languageDbAdapter.open();
            app.setLanguages(languageDbAdapter.getLanguageIds());
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // finish removes this screen from the back stack on the main-screen path.
            if (videoId.isEmpty()) {
                final Intent i = new Intent(SplashActivity2.this, MainActivity.class);
                startActivity(i);
                finish();
            } else {

                // The details URL is built from an empty parameter builder plus the endpoint path,
                // and any cached entry under it is fully expired first.
                StringBuilder params = new StringBuilder();
                String url = UrlBuilder.buildUrl(app, params, "api/videodetails.php");
                app.getRequestQueue().getCache().invalidate(url, true);
                // The video id travels inside the request object; this activity is passed to the
                // request and both listeners.
                final Request<String> request = new VideoDetailsRequest(SplashActivity2.this,Request.Method.POST,url,new VideoDetailsListener(SplashActivity2.this) ,new VideoDetailsErrorListener(SplashActivity2.this),videoId);
                // The policy is set before queueing, so the request is always sent with it.
                request.setRetryPolicy(new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                app.addToRequestQueue(request);
            }
        }
    }

}
