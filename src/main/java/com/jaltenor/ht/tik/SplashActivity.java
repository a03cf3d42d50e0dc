/*
 * Startup screen. When launched with a launch_url extra it opens that URL and finishes; otherwise
 * it initialises Mobile Ads, stores the screen width in the shared App instance, and after 1500 ms
 * runs InitTask, which loads language ids from a local database on a background thread and then
 * opens MainActivity. An FCM instance id is also requested when the stored token is empty, or the
 * user is logged in and fcm_updated is not set.
 */
package com.jaltenor.ht.tik;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;


import app.feed.AppConfig;
import app.feed.FcmTokenListener;
import app.feed.LanguageDbAdapter;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class SplashActivity extends AppCompatActivity {

    public App app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        app = App.instance;
        SharedPreferences prefs = app.preferences;
        // The extra is opened with ACTION_VIEW; any exception while doing so falls through to the
        // normal startup below.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("launch_url")) {
            String url = getIntent().getExtras().getString("launch_url");
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        MobileAds.initialize(this, AppConfig.admobAppId);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Stored in the shared App instance for later screens.
        app.screenWidth = displayMetrics.widthPixels;


        // The Handler is bound to this thread's looper, so the task is started on the main thread
        // 1500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InitTask initTask = new InitTask();
                initTask.execute();
            }
        }, 1500);

        // && binds tighter than ||, so this reads: empty token, or (logged in and fcm_updated not
        // yet true).
        if (app.getFcm().isEmpty() || app.isLoggedIn() && !prefs.getBoolean("fcm_updated", false)) {
            FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
            Task<InstanceIdResult> task = instanceId.getInstanceId();
            FcmTokenListener tokenListener = new FcmTokenListener(this);
            task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, tokenListener);
        }
    }


    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so the database
     * work stays off the UI thread.
     */
    public class InitTask extends AsyncTask<Void, Long, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            LanguageDbAdapter languageDbAdapter = new LanguageDbAdapter(SplashActivity.this);
            languageDbAdapter.createDatabase();
            languageDbAdapter.open();
            app.setLanguages(languageDbAdapter.getLanguageIds());
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // finish removes the splash from the back stack so back does not return to it.
            final Intent i = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }
}
