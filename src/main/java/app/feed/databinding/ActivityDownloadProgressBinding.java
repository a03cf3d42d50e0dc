/*
 * Inflates activity_download_progress and finds the progress bar and the percentage text once, so
 * callers can use them as fields.
 */
package app.feed.databinding;

import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.ht.tik.R;

/**
 * Views of activity_download_progress: a horizontal bar (0 to 100) and the percentage text.
 */
public final class ActivityDownloadProgressBinding {
    public final RelativeLayout rootView;
    public final ProgressBar progressBar;
    public final TextView progressText;

    private ActivityDownloadProgressBinding(RelativeLayout rootView) {
        this.rootView = rootView;
        progressBar = rootView.findViewById(R.id.progress_bar);
        progressText = rootView.findViewById(R.id.progress_text);
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivityDownloadProgressBinding inflate(LayoutInflater inflater) {
        // The root must be a RelativeLayout, or the cast throws ClassCastException. With no
        // parent, inflate does not apply the root's layout params.
        return new ActivityDownloadProgressBinding((RelativeLayout) inflater.inflate(R.layout.activity_download_progress, null, false));
    }
}
