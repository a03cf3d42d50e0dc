/*
 * Holds the seven views of one item layout, among them a nested RecyclerView, a ProgressBar and a
 * TextView, in final fields set once by the constructor.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViews {
    public final RelativeLayout root;
    public final RelativeLayout header;
    public final ImageView thumbnail;
    public final RecyclerView list;
    public final RelativeLayout footer;
    public final ProgressBar progress;
    public final TextView label;

    /**
     * Arguments are stored as given, with no null checks.
     */
    public ItemViews(RelativeLayout root, RelativeLayout header, ImageView thumbnail, RecyclerView list, RelativeLayout footer, ProgressBar progress, TextView label) {
        this.root = root;
        this.header = header;
        this.thumbnail = thumbnail;
        this.list = list;
        this.footer = footer;
        this.progress = progress;
        this.label = label;
    }
}
