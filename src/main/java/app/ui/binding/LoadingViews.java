/*
 * Bundles the views of a loading layout (two FrameLayouts, a ProgressBar, a RecyclerView and an
 * ImageView) into final fields that the constructor sets once, with no checks on the arguments.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

public final class LoadingViews {
    public final FrameLayout root;
    public final FrameLayout container;
    public final ProgressBar progress;
    public final RecyclerView list;
    public final ImageView image;

    public LoadingViews(FrameLayout root, FrameLayout container, ProgressBar progress, RecyclerView list, ImageView image) {
        this.root = root;
        this.container = container;
        this.progress = progress;
        this.list = list;
        this.image = image;
    }
}
