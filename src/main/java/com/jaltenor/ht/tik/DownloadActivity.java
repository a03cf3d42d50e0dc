/*
 * Drives a screen of actions on one selected video. Share and download buttons go through
 * shareOrDownload, which checks storage permission and then reuses videoFile if that file still
 * exists. Otherwise it starts DownloadProgressActivity for a result, as the live-photo button also
 * does. onActivityResult receives the saved path (request code 10 for share or download, 11 for
 * live wallpaper), stores it in videoFile, finishes the pending share or wallpaper step, and
 * reports the download to the server through addDownload. A refused permission opens a dialog that
 * can ask again, and interstitial and banner ads are set up in onCreate.
 */
package com.jaltenor.ht.tik;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.feed.AdManager;
import app.feed.AppConfig;
import app.feed.DownloadAdCallback;
import app.feed.LiveWallpaperService;
import app.feed.databinding.DownloadBinding;

import app.feed.model.VideoItem;
import app.ads.AdFactory;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Lets the user share, download, copy a link for, report or set as live wallpaper the video held
 * in App.instance.selectedVideo. The downloaded file is kept in videoFile, so later actions reuse it
 * instead of downloading again.
 */
public class DownloadActivity extends AppCompatActivity {

    /**
     * Assigned only inside onCreate's view checks, after every required view has been found; if
     * any is missing, onCreate throws before this is set.
     */
    public DownloadBinding binding;
    /**
     * Null until a DownloadProgressActivity result arrives; share, download and live-photo clicks
     * reuse it for as long as the file still exists on disk.
     */
    public File videoFile;
    /**
     * Read from app.selectedVideo once in onCreate; its id, videoUrl, title and customUsername
     * feed the actions and the server report.
     */
    public VideoItem videoInfo;
    public App app;
    /**
     * Used only by shareOrDownload, to turn the video URL into a proxy URL before the download
     * starts.
     */
    public HttpProxyCacheServer proxyServer;
    /**
     * Holds the interstitial whose loading begins in onCreate; onBackPressed shows it once it has
     * loaded.
     */
    public AdManager adManager;

    /**
     * Static bridge used by the permission dialog's positive button to ask again for storage
     * permission on the given activity.
     */
    public static void retryPermissionRequest(DownloadActivity activity) {
        activity.requestStoragePermission();
    }


