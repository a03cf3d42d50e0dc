/*
 * Holds the profile page's views as final fields so the fragment can reach them by name. They
 * cover the picture, name, username and bio, the follower, following and downloads counters with
 * their layouts, the login and loading states, and the list with its swipe-to-refresh layout. It
 * finds nothing itself; the caller passes every view, already found, to the constructor, which
 * only stores them.
 */
package app.feed.databinding;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Views of fragment_profile; ProfileFragment looks them up and builds this.
 */
public final class ProfileBinding {
    /**
     * The root of the page, a FrameLayout.
     */
    public final FrameLayout rootView;
    public final TextView addPhotos;
    public final TextView bio;
    public final TextView discoverPeople;
    public final TextView downloads;
    public final LinearLayout downloadsLayout;
    public final TextView editProfile;
    public final TextView followers;
    public final LinearLayout followersLayout;
    public final TextView following;
    public final LinearLayout followingLayout;
    public final RecyclerView list;
    public final RelativeLayout loadingLayout;
    public final Button login;
    public final LinearLayout loginLayout;
    public final TextView name;
    public final NestedScrollView nestedScroll;
    public final TextView photos;
    public final LinearLayout profileLayout;
    public final ImageView profilePic;
    public final ProgressBar progress;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final TextView upload;
    public final TextView username;

    /**
     * Takes twenty-four positional arguments: the root first, then the rest in alphabetical order
     * of field name. Many are TextViews or LinearLayouts, so a swapped pair of the same type still
     * compiles and binds the wrong view. Nothing is checked, and a null argument is stored as
     * given.
     */
    public ProfileBinding(FrameLayout rootView, TextView addPhotos, TextView bio, TextView discoverPeople,
                          TextView downloads, LinearLayout downloadsLayout, TextView editProfile, TextView followers,
                          LinearLayout followersLayout, TextView following, LinearLayout followingLayout,
                          RecyclerView list, RelativeLayout loadingLayout, Button login, LinearLayout loginLayout,
                          TextView name, NestedScrollView nestedScroll, TextView photos, LinearLayout profileLayout,
                          ImageView profilePic, ProgressBar progress, SwipeRefreshLayout swipeRefreshLayout,
                          TextView upload, TextView username) {
        // Each field is assigned once here and never changes because all are final, though the
        // views they point to stay mutable.
        this.rootView = rootView;
        this.addPhotos = addPhotos;
        this.bio = bio;
        this.discoverPeople = discoverPeople;
        this.downloads = downloads;
        this.downloadsLayout = downloadsLayout;
        this.editProfile = editProfile;
        this.followers = followers;
        this.followersLayout = followersLayout;
        this.following = following;
        this.followingLayout = followingLayout;
        this.list = list;
        this.loadingLayout = loadingLayout;
        this.login = login;
        this.loginLayout = loginLayout;
        this.name = name;
        this.nestedScroll = nestedScroll;
        this.photos = photos;
        this.profileLayout = profileLayout;
        this.profilePic = profilePic;
        this.progress = progress;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.upload = upload;
        this.username = username;
    }
}
