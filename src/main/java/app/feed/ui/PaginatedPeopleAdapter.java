/*
 * Paged people list: rows bind like DiscoverPeopleAdapter, but the follow label is hidden on the
 * signed-in user's own row, and null entries in people show as a progress row. With a
 * LinearLayoutManager, a scroll listener calls loadMoreListener.onLoadMore once the last visible
 * position comes within visibleThreshold of the item count. It then sets loading so it won't fire
 * again until the owner clears it. Click handling is inline: the row opens UserProfileActivity,
 * and the follow label sends a PaginatedFollowRequest whose listeners update this adapter.
 */
package app.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.UrlBuilder;
import app.feed.DataCallback;
import app.feed.model.User;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaltenor.ht.tik.App;
import com.jaltenor.ht.tik.R;
import com.jaltenor.ht.tik.UserProfileActivity;

import java.util.List;

public class PaginatedPeopleAdapter extends RecyclerView.Adapter {
    public List<User> people;
    public Context context;
    public App app;
    /**
     * Set to true by the scroll listener after asking for more; nothing in this class sets it
     * back, so the owner must reset it to false before another load can be asked.
     */
    public boolean loading;
    /**
     * visibleThreshold is how many rows from the end start a load; lastVisibleItem and
     * totalItemCount are refreshed on each scroll event.
     */
    public int lastVisibleItem, visibleThreshold = 5;
    public int totalItemCount;
    /**
     * May be null, in which case the scroll listener only sets loading.
     */
    public DataCallback loadMoreListener;

    public class PaginatedPersonViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public TextView nameView;
        public TextView usernameView;
        public TextView bioView;
        public TextView lineView;
        public TextView followButton;
        public ImageView imageView;
        public LinearLayout containerLayout;

