/*
 * Binds the rows of the full-screen video feed. Each row shows the uploader name, title, like and
 * comment counts, like state and profile picture, and its taps are wired to small listener
 * classes. The comment, share, profile-picture and username listeners each hold only this adapter
 * and recover the row from the integer position stored in the tapped view's tag, so every
 * clickable view is tagged before its listener is set. All four listeners cast listener to
 * VideoFragment.ClickHandler.
 */
package app.feed.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.LanguageDbAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jaltenor.ht.tik.App;
import com.jaltenor.ht.tik.R;

import app.util.UrlBuilder;
import app.feed.model.VideoItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SlidingVideoAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this with the caller's list, so the rows follow later changes the
     * caller makes to that list once it notifies the adapter.
     */
    public ArrayList<VideoItem> videos=new ArrayList<>();
    public Context context;
    /**
     * Its declared interface is empty. Click handlers in this package cast it to
     * VideoFragment.ClickHandler to reach onItemClick and the fragment.
     */
    public VideoClickListener listener;

    public interface VideoClickListener {

    }

    public SlidingVideoAdapter(Context context, ArrayList<VideoItem> videos, VideoClickListener listener, LanguageDbAdapter languageDbAdapter) {
        this.context = context;
        App app = App.instance;
        this.videos=videos;
        this.listener=listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoItem item = videos.get(position);
        ((SlidingVideoViewHolder)holder).usernameText.setText(item.customUsername);

        ((SlidingVideoViewHolder)holder).descText.setText(item.title);

        // A negative like count is clamped to zero on the item itself, not only on screen, so
        // later binds and other readers of this VideoItem also see 0; for example, -2 becomes 0.
        if(item.likeCount<0){
            item.likeCount=0;
        }
        ((SlidingVideoViewHolder)holder).likeCountText.setText(""+item.likeCount);
        ((SlidingVideoViewHolder)holder).commentCountText.setText(""+item.comments);
        // Both branches set an image, so a recycled holder shows this item's like state and not
        // that of the last item bound to it.
        if(item.liked){
            ((SlidingVideoViewHolder)holder).likeImage.setImageResource(R.drawable.ic_like_fill);
        }
        else{
            ((SlidingVideoViewHolder)holder).likeImage.setImageResource(R.drawable.ic_like);
        }

        // When there is no URL, no load is started; any earlier load is cleared and the layout's
        // placeholder is shown, so a recycled holder does not keep an earlier picture.
        if(item.photoUrl!=null && !item.photoUrl.isEmpty()) {
            // override(100, 100) makes Glide load the picture at 100 by 100 pixels instead of the
            // view's size, and the placeholder shows until the image arrives.
            RequestBuilder<Drawable> builder = Glide.with(context).load(item.photoUrl)
                    .apply(new RequestOptions().override(100, 100))
                    .placeholder(context.getResources().getDrawable(R.drawable.profile_image_placeholder));
            // Loading into the view replaces any request Glide still had running for it, so a
            // quickly recycled holder does not receive an old picture.
            builder.into((((SlidingVideoViewHolder) holder).userPic));
        }
        else{
            Glide.with(context).clear(((SlidingVideoViewHolder) holder).userPic);
            ((SlidingVideoViewHolder) holder).userPic.setImageResource(R.drawable.profile_image_placeholder);
        }

        ((SlidingVideoViewHolder)holder).commentLayout.setTag(position);
        ((SlidingVideoViewHolder)holder).commentLayout.setOnClickListener(new CommentClickListener(this));
        ((SlidingVideoViewHolder)holder).sharedLayout.setTag(position);
        ((SlidingVideoViewHolder)holder).sharedLayout.setOnClickListener(new DownloadClickListener(this));
        ((SlidingVideoViewHolder)holder).likeImage.setTag(position);
        ((SlidingVideoViewHolder)holder).profilePicLayout.setTag(position);
        ((SlidingVideoViewHolder)holder).profilePicLayout.setOnClickListener(new ProfilePicClickListener(this));
        ((SlidingVideoViewHolder)holder).usernameText.setTag(position);
        ((SlidingVideoViewHolder)holder).usernameText.setOnClickListener(new UsernameClickListener(this));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = UrlBuilder.inflate(parent, R.layout.adapter_sliding_video, parent, false);
        return new SlidingVideoViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Caches the row's child views, found once by id when the row is inflated, so binding does no
     * lookups. The casts require the layout's views to be of these types.
     */
    public class SlidingVideoViewHolder extends RecyclerView.ViewHolder {
        public final PlayerView player;
        public ImageView thumbnail;
        public TextView usernameText;
        public TextView descText;
        public TextView likeCountText;
        public TextView commentCountText;
        public ImageView likeImage;
        public LinearLayout commentLayout;
        public LinearLayout sharedLayout;
        public RelativeLayout profilePicLayout;
        public final View itemView;
        public LinearLayout bottomLayout;
        public CircleImageView userPic;




        public SlidingVideoViewHolder(View itemView){
            super(itemView);
            this.itemView = itemView;
            player=(PlayerView)itemView.findViewById(R.id.playerview);
            thumbnail=(ImageView)itemView.findViewById(R.id.thumbnail);
            usernameText=(TextView)itemView.findViewById(R.id.username);
            descText=(TextView)itemView.findViewById(R.id.desc_txt);
            likeCountText=(TextView)itemView.findViewById(R.id.like_txt);
            commentCountText=(TextView)itemView.findViewById(R.id.comment_txt);
            likeImage=(ImageView)itemView.findViewById(R.id.like_image);
            commentLayout=(LinearLayout)itemView.findViewById(R.id.comment_layout);
            profilePicLayout = (RelativeLayout)itemView.findViewById(R.id.profile_pic_layout);
            sharedLayout=(LinearLayout)itemView.findViewById(R.id.shared_layout);
            bottomLayout = (LinearLayout)itemView.findViewById(R.id.bottom_layout);
            userPic =(CircleImageView)itemView.findViewById(R.id.user_pic);
        }
    }
}
