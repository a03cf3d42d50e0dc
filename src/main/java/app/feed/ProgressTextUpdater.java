package app.feed;

import com.jaltenor.ht.tik.DownloadProgressActivity;

/**
 * Shows a download percentage on the progress screen; posted to the UI thread by the download
 * task.
 */
public class ProgressTextUpdater implements Runnable {

    public final DownloadProgressActivity activity;
    public final String[] values;

    public ProgressTextUpdater(DownloadProgressActivity activity, String[] values) {
        this.activity = activity;
        this.values = values;
    }

    @Override
    public void run() {
        // values[0] must be a whole-number string; anything else throws NumberFormatException on
        // the UI thread.
        activity.binding.progressBar.setProgress(Integer.parseInt(values[0]));
        // For example, "42" shows as 42%.
        activity.binding.progressText.setText(values[0] + "%");
    }
}
