/*
 * Holds the views of the language-selection screen as final public fields, filled once through the
 * constructor, so callers reach each view directly without another lookup.
 */
package app.video.status.core.databinding;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of activity_language_selection; LanguageSelectionActivity looks them up and builds this.
 */
public final class LanguageSelectionBinding {
    public final RelativeLayout rootView;
    public final RelativeLayout activitySplash;
    public final ImageView cross1;
    public final RecyclerView list;
    public final RelativeLayout loadingLayout;
    public final ProgressBar progress;
    public final TextView set;

    /**
     * Stores each argument unchanged and checks none for null, so a view that was not found only
     * fails later, when its field is used.
     */
    public LanguageSelectionBinding(RelativeLayout rootView, RelativeLayout activitySplash, ImageView cross1,
                                    RecyclerView list, RelativeLayout loadingLayout, ProgressBar progress, TextView set) {
        this.rootView = rootView;
        this.activitySplash = activitySplash;
        this.cross1 = cross1;
        this.list = list;
        this.loadingLayout = loadingLayout;
        this.progress = progress;
        this.set = set;
    }
}
