/*
 * Binds a list of User records into rows of the adapter_discover_people layout for a RecyclerView,
 * showing a circle-cropped avatar, the name with an optional verified icon, an @-prefixed
 * username, a bio that collapses when empty, and a Follow or Following label. Each bind stores the
 * row position as a tag on the row container and on the follow label. UserProfileClickListener and
 * FollowClickListener read that tag back to find the User in the shared people list. The fields
 * are public so those listeners, and the response listener that later writes following and calls
 * notifyDataSetChanged, can reach them.
 */
package app.feed.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaltenor.ht.tik.App;
import com.jaltenor.ht.tik.R;

import app.util.UrlBuilder;
import app.feed.model.User;

import java.util.List;

public class DiscoverPeopleAdapter extends RecyclerView.Adapter {
    /**
     * Listeners index into this list with the position tags set at bind time, so its order must
     * match what the RecyclerView shows.
     */
    public List<User> people;
    public Context context;
    public App app;

    public class DiscoverPeopleViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public  TextView nameView;
        public  TextView usernameView;
        public  TextView bioView;
        public TextView lineView;
        public  TextView followButton;
        public ImageView imageView;
        public LinearLayout containerLayout;

        /**
         * Looks up each child view once per inflated row, so later binds of a reused holder only
         * set values.
         */
        public DiscoverPeopleViewHolder(View v) {
            super(v);
            this.itemView = v;
            nameView = (TextView) v.findViewById(R.id.name);
            usernameView = (TextView) v.findViewById(R.id.username);
            bioView = (TextView) v.findViewById(R.id.bio);
            lineView = (TextView) v.findViewById(R.id.line);
            followButton = (TextView) v.findViewById(R.id.follow);
            imageView = (ImageView) v.findViewById(R.id.image);
            containerLayout = (LinearLayout) v.findViewById(R.id.layout);
        }
    }

    public DiscoverPeopleAdapter(List<User> people, Context context) {
        this.context = context;
        // Taken from the App singleton at construction; the follow classes use it for the request
        // queue, credentials and session.
        this.app = App.instance;
        this.people = people;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = UrlBuilder.inflate(parent, R.layout.adapter_discover_people,
                parent, false);
        return new DiscoverPeopleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int position) {
        final DiscoverPeopleViewHolder holder = (DiscoverPeopleViewHolder) _holder;
        final User user = people.get(position);

        // A null or empty photoUrl shows the default profile icon directly; otherwise Glide shows
        // that same icon while loading and on failure. Both branches assign the image view, since
        // holders are reused across positions.
        if (user.photoUrl != null && !user.photoUrl.equalsIgnoreCase("")) {
            Glide.with(context).load(user.photoUrl).placeholder(R.drawable.icon_profile_pic)
                    .error(R.drawable.icon_profile_pic).apply(RequestOptions.circleCropTransform()).into(holder.imageView);
        } else {
            holder.imageView.setImageResource(R.drawable.icon_profile_pic);
        }

        holder.nameView.setText(user.name);
        // Any nonzero trusted value puts the verified drawable at the end of the name; zero clears
        // all compound drawables, which also removes an icon left on a reused holder.
        if (user.trusted == 0) {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_verified, 0);
        }

        // Prefixes the custom username with @, so "demo" is shown as "@demo".
        holder.usernameView.setText(UrlBuilder.newBuilder("@").append(user.customUsername).toString());

        holder.bioView.setText(user.bio);
        // GONE removes the bio's space from the row, so rows without a bio are shorter; VISIBLE
        // has to be set again because a reused holder may have been hidden.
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

        // The listeners recover the row with Integer.parseInt(view.getTag().toString()), so the
        // tag must be refreshed on every bind; a new listener object is made each time.
        holder.containerLayout.setTag(position);
        holder.containerLayout.setOnClickListener(new UserProfileClickListener(this));

        holder.followButton.setTag(position);
        holder.followButton.setOnClickListener(new FollowClickListener(this));
    }

    @Override
    public int getItemCount() {
        return people.size();
    }
}