        public PaginatedPersonViewHolder(View v) {
            super(v);
            this.itemView = v;
            nameView = v.findViewById(R.id.name);
            usernameView = v.findViewById(R.id.username);
            bioView = v.findViewById(R.id.bio);
            lineView = v.findViewById(R.id.line);
            followButton = v.findViewById(R.id.follow);
            imageView = v.findViewById(R.id.image);
            containerLayout = v.findViewById(R.id.layout);
        }
    }


    /**
     * Holder for a null entry, which shows the progress_item layout while the next page loads.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

    public PaginatedPeopleAdapter(List<User> people, Context context, RecyclerView recyclerView) {
        this.context = context;
        this.app = App.instance;
        this.people = people;
        // With any other layout manager no scroll listener is added, so onLoadMore is never
        // called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            // Both values are read fresh on each scroll. With visibleThreshold 5,
                            // 20 items and last visible position 15 give 20 <= 20, so a load
                            // starts; at position 14, 20 <= 19 fails.
                            totalItemCount = layoutManager
                                    .getItemCount();
                            lastVisibleItem = layoutManager
                                    .findLastVisibleItemPosition();
                            // Ask for more items once the end of the list comes near
                            if (!loading
                                    && totalItemCount <= lastVisibleItem
                                    + visibleThreshold) {
                                if (loadMoreListener != null) {
                                    loadMoreListener.onLoadMore();
                                }
                                // Set even when no listener is registered, which blocks further
                                // checks until loading is cleared.
                                loading = true;
                            }
                        }
                    });
        }
    }


    @Override
    public int getItemViewType(int position) {
        // A null entry gives type 0, the progress row, and any User gives type 1.
        return people.get(position) == null ? 0 : people.get(position) instanceof
                User ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A person holder with the people layout, or a progress holder for the loading row.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1) {
            View vh1 = UrlBuilder.inflate(parent, R.layout.adapter_discover_people,
                    parent, false);
            viewHolder = new PaginatedPersonViewHolder(vh1);

        } else if (viewType == 0) {
            View vh2 = UrlBuilder.inflate(parent, R.layout.progress_item,
                    parent, false);
            viewHolder = new ProgressViewHolder(vh2);

        }

        // Stays null for any viewType other than 0 or 1, neither of which getItemViewType returns.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int position) {
        // False for the loading row, which has nothing to bind.
        if (_holder instanceof PaginatedPersonViewHolder) {
            final PaginatedPersonViewHolder holder = (PaginatedPersonViewHolder) _holder;
            final User user = people.get(position);

            // A null or empty photoUrl shows the default profile icon directly; otherwise Glide
            // shows that icon while loading and on failure.
            if (user.photoUrl != null && !user.photoUrl.equalsIgnoreCase("")) {
                Glide.with(context).load(user.photoUrl).placeholder(R.drawable.icon_profile_pic)
                        .error(R.drawable.icon_profile_pic).apply(RequestOptions.circleCropTransform()).into(holder.imageView);
            } else {
                holder.imageView.setImageResource(R.drawable.icon_profile_pic);
            }

            holder.nameView.setText(user.name);
            // Any nonzero trusted value adds the verified drawable after the name; zero clears all
            // compound drawables left on a reused holder.
            if (user.trusted == 0) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_verified, 0);
            }

            holder.usernameView.setText(UrlBuilder.newBuilder("@").append(user.customUsername).toString());

            holder.bioView.setText(user.bio);
            // GONE removes the bio's space; VISIBLE is set again because a reused holder may have
            // been hidden.
            if (user.bio.isEmpty()) {
                holder.bioView.setVisibility(View.GONE);
            } else {
                holder.bioView.setVisibility(View.VISIBLE);
            }

            if (user.following) {
                holder.followButton.setText("Following");
            } else {
                holder.followButton.setText("Follow");
            }

            // Ids are compared ignoring case; VISIBLE must be restored in the else branch, since a
            // holder once used for the signed-in user's row is reused for others.
            if (app.getUserID().equalsIgnoreCase(user.id)) {
                // hide button for self
                holder.followButton.setVisibility(View.GONE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
            }

            // The click handlers read this tag rather than the bind-time position.
            holder.containerLayout.setTag(position);
            holder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This local takes its value from the tag; the tapped user's id is passed as
                    // the userid extra.
                    int position = Integer.parseInt(view.getTag().toString());
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.putExtra("userid", people.get(position).id);
                    context.startActivity(intent);
                }
            });
            holder.followButton.setTag(position);
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = Integer.parseInt(view.getTag().toString());
                    final String profileId = people.get(position).id;
                    TextView textView = (TextView) view;
                    // Disabled until PaginatedFollowResponseListener or
                    // PaginatedFollowErrorListener enables it again, so no second tap arrives
                    // while the request is pending.
                    textView.setEnabled(false);
                    // Builds the same endpoint URL as FollowClickListener, chaining UrlBuilder
                    // calls down to api/followunfollow.php.
                    StringBuilder builder = new StringBuilder().append("package=");
                    StringBuilder keyBuilder = UrlBuilder.appendPackageName(app, builder, "app", "Key=");
                    StringBuilder appBuilder = UrlBuilder.appendSignature(app, keyBuilder, "app");
                    final String url = UrlBuilder.buildUrl(app, appBuilder, "api/followunfollow.php");

                    // Fully expires any cached entry stored under this URL, so a stored reply is
                    // not reused for the toggle.
                    app.getRequestQueue().getCache().invalidate(url, true);

                    // The request reads App credentials through this adapter, and the response
                    // listener writes following back into people and calls notifyDataSetChanged.
                    final Request<String> request = new PaginatedFollowRequest(PaginatedPeopleAdapter.this, Request.Method.POST, url, new PaginatedFollowResponseListener(PaginatedPeopleAdapter.this, textView, position), new PaginatedFollowErrorListener(PaginatedPeopleAdapter.this, textView), profileId);
                    // Applied before queueing: an 18 second timeout, one retry, backoff multiplier
                    // 1.
                    request.setRetryPolicy(new DefaultRetryPolicy(18000, 1, 1.0f));
                    app.addToRequestQueue(request);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Includes null progress entries, so the loading row counts as a list item.
        return people.size();
    }
}
