package app.feed.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltenor.ht.tik.R;

/**
 * Views of fragment_video: the vertical video list and the buffering overlay holding the animated
 * progress image.
 */
public final class FragmentVideoBinding {
    public final RecyclerView list;
    public final ImageView progress;
    public final FrameLayout bufferProgress;

    /**
     * root is not kept; only the three views are.
     */
    private FragmentVideoBinding(View root) {
        list = root.findViewById(R.id.list);
        progress = root.findViewById(R.id.progress);
        bufferProgress = root.findViewById(R.id.buffer_progress);
    }

    /**
     * Binds to an existing view, such as the fragment's inflated layout. It does not inflate
     * anything itself.
     */
    public static FragmentVideoBinding bind(View root) {
        return new FragmentVideoBinding(root);
    }
}
