/*
 * Downloads one video and saves it as a timestamped file in a "HT Video Status" folder on external
 * storage, showing progress while it runs. onCreate turns the "url" extra into a local caching
 * proxy address and starts the inner DownloadTask. The task first tries the proxy address and, if
 * opening it fails, retries once with the original address. It streams the body to disk, publishes
 * whole-number percentages and asks the media scanner to index the file. onPostExecute either
 * returns the saved path with the incoming "share" and "pkg" extras as an OK result, or shows a
 * failure toast. Both paths finish the activity, and finishing runs onDestroy, which cancels the
 * task.
 */
package com.jaltenor.ht.tik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.danikula.videocache.HttpProxyCacheServer;

import app.feed.ProgressTextUpdater;
import app.feed.databinding.ActivityDownloadProgressBinding;
import support.util.DebugUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadProgressActivity extends AppCompatActivity {

    public ActivityDownloadProgressBinding binding;

    public App app;
    /**
     * Starts as the proxy address; doInBackground replaces it with fallbackUrl when the proxy
     * connection fails.
     */
    public String downloadUrl;
    public HttpProxyCacheServer proxyServer;
    /**
     * The original address from the "url" extra, used for the retry and as the source of the saved
     * file's extension.
     */
    public String fallbackUrl;

    /**
     * Kept so onDestroy can cancel the download when the screen closes.
     */
    public AsyncTask<String, String, String> downloadTask;

    /**
     * Asks before leaving: Yes finishes, which makes onDestroy cancel the task; No closes the
     * dialog and the download goes on.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DownloadProgressActivity.this);
        builder.setTitle(R.string.cancel_download)
                .setMessage(R.string.do_you_really_want_to_cancel_download)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    finish();
                })
                .setNegativeButton(R.string.no, (dialog, id) -> {

                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this stays above the
        // inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        binding = ActivityDownloadProgressBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        String username = getIntent().getStringExtra("username");
        app = App.instance;
        fallbackUrl = getIntent().getStringExtra("url");
        proxyServer = app.getProxyServer();
        downloadUrl = proxyServer.getProxyUrl(fallbackUrl);
        DebugUtils.log("filepath=" + downloadUrl);

        // Fills the screen with a transparent window background, so only the binding's views are
        // drawn.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs with no arguments; doInBackground reads downloadUrl and fallbackUrl from the
        // activity instead of its parameters.
        downloadTask = new DownloadTask().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (downloadTask != null)
                downloadTask.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * savedPath and failed are written on the background thread and read in onPostExecute once the
     * work is done.
     */
    public class DownloadTask extends AsyncTask<String, String, String> {
        public String savedPath;
        public boolean failed = false;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                URL url;
                URLConnection urlConnection;
                BufferedInputStream bin;
                int totalLength;
                try {
                    //Open a connection to that URL.
                    url = new URL(downloadUrl);
                    urlConnection = url.openConnection();
                    urlConnection.connect();

                    // The Content-Length header value, used below as the divisor for the
                    // percentage.
                    totalLength = urlConnection.getContentLength();
                    // this will be useful so that you can show a typical 0-100% progress bar
                    bin = new BufferedInputStream(url.openStream(), 1024);
                } catch (IOException e) {
                    e.printStackTrace();
                    // the resolved address failed, retry with the original one
                    downloadUrl = fallbackUrl;
                    url = new URL(downloadUrl);
                    urlConnection = url.openConnection();
                    urlConnection.connect();

                    totalLength = urlConnection.getContentLength();
                    bin = new BufferedInputStream(url.openStream(), 1024);
                }

                File downloadDir = new File(Environment.getExternalStorageDirectory() + "/HT Video Status");
                if(!downloadDir.exists())
                    downloadDir.mkdirs();

                SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmmss");
                Date now = new Date();
                // Takes everything after the last dot of the video address, decoded (a proxy
                // address holds the original one encoded) and cut at any query or fragment; a
                // dot-free path still ends up in the extension.
                String videoPath = Uri.decode(fallbackUrl).replaceAll("[?#].*", "");
                String fileExt = videoPath.substring(videoPath.lastIndexOf(".")+1);
                // The name is "HTVideo_", then day, month and year, an underscore, hours, minutes
                // and seconds, then the dot and extension.
                String fileName = "HTVideo_" + sdf.format(now) + "." + fileExt;

                DebugUtils.trace();
                savedPath = downloadDir.getAbsolutePath() + "/" + fileName;

                //Open a stream to write the file.
                OutputStream out = new FileOutputStream(new File(savedPath));
                byte[] buffer = new byte[1024];

                long totalBytesRead = 0;
                int bytesRead;
                while ((bytesRead = bin.read(buffer)) != -1) {
                    totalBytesRead += bytesRead;

                    // The byte count is multiplied in long before dividing, so 512000 of 2048000
                    // bytes gives 51200000 / 2048000 = 25, sent as "25".
                    publishProgress("" + (int) ((totalBytesRead * 100) / totalLength));

                    // Write the current buffer to the output file.
                    out.write(buffer, 0, bytesRead);
                }
                // The output is flushed and closed before the scan, so the scanner sees the
                // complete file.
                out.flush();
                out.close();
                bin.close();

                File savedFile = new File(savedPath);
                try {
                    // make the saved video visible to the gallery
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(savedFile));
                    sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Falls back to MediaScannerConnection when the broadcast throws; the callback
                    // only logs the scanned path and content address.
                    MediaScannerConnection.scanFile(DownloadProgressActivity.this, new String[]{savedFile.toString()},
                            null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error: ", e.getMessage());
                failed = true;
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // On failure the result is never set, so the caller receives the default cancelled
            // result.
            if (failed) {
                Toast.makeText(getApplicationContext(), R.string.unable_to_download_retry, Toast.LENGTH_SHORT).show();
                finish();
            }
            else {
                Log.d("download", "onCompleted()");
                Toast.makeText(getApplicationContext(), R.string.video_downloaded_and_saved, Toast.LENGTH_SHORT).show();
                // Reuses the launching intent as result data, adding "path" and copying "share"
                // (false if absent) and "pkg" back into it.
                Intent intent = getIntent();
                intent.putExtra("path", savedPath);
                intent.putExtra("share", getIntent().getBooleanExtra("share", false));
                intent.putExtra("pkg", getIntent().getStringExtra("pkg"));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }

        @Override
        public void onProgressUpdate(String... values) {
            // A progress value of 0 is dropped; other values go to ProgressTextUpdater together
            // with this activity.
            if(Integer.parseInt(values[0])>0) {
                runOnUiThread(new ProgressTextUpdater(DownloadProgressActivity.this, values));
            }
        }
    }
}
