/*
 * Inflates activity_main and looks up the main screen's pager, header views and bottom tab views
 * once by id, so the activity can use them as fields. The root is inflated without a parent and
 * must be a LinearLayout.
 */
package app.feed.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jaltenor.ht.tik.R;

/**
 * Views of activity_main: header (settings, title or feed toggles, search), pager and the bottom
 * tab buttons with the upload button.
 */
public final class ActivityMainBinding {
    public final LinearLayout root;
    public final ViewPager pager;
    public final TextView home;
    public final TextView trending;
    public final TextView categories;
    public final TextView profile;
    public final TextView upload;
    public final TextView following;
    public final TextView foryou;
    public final TextView search;
    public final TextView settings;
    public final LinearLayout homeTabs;
    public final TextView title;

    /**
     * Each lookup searches the whole inflated tree, and an id missing from the layout leaves that
     * field null rather than failing here.
     */
    private ActivityMainBinding(LinearLayout root) {
        this.root = root;
        pager = root.findViewById(R.id.pager);
        home = root.findViewById(R.id.home);
        trending = root.findViewById(R.id.trending);
        categories = root.findViewById(R.id.categories);
        profile = root.findViewById(R.id.profile);
        upload = root.findViewById(R.id.upload);
        following = root.findViewById(R.id.following);
        foryou = root.findViewById(R.id.foryou);
        search = root.findViewById(R.id.search);
        settings = root.findViewById(R.id.settings);
        homeTabs = root.findViewById(R.id.home_tabs);
        title = root.findViewById(R.id.title);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, inflate returns the layout's own root, which
        // is cast to LinearLayout; any other root type makes the cast throw.
        return new ActivityMainBinding((LinearLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}
