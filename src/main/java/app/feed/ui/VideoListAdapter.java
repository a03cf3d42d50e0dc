/*
 * Shows a paged list that mixes video cards, a loading row and ad views in one RecyclerView, and
 * picks each row's type from its item's runtime type. In list mode a scroll listener calls
 * loadMoreListener when the end comes near and sets isLoading; nothing in this adapter sets it
 * back to false, so further loads wait until outside code clears it. Video cards open the player,
 * the download screen or a delete confirmation. A confirmed delete is posted through
 * DeleteVideoRequest, whose listeners dismiss progressDialog and remove the row.
 */
package app.feed.ui;

import android.app.ProgressDialog;
import app.feed.DataCallback;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jaltenor.ht.tik.App;
import com.jaltenor.ht.tik.DownloadActivity;
import com.jaltenor.ht.tik.R;
import com.jaltenor.ht.tik.VideoPlayActivity;

import app.util.UrlBuilder;
import app.feed.model.VideoItem;
import app.feed.AppConfig;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Each entry is null for the loading row, a VideoItem for a card, or an android View for an
     * ad. The list belongs to the caller, so any change to it must be followed by a notify call.
     */
    public List<Object> items;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    public static final int ITEM_AD_TYPE = 2;

    public static final int ITEM_VIDEO = 1;
    public static final int ITEM_LOAD = 0;
    public boolean isLoading;
    /**
     * This is how close to the end the last visible row may come before a load is triggered. With
     * 20 items and a threshold of 5, the check 20 <= 15 + 5 first passes when row 15 becomes
     * visible.
     */
    public int visibleThreshold = 5;
    public int totalItemCount;
    public int lastVisibleItem;
    public DataCallback loadMoreListener;
    public App app;
    /**
     * deleteVideosToServer sets this, and DeleteResponseListener or DeleteErrorListener dismisses
     * it. It stays null until the first delete is started.
     */
    public ProgressDialog progressDialog;
    public boolean showDeleteButton=false;


    /**
     * When isGrid is true no scroll listener is added, so grid lists never ask for more pages from
     * here. In list mode the listener is added only if the recycler already has a
     * LinearLayoutManager, so the layout manager must be set before this constructor runs.
     */
    public VideoListAdapter(Context context, List<Object> items, RecyclerView recyclerView, boolean isGrid, boolean canShowDelete) {
        this.items = items;
        this.context = context;
        this.app=App.instance;
        this.showDeleteButton=canShowDelete;

        if(!isGrid) {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        totalItemCount = layoutManager.getItemCount();
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        Log.d("asasas", "params osition=" + lastVisibleItem);
                        // ask for more items once the end of the list comes within the threshold
                        if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }
                            // This is set even when no listener is registered, which stops further
                            // load checks until isLoading is cleared.
                            isLoading = true;
                        }
                    }
                });
            }
        }
    }




    @Override
    public int getItemViewType(int position) {
        // Null maps to the loading row and a VideoItem maps to a card. Any other object is treated
        // as an ad, and onBindViewHolder later casts it to View.
        return items.get(position) == null ? ITEM_LOAD : (items.get(position) instanceof VideoItem ? ITEM_VIDEO : ITEM_AD_TYPE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ITEM_VIDEO) {
            View v = UrlBuilder.inflate(parent,R.layout.adapter_profile, parent, false);
            viewHolder = new VideoViewHolder(v);
        } else if (viewType == ITEM_LOAD){
            View v = UrlBuilder.inflate(parent,R.layout.progress_item, parent, false);
            viewHolder = new ProgressViewHolder(v);
        }
        else{
            // ad type
            View v = UrlBuilder.inflate(parent,R.layout.banner_container, parent, false);
            viewHolder = new BannerViewHolder(v);
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Binding branches on the holder class rather than the view type; the two agree because
        // onCreateViewHolder builds exactly one holder class per type.
        if (holder instanceof VideoViewHolder) {
            final VideoItem item = (VideoItem)items.get(position);

            // The same loading drawable serves as placeholder and error image, so a failed
            // thumbnail looks like one that is still loading.
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(item.videoThumb)
                    .placeholder(R.drawable.loading_horizontal).error(R.drawable.loading_horizontal);
            requestBuilder.into(((VideoViewHolder) holder).thumbnailImage);

            ((VideoViewHolder) holder).categoryText.setText(item.categoryName);
            ((VideoViewHolder) holder).downloadsText.setText(item.downloads + " Downloads");
            ((VideoViewHolder) holder).titleText.setText(item.title);
            ((VideoViewHolder) holder).rootView.setTag(position);
            ((VideoViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag was set at bind time and can be stale if items has shrunk since. An
                    // index past the end shows a toast instead of throwing.
                    int tagInt=Integer.parseInt(v.getTag().toString());
                    if(tagInt>items.size()-1){
                        Toast.makeText(context,"Please refresh page. Some error occured",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The start position is counted among video items only, because ads and
                    // loading rows are left out of AppConfig.items. For example, with items
                    // [video, ad, video] and a tap on index 2, count reaches 2 there and pos
                    // becomes 1.
                    app.selectedVideo=(VideoItem) items.get(tagInt);
                    int position=0;
                    int count=0;
                    // The list is cleared and refilled on every tap, so it holds the current
                    // videos in list order.
                    AppConfig.items.clear();
                    for(int i=0;i<items.size();i++){
                        if(items.get(i) instanceof VideoItem) {
                            AppConfig.items.add((VideoItem) items.get(i));
                            ++count;
                            // The match is by index, not by id. If two entries share an id, the
                            // tapped one wins.
                            if (i == tagInt) {
                                position = count-1;
                            }
                        }
                    }
                    Intent i=new Intent(context, VideoPlayActivity.class);
                    i.putExtra("pos",position);
                    context.startActivity(i);
                }
            });

            // Visibility is set in both branches so a recycled card always matches
            // showDeleteButton.
            if(showDeleteButton){
                ((VideoViewHolder) holder).deleteButton.setVisibility(View.VISIBLE);
            }
            else{
                ((VideoViewHolder) holder).deleteButton.setVisibility(View.GONE);
            }
            ((VideoViewHolder) holder).downloadButton.setTag(position);
            ((VideoViewHolder) holder).downloadButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int tagInt=Integer.parseInt(v.getTag().toString());
                    if(tagInt>items.size()-1){
                        Toast.makeText(context,"Please refresh page. Some error occured",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // DownloadActivity reads the chosen video from app.selectedVideo.
                    app.selectedVideo=(VideoItem)items.get(tagInt);
                    Intent intent=new Intent(context,DownloadActivity.class);
                    context.startActivity(intent);
                }
            });

            ((VideoViewHolder) holder).deleteButton.setTag(position);
            ((VideoViewHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The Yes handler uses this index after the dialog closes and reads the item
                    // again then, so the index must still point at the same video at that time.
                    final int tagInt=Integer.parseInt(v.getTag().toString());
                    if(tagInt>items.size()-1){
                        Toast.makeText(context,"Please refresh page. Some error occured",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle("Delete Video!");
                    dialog.setMessage("Do you really want to delete video?");
                    dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        VideoItem videoItem=(VideoItem)items.get(tagInt);
                        deleteVideosToServer(tagInt
                             ,videoItem.id+"");}});
                    dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {}});
                    dialog.setIcon(android.R.drawable.ic_dialog_info);
                    dialog.show();
                }
            });

        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
        else if (holder instanceof BannerViewHolder) {
            // Any item that is neither null nor a VideoItem is cast to View here; any other object
            // type throws ClassCastException.
            View adView = (View)items.get(position);
            BannerViewHolder bannerViewHolder = (BannerViewHolder)holder;

            ViewGroup adContainer = (ViewGroup)bannerViewHolder.itemView;

            // The container is emptied first because a recycled holder may still host another ad
            // view.
            if(adContainer.getChildCount()>0){
                adContainer.removeAllViews();
            }
            // A View can have only one parent, and addView throws if the child already has one.
            // The ad is therefore detached from any container that holds it, such as a holder
            // bound earlier.
            if(adView.getParent()!=null){
                ViewGroup oldParent = (ViewGroup)adView.getParent();
                oldParent.removeView(adView);
            }
            // An ad view tagged "-1", in any letter case, is detached but not added, which leaves
            // the row empty. Untagged views and views with other tags are added.
            if(adView.getTag()==null || !adView.getTag().toString().equalsIgnoreCase("-1")) {
                adContainer.addView(adView);
            }
            // In a staggered grid the ad row spans all columns; with other layout managers the
            // params are left unchanged.
            if(holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)
            {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setFullSpan(true);
            }
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }



    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;
        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Holds no views of its own; onBindViewHolder fills the inflated container with the ad view.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder{

        public BannerViewHolder(View v){
            super(v);
        }

    }


    /**
     * Finds a card's child views once per inflation. The findViewById results are cast, so the
     * layout must use these view types.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final ImageView thumbnailImage;
        public TextView categoryText;
        public TextView titleText;
        public TextView downloadsText;
        public ImageView deleteButton;
        public ImageView downloadButton;


        public VideoViewHolder(View v) {
            super(v);
            rootView = v;
            thumbnailImage = (ImageView) v.findViewById(R.id.thumb_landscape);
            categoryText=(TextView)v.findViewById(R.id.category);
            titleText=(TextView)v.findViewById(R.id.title);
            downloadsText=(TextView)v.findViewById(R.id.downloads);
            downloadButton=(ImageView)v.findViewById(R.id.download);
            deleteButton=(ImageView)v.findViewById(R.id.delete);
        }
    }

    /**
     * Sends a POST to delete one video and shows a blocking, non-cancelable progress dialog until
     * a listener dismisses it. position is the list index to remove on success. videoId is the
     * video id as a string.
     */
    public void deleteVideosToServer(final int position, final String videoId){
        String url= UrlBuilder.buildUrl(app, new StringBuilder(), "api/deletevideo.php");
        // Fully expires any cached entry for this URL in the app's request queue.
        app.getRequestQueue().getCache().invalidate(url, true);
        DeleteVideoRequest deletevideoRequest =new DeleteVideoRequest(this,Request.Method.POST, url
                ,new DeleteResponseListener(this,position),new DeleteErrorListener(this),videoId);
        // Uses a 30 second timeout with Volley's default retry count and backoff multiplier, so a
        // slow delete may be retried.
        deletevideoRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        app.addToRequestQueue(deletevideoRequest);
        // The last argument makes the dialog non-cancelable, so the user waits until one of the
        // listeners dismisses it.
        progressDialog=ProgressDialog.show(context,"Deleting Video","Please wait...",false,false);
        progressDialog.show();
    }

}