    /**
     * Both branches request WRITE_EXTERNAL_STORAGE with request code 2, the code
     * onRequestPermissionsResult checks; the rationale branch only adds a toast first. The API 23
     * annotation matches the runtime-permission methods it calls, and shareOrDownload reaches it
     * only on that level or above.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final void requestStoragePermission() {
        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Please Provide Permission for loading video.", Toast.LENGTH_LONG).show();
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }


    /**
     * Copies videoFile into the app's private files directory as livewallpaper.mp4, overwriting
     * any earlier copy, then opens the system live-wallpaper screen preset to
     * LiveWallpaperService. videoFile must be non-null; both callers check that the file exists
     * first. An IOException during the copy skips the wallpaper screen and shows an error toast
     * instead.
     */
    public void setLiveWallpaper() {
        String dest = getFilesDir().getPath() + File.separator + "livewallpaper.mp4";
        File out = new File(dest);
        try {
            InputStream in = new FileInputStream(videoFile);
            try {
                OutputStream io = new FileOutputStream(out);
                try {
                    // Copies in 1024-byte chunks; read returns -1 at end of file, which ends the
                    // loop.
                    byte[] b = new byte[1024];
                    int len;
                    while ((len = in.read(b)) > 0) {
                        io.write(b, 0, len);
                    }
                } finally {
                    io.close();
                }
            } finally {
                in.close();
            }
            // Reached only after the whole copy finished without an exception.
            Intent intent = new Intent();
            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            // The component names this app's LiveWallpaperService by its canonical class name, so
            // the system screen offers that service for preview.
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getPackageName(), LiveWallpaperService.class.getCanonicalName()));
            startActivity(intent);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Some error occured", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Forwards every result code to this activity's own caller via setResult before handling it.
     * Code 10 comes from shareOrDownload and code 11 from the live-photo button; any other code,
     * or a result that is not OK, only passes through setResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode);
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            // The saved file's path arrives in the "path" extra; storing it here lets later clicks
            // skip the download.
            videoFile = new File(data.getStringExtra("path"));
            Log.d("download", "path=" + videoFile.getAbsolutePath());
            // share defaults to false when the extra is absent, as it is for the download button,
            // so only the path is kept and no share intent opens.
            boolean share = data.getBooleanExtra("share", false);
            if (share) {
                if (videoFile.exists()) {
                    shareVideo(data.getStringExtra("pkg"), videoFile);
                }
            }
            // The download is reported whether or not a share happened, and even when the returned
            // file does not exist.
            addDownload("" + videoInfo.id);
        } else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            videoFile = new File(data.getStringExtra("path"));
            Log.d("download", "path=" + videoFile.getAbsolutePath());
            if (videoFile.exists()) {
                // Wallpaper setup runs only when the returned file exists; the download is
                // reported either way.
                setLiveWallpaper();
            }
            addDownload("" + videoInfo.id);
        }
    }

    /**
     * super.onBackPressed runs before the ad check; the interstitial is shown only if a downloaded
     * file exists on disk and the ad has finished loading.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(videoFile!=null&&videoFile.exists()) {
            if(adManager.isInterstitialLoaded())
            adManager.showInterstitial();
        }
    }

    /**
     * Inflates the layout by hand and looks up each required view in a nested chain; the first one
     * missing sets missingId and falls through to the exception at the end. Only when every view
     * is present does it build the binding, set up ads and click listeners, and return.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which follows inside the view checks; Android rejects
        // window features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View top = getLayoutInflater().inflate(R.layout.activity_download, null, false);
        String missingId;
        RelativeLayout bannerContainerView = (RelativeLayout) top.findViewById(R.id.banner_container);
        if (bannerContainerView != null) {
            TextView copyLink = (TextView) top.findViewById(R.id.copy_link);
            if (copyLink != null) {
                ImageView cross1 = (ImageView) top.findViewById(R.id.cross1);
                if (cross1 != null) {
                    TextView download = (TextView) top.findViewById(R.id.download);
                    if (download != null) {
                        TextView facebook = (TextView) top.findViewById(R.id.facebook);
                        if (facebook != null) {
                            TextView instagram = (TextView) top.findViewById(R.id.instagram);
                            if (instagram != null) {
                                TextView livePhoto = (TextView) top.findViewById(R.id.live_photo);
                                if (livePhoto != null) {
                                    LinearLayout mainLayout = (LinearLayout) top.findViewById(R.id.main_layout);
                                    if (mainLayout != null) {
                                        TextView messenger = (TextView) top.findViewById(R.id.messenger);
                                        if (messenger != null) {
                                            TextView more = (TextView) top.findViewById(R.id.more);
                                            if (more != null) {
                                                TextView report = (TextView) top.findViewById(R.id.report);
                                                if (report != null) {
                                                    TextView tiktok = (TextView) top.findViewById(R.id.tiktok);
                                                    if (tiktok != null) {
                                                        TextView whatsapp = (TextView) top.findViewById(R.id.whatsapp);
                                                        if (whatsapp != null) {
                                                            // The root is cast to RelativeLayout, so the
                                                            // layout's root element must be of that type or this
                                                            // cast throws.
                                                            binding = new DownloadBinding((RelativeLayout) top, bannerContainerView, copyLink, cross1, download, facebook, instagram, livePhoto, mainLayout, messenger, more, report, tiktok, whatsapp);

                                                            setContentView(binding.rootView);


                                                            adManager = new AdManager(this);
                                                            // Loading starts here so the interstitial may be
                                                            // ready by the time onBackPressed checks
                                                            // isInterstitialLoaded; DownloadAdCallback receives
                                                            // this activity.
                                                            adManager.loadInterstitial(AppConfig.fbPlacementTwo, AppConfig.admobInterstitialUnit, true, new DownloadAdCallback(this));
                                                            // App.instance must already be set before this
                                                            // activity starts. Otherwise app, proxyServer and
                                                            // videoInfo fail here or on the first click.
                                                            app = App.instance;
                                                            proxyServer = app.getProxyServer();
                                                            // MATCH_PARENT in both directions. With the
                                                            // transparent background (colour 0), the activity
                                                            // fills the window over whatever lies behind it.
                                                            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                                            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                            // Every button reads videoInfo, so a null
                                                            // selectedVideo makes each click throw. The video
                                                            // object is read once at creation, and later changes
                                                            // to app.selectedVideo are not seen.
                                                            videoInfo = app.selectedVideo;
                                                            // The close icon goes through onBackPressed, so it
                                                            // gets the same interstitial check as the system
                                                            // back button.
                                                            binding.cross1.setOnClickListener(new View.OnClickListener() {

                                                                @Override
                                                                public void onClick(View view) {
                                                                    onBackPressed();
                                                                }
                                                            });
                                                            binding.whatsapp.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    // Share buttons pass a fixed target package with
                                                                    // share=true; shareVideo restricts the intent to
                                                                    // that package only on API 24 and up.
                                                                    shareOrDownload("com.whatsapp", true);
                                                                }
                                                            });
                                                            binding.facebook.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    shareOrDownload("com.facebook.katana", true);
                                                                }
                                                            });
                                                            binding.tiktok.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    shareOrDownload("com.zhiliaoapp.musically", true);
                                                                }
                                                            });
                                                            binding.messenger.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    shareOrDownload("com.facebook.orca", true);
                                                                }
                                                            });
                                                            binding.instagram.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    shareOrDownload("com.instagram.android", true);
                                                                }
                                                            });
                                                            binding.download.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    // Empty package with share=false: the video is
                                                                    // downloaded, or an "already downloaded" toast is
                                                                    // shown if the file exists.
                                                                    shareOrDownload("", false);
                                                                }
                                                            });
                                                            binding.more.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    // Empty package with share=true: shareVideo leaves
                                                                    // the intent unrestricted, so the system may offer
                                                                    // any app that accepts it.
                                                                    shareOrDownload("", true);
                                                                }
                                                            });
                                                            binding.livePhoto.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    // Reuses an existing download; otherwise request
                                                                    // code 11 lets onActivityResult set the wallpaper
                                                                    // once the file arrives. Unlike shareOrDownload,
                                                                    // this path makes no storage permission check.
                                                                    if (videoFile != null && videoFile.exists()) {
                                                                        setLiveWallpaper();
                                                                    } else {
                                                                        Intent c = new Intent(DownloadActivity.this, DownloadProgressActivity.class);
                                                                        c.putExtra("url", videoInfo.videoUrl);
                                                                        // The title is sent here, while the share and
                                                                        // download path sends only url, username, share and
                                                                        // pkg.
                                                                        c.putExtra("title", videoInfo.title);
                                                                        c.putExtra("username", videoInfo.customUsername);
                                                                        startActivityForResult(c, 11);
                                                                    }
                                                                }
                                                            });
                                                            binding.copyLink.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    try {
                                                                        // The id is passed through AdFactory.encode before
                                                                        // it goes into the link; if that throws, the outer
                                                                        // catch shows "Unable to create link".
                                                                        String encodedId = AdFactory.encode("" + videoInfo.id);
                                                                        String link = "https://share-host.example/videostatus.php?id=" + encodedId;
                                                                        // The clipboard text is a fixed heading, a blank
                                                                        // line, the video title, a blank line, then the
                                                                        // link.
                                                                        link = "Check this video status\n\n" + videoInfo.title + "\n\n" + link;
                                                                        // The inner try keeps clipboard failures, which show
                                                                        // "Failed to Copy", apart from failures while
                                                                        // building the link.
                                                                        try {
                                                                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                                            ClipData clip = ClipData.newPlainText("Copied Text", link);
                                                                            clipboard.setPrimaryClip(clip);
                                                                            Toast.makeText(DownloadActivity.this, "Link is Copied", Toast.LENGTH_SHORT).show();
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                            Toast.makeText(DownloadActivity.this, "Failed to Copy", Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                        Toast.makeText(getApplicationContext(), "Unable to create link", Toast.LENGTH_LONG).show();
                                                                    }
                                                                }
                                                            });
                                                            binding.report.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    // ReportActivity is started without a result and
                                                                    // receives only the video id under "id".
                                                                    Intent c = new Intent(DownloadActivity.this, ReportActivity.class);
                                                                    c.putExtra("id", videoInfo.id);
                                                                    startActivity(c);
                                                                }
                                                            });
                                                            // A second AdManager serves the banner, kept apart
                                                            // from adManager, which holds the interstitial.
                                                            AdManager bannerAdmanager = new AdManager(this);
                                                            // Looked up through the content view set above, so
                                                            // this is the same view as binding.bannerContainer.
                                                            RelativeLayout bannerContainer = (RelativeLayout) findViewById(R.id.banner_container);
                                                            String fbPlacement = AppConfig.fbPlacementOne;
                                                            String admobUnit = AppConfig.admobBannerUnit;
                                                            // Both callbacks are empty, so banner load results
                                                            // are ignored.
                                                            AdManager.AdCallback bannerCallback = new AdManager.AdCallback() {
                                                                @Override
                                                                public void onAdFailed() {}

                                                                @Override
                                                                public void onAdLoaded() {}
                                                            };
                                                            // Both placements are stored on the manager even
                                                            // though only one network is chosen for the first
                                                            // attempt below.
                                                            bannerAdmanager.fallbackPending = true;
                                                            bannerAdmanager.facebookPlacement = fbPlacement;
                                                            bannerAdmanager.adMobPlacement = admobUnit;
                                                            bannerAdmanager.callback = bannerCallback;
                                                            // pick the banner network at random
                                                            if (new Random().nextBoolean()) {
                                                                bannerAdmanager.showFacebookBanner(bannerContainer, fbPlacement, false);
                                                            } else {
                                                                bannerAdmanager.showAdMobBanner(bannerContainer, admobUnit, false);
                                                            }

                                                            // Returns on success, so the throw below is reached
                                                            // only when a view was missing.
                                                            return;
                                                        }
                                                        missingId = "whatsapp";
                                                    } else {
                                                        missingId = "tiktok";
                                                    }
                                                } else {
                                                    missingId = "report";
                                                }
                                            } else {
                                                missingId = "more";
                                            }
                                        } else {
                                            missingId = "messenger";
                                        }
                                    } else {
                                        missingId = "mainLayout";
                                    }
                                } else {
                                    missingId = "livePhoto";
                                }
                            } else {
                                missingId = "instagram";
                            }
                        } else {
                            missingId = "facebook";
                        }
                    } else {
                        missingId = "download";
                    }
                } else {
                    missingId = "cross1";
                }
            } else {
                missingId = "copyLink";
            }
        } else {
            missingId = "bannerContainer";
        }
        // The message names the first view found missing in lookup order; a layout lacking both
        // report and tiktok, for example, reports "report", because report is checked first.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }

    /**
     * Handles only request code 2 from requestStoragePermission. An empty grantResults, which
     * Android returns when the request is interrupted, counts as a refusal and opens the dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant does not resume the click that asked for it; the user has to tap the
                // button again.
                Toast.makeText(this.getApplicationContext(), "Thank you for providing permission.", Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Permission");
                builder.setMessage("Provide Permission to upload videos");
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setPositiveButton("Provide Permission", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks again through requestStoragePermission, so a second refusal shows
                        // this same dialog again.
                        retryPermissionRequest(DownloadActivity.this);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only shows a toast; nothing is retried.
                        Toast.makeText(DownloadActivity.this.getApplicationContext(), "Video will not be uploaded", Toast.LENGTH_SHORT).show();

                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Sends the file with ACTION_SEND. Below API 24 it uses a file Uri and sets neither a MIME
     * type nor a target package. From API 24 on it goes through FileProvider with the authority
     * packageName + ".provider", restricts the intent to pkg when that is not empty, and grants
     * the receiver read access. On that path pkg must not be null, since equals is called on it.
     */
    public void shareVideo(String pkg, File videoFile) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // setFlags replaces any earlier flags, so the read grant further down is added with
        // addFlags to keep NEW_TASK as well.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri videoURI = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
        } else {
            // From API 24, handing a file Uri to another app throws FileUriExposedException, so a
            // content Uri is used instead; the authority must match a provider declared for this
            // app.
            videoURI = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", videoFile);
            share.setType("video/*");
            // An empty pkg leaves the intent open to any app that matches it.
            if (!pkg.equals(""))
                share.setPackage(pkg);
            share.putExtra(Intent.EXTRA_STREAM, videoURI);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        try {

            // startActivity throws ActivityNotFoundException when no installed app matches, for
            // example when the target package is absent; the catch turns that into a toast.
            startActivity(share);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "App is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports one download of the given video id with a POST that nothing waits on: the response
     * is only logged, and an error only prints a stack trace. The package and hash key go into the
     * URL query, and the form body from getParams carries key, package and id.
     */
    public void addDownload(final String id) {
        String pack = "package=" + app.getPackageName();
        String appCode = "app";
        // appCode builds the query names appKey and app, so the query reads
        // package=<name>&appKey=<hash>&app=<encoded app id>.
        String url = app.getBaseUrl() + "api/adddownload.php?" + pack + "&" + appCode + "Key=" + app.getHashKey() + "&" + appCode + "=" + app.getEncodedAppID();
        Log.d("fullscreen", "download url=" + url);
        // Invalidates, with full expiry, any cache entry stored under this URL before the request
        // is queued.
        app.getRequestQueue().getCache().invalidate(url, true);
        Request<String> r = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ondownload", "response=" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

            }
        }) {
            // Volley encodes this map as the POST form body; id is the final parameter captured by
            // the anonymous class.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> m = new HashMap<String, String>();
                m.put("key", app.getHashKey());
                m.put("package", app.getPackageName());
                m.put("id", id);
                return m;
            }

        };
        // Sets an 18000 ms initial timeout, keeping Volley's default retry count and backoff
        // multiplier.
        r.setRetryPolicy(new DefaultRetryPolicy(18000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        app.addToRequestQueue(r);
    }

    /**
     * Below API 23, permission counts as granted, since it is granted at install time there. With
     * permission, an existing videoFile is shared, or the user is told it is already downloaded;
     * otherwise the video is downloaded under request code 10, and onActivityResult finishes the
     * share. Without permission the method only requests it, and the click is not replayed after a
     * grant.
     */
    public void shareOrDownload(String pkg, boolean share) {
        boolean permission;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permission = true;
        } else
            permission = (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (permission) {
            if (videoFile != null && videoFile.exists()) {
                if (share) {
                    shareVideo(pkg, videoFile);
                } else {
                    Toast.makeText(getApplicationContext(), "Video is already downloaded", Toast.LENGTH_LONG).show();
                }
            } else {
                String url = videoInfo.videoUrl;
                // Only this path passes the URL through proxyServer. The live-photo button sends
                // videoInfo.videoUrl unchanged.
                url = proxyServer.getProxyUrl(url);
                Intent c = new Intent(this, DownloadProgressActivity.class);
                c.putExtra("url", url);
                c.putExtra("username", videoInfo.customUsername);
                // onActivityResult reads "share" and "pkg" back from the result intent; if that
                // intent lacks them, share defaults to false and no share happens.
                c.putExtra("share", share);
                c.putExtra("pkg", pkg);
                startActivityForResult(c, 10);
            }
        } else {
            requestStoragePermission();
        }

    }

    /**
     * The ad target AdManager falls back to when a rectangle ad fails: a banner shown by manager
     * in container.
     */
    public static class DownloadTarget implements AdManager.AdTarget {
        public final AdManager manager;
        public final RelativeLayout container;

        public DownloadTarget(AdManager manager, RelativeLayout container) {
            this.manager = manager;
            this.container = container;
        }
    }

}
