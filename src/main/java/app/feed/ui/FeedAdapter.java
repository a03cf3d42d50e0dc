/*
 * Fills a RecyclerView from one mixed list: a Banner list at position 0 becomes an image slider, a
 * null item a progress row, a VideoItem a clickable card, and anything else a full-width banner
 * row. The constructor attaches a scroll listener that calls loadMoreListener.onLoadMore once the
 * last visible row is within preloadThreshold of the end, then blocks repeat calls through
 * loadRequested. getItemViewType picks the row kind, onCreateViewHolder inflates the matching
 * layout and onBindViewHolder fills it from the same items list. Tapping a video copies every
 * VideoItem into AppConfig.items and starts VideoPlayActivity at the tapped one's index among
 * them.
 */
package app.feed.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.feed.AppConfig;
import app.feed.DataCallback;
import app.feed.model.Banner;
import app.feed.model.VideoItem;
import app.util.UrlBuilder;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.jaltenor.ht.tik.App;
import com.jaltenor.ht.tik.R;
import com.jaltenor.ht.tik.VideoPlayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * {@link RecyclerView.Adapter} that can display a {@link VideoItem}.
 */
public class FeedAdapter extends RecyclerView.Adapter {
    /**
     * View type codes: 0 is a null progress row, 1 a VideoItem, 2 any other item: an ad View, or a
     * Banner shown as its image, and 4 a Banner list at position 0 shown as a slider.
     */
    final private int VIEW_ITEM = 1;
    final private int VIEW_PROG = 0;
    final private int VIDEO_BANNER = 2;
    final private int TREND_SLIDER = 4;
    /**
     * Passed to the player as the "following" extra.
     */
    public boolean fromMyFeeds;
    /**
     * May be null; the scroll listeners still set loadRequested when it is.
     */
    public DataCallback loadMoreListener;
    public ArrayList<Object> items;
    /**
     * Set once a page is requested; nothing in this class clears it, so whoever serves onLoadMore
     * must set it back to false before another page can be asked for.
     */
    public boolean loadRequested;
    /**
     * Refreshed, with totalItemCount, by the scroll listener on each scroll event.
     */
    public int lastVisible;
    public int totalItemCount;
    /**
     * Reused buffer of per-column last visible positions for the staggered grid, created lazily
     * with one slot per span.
     */
    public int[] spanLastVisible;

    public Context context;

    /**
     * Passed to the player as the "loadmore" extra.
     */
    public boolean loadMore;
    /**
     * How many rows before the end the next page is requested.
     */
    public int preloadThreshold = 5;
    public App app;

    public FeedAdapter(Context context, ArrayList<Object> items, RecyclerView recyclerView, boolean myFeeds, boolean loadmore) {
        this.items = items;
        this.context = context;
        this.fromMyFeeds = myFeeds;
        this.loadMore = loadmore;
        this.app = App.instance;
        // At most one of these two branches attaches a listener, because
        // StaggeredGridLayoutManager is not a LinearLayoutManager subclass; any other layout
        // manager gets no load-more listener.
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    totalItemCount = layoutManager.getItemCount();
                    if (spanLastVisible == null) {
                        spanLastVisible = new int[layoutManager.getSpanCount()];
                    }
                    spanLastVisible = layoutManager.findLastVisibleItemPositions(spanLastVisible);
                    // Takes the larger of the first two columns' last visible positions, so this
                    // path needs at least two spans; e.g. columns ending at 17 and 18 with 23 rows
                    // give 23 <= 18 + 5, which requests a page.
                    lastVisible = Math.max(spanLastVisible[0], spanLastVisible[1]);
                    // ask for the next page once the end is within the preload threshold
                    if (!loadRequested && totalItemCount <= lastVisible + preloadThreshold) {
                        if (loadMoreListener != null) loadMoreListener.onLoadMore();
                        loadRequested = true;
                    }
                }
            });
        }
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    totalItemCount = layoutManager.getItemCount();
                    lastVisible = layoutManager.findLastVisibleItemPosition();
                    // Example: with 20 rows and row 14 last visible, 20 <= 19 is false; once row
                    // 15 appears, 20 <= 20 triggers a single request.
                    if (!loadRequested && totalItemCount <= lastVisible + preloadThreshold) {
                        if (loadMoreListener != null) loadMoreListener.onLoadMore();
                        loadRequested = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be a slider; a list at any other position falls through to the
        // banner type.
        if(position == 0 && items.get(position) instanceof ArrayList){
            return TREND_SLIDER;
        }else{
            return items.get(position) == null ? VIEW_PROG : (items.get(position) instanceof VideoItem ? VIEW_ITEM : VIDEO_BANNER);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than item, progress or slider falls through to the banner container,
        // which is created empty and filled in onBindViewHolder.
        if (viewType == VIEW_ITEM) {
            View v = UrlBuilder.inflate(parent, R.layout.fragment_item, parent, false);
            return new VideoViewHolder(v);
        }


        if (viewType == VIEW_PROG) {
            View v = UrlBuilder.inflate(parent, R.layout.progress_item, parent, false);
            return new ProgressViewHolder(v);
        }

        if (viewType == TREND_SLIDER) {
            View v = UrlBuilder.inflate(parent, R.layout.recycler_view_banner, parent, false);
            return new SliderViewHolder(v);
        }

        View v = UrlBuilder.inflate(parent, R.layout.banner_container, parent, false);
        return new BannerViewHolder(v);

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VideoViewHolder) {
            final VideoItem item = (VideoItem) items.get(position);
            Log.d("main", "url=" + item.videoThumb);
            Glide.with(context).load(item.videoThumb).placeholder(R.drawable.loading_horizontal).error(R.drawable.loading_horizontal).into(((VideoViewHolder) holder).thumbnail);
            // Setting the default icon here also overwrites a photo left in a recycled holder by
            // an earlier row.
            if (item.photoUrl == null || item.photoUrl.isEmpty()) {
                ((VideoViewHolder) holder).profilePic.setImageResource(R.drawable.icon_profile_pic);
            } else {
                Glide.with(context).load(item.photoUrl).placeholder(R.drawable.icon_profile_pic).error(R.drawable.icon_profile_pic).into(((VideoViewHolder) holder).profilePic);
            }

            ((VideoViewHolder) holder).nameText.setText(item.name);
            ((VideoViewHolder) holder).categoryText.setText(item.categoryName);
            ((VideoViewHolder) holder).titleText.setText(item.title);
            ((VideoViewHolder) holder).view.setTag(position);
            ((VideoViewHolder) holder).view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = Integer.parseInt(view.getTag().toString());
                    // The list may have shrunk since this row was bound, so a position past the
                    // end shows a toast instead of indexing out of range.
                    if (position > items.size() - 1) {
                        Toast.makeText(context, "Please refresh page. Some error occured", Toast.LENGTH_SHORT).show();
                    } else {
                        // selectedVideo keeps the tapped item itself, apart from the index passed
                        // in the intent.
                        app.selectedVideo = (VideoItem) items.get(position);
                        int pos = 0, videoCount = 0;


                        // the player gets only the video items; pos is the clicked one among them
                        AppConfig.items.clear();
                        // Example: items [banner list, video A, ad view, video B] and a tap on
                        // position 3 add A and B; videoCount reaches 2 at i = 3, so pos = 1.
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i) instanceof VideoItem) {
                                AppConfig.items.add((VideoItem) items.get(i));
                                videoCount++;
                                // Matching is by list index, so when ids repeat, the tapped copy
                                // sets pos.
                                if (i == position) {
                                    pos = videoCount - 1;
                                }
                            }
                        }

                        // The intent carries only the feed mode, the load-more flag and the start
                        // index; the video list is left in AppConfig.items, which is cleared and
                        // refilled on each tap.
                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra("following", fromMyFeeds);
                        intent.putExtra("loadmore", loadMore);
                        intent.putExtra("pos", pos);

                        context.startActivity(intent);
                    }
                }
            });
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        } else if (holder instanceof BannerViewHolder) {
            // Each bind rebuilds the row's content from the item: a new ImageView for a Banner, or
            // the stored View itself.
            final View view;
            // A Banner item (the trending ad) is shown as its image and links to its site.
            if (items.get(position) instanceof Banner) {
                ImageView imageView = new ImageView(context);
                imageView.setAdjustViewBounds(true);
                Picasso.with(context).load(((Banner) items.get(position)).image).into(imageView);
                imageView.setOnClickListener(new WebsiteClickListener(FeedAdapter.this, (Banner) items.get(position)));
                view = imageView;
            } else {
                // Any item here that is not a Banner must be a View, or this cast fails.
                view = (View) items.get(position);
            }
            final ViewGroup container = (ViewGroup) ((BannerViewHolder) holder).itemView;
            // A recycled holder still holds the previous row's content, so the container is
            // emptied first.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }

            // A View can have only one parent, and adding it while it is still attached elsewhere
            // throws IllegalStateException, so it is detached first.
            if (view.getParent() != null) {
                ViewGroup group = (ViewGroup) view.getParent();
                group.removeView(view);
            }


            // a view tagged "-1" stands for an AdMob banner
            if (view.getTag() != null && view.getTag().toString().equalsIgnoreCase("-1")) {
                // The tagged View itself is never shown; a new AdView is built on each bind and
                // added to the container before it loads.
                AdView adView = new AdView(context);
                adView.setAdSize(AdSize.LARGE_BANNER);
                adView.setAdUnitId(AppConfig.admobBannerUnit);
                container.addView(adView);

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        ImageView imageView;
                        // If the ad fails, the fallback image is appended to the container: with
                        // no banners it is the stickers image opening StickerClickListener,
                        // otherwise a random banner whose stickers image shows until Picasso
                        // replaces it.
                        if (app.bannerList.size() <= 0) {
                            imageView = new ImageView(context);
                            imageView.setImageResource(R.mipmap.stickers);
                            imageView.setAdjustViewBounds(true);
                            imageView.setOnClickListener(new StickerClickListener(FeedAdapter.this));
                        } else {
                            // nextInt(size) returns 0 to size - 1, e.g. 0 to 2 for three banners,
                            // so the pick is always in range.
                            final Banner banner = app.bannerList.get(new Random().nextInt(app.bannerList.size()));
                            imageView = new ImageView(context);
                            imageView.setImageResource(R.mipmap.stickers);
                            imageView.setAdjustViewBounds(true);
                            Picasso.with(context).load(banner.image).into(imageView);
                            imageView.setOnClickListener(new WebsiteClickListener(FeedAdapter.this, banner));
                        }

                        container.addView(imageView);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.d("dp", "ad loaded");
                    }
                });

                AdRequest adRequest = new AdRequest.Builder().addTestDevice(AppConfig.admobTestDevice).addTestDevice("YOUR_TEST_DEVICE_ID").build();
                adView.loadAd(adRequest);
            } else {
                container.addView(view);
            }


            // In a staggered grid the banner row spans every column; other layout managers keep
            // their params unchanged.
            if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setFullSpan(true);
            }
        } else if (holder instanceof SliderViewHolder) {

            // Slides are added to the slider again on every bind, so rebinding this row repeats
            // the banners unless removeAllSliders() clears them first.
            if (items.size() > 0 && items.get(position) instanceof ArrayList) {
                ((SliderViewHolder) holder).slider.removeAllSliders();
                final ArrayList<Banner> images = (ArrayList<Banner>) items.get(position);
                // The keys are the list indices, so each banner becomes exactly one slide.
                HashMap<Integer, Banner> map = new HashMap<>();
                for (int i = 0; i < images.size(); i++) {
                    map.put(i, images.get(i));
                }
                for (final Integer name : map.keySet()) {

                    TextSliderView textSliderView = new TextSliderView(context);
                    textSliderView.image(map.get(name).image);
                    textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                    textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            // a tapped slide opens its banner's link; a link no app handles does nothing
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(slider.getBundle().getString("url"))));
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    //add your extra information
                    textSliderView.bundle(new Bundle()).getBundle().putInt("extra", name);
                    // The click handler reads back only "url"; "extra" holds the banner's index
                    // and "name" its title.
                    textSliderView.getBundle().putString("url", map.get(name).link);
                    textSliderView.getBundle().putString("name", map.get(name).title);

                    // hand the slide to the slider
                    ((SliderViewHolder) holder).slider.addSlider(textSliderView);

                    ((SliderViewHolder) holder).slider.setPresetTransformer(SliderLayout.Transformer.Tablet);
                    ((SliderViewHolder) holder).slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                    ((SliderViewHolder) holder).slider.setCustomAnimation(new DescriptionAnimation());
                    ((SliderViewHolder) holder).slider.setDuration(2500L);

                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including null progress rows, ad views and the slider list.
        return items.size();
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        /**
         * The bar is found once here and made indeterminate on each bind.
         */
        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }

    }

    /**
     * Its item view is the banner_container layout, used as a ViewGroup that onBindViewHolder
     * empties and refills.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public BannerViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Looks up the card's views once at creation so binds do not search the layout again.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final ImageView thumbnail;

        public VideoViewHolder(View v) {
            super(v);
            view = v;
            thumbnail = (ImageView) v.findViewById(R.id.thumb_landscape);
            profilePic = (ImageView) v.findViewById(R.id.profile_pic);
            categoryText = (TextView) v.findViewById(R.id.category);
            titleText = (TextView) v.findViewById(R.id.title);
            nameText = (TextView) v.findViewById(R.id.name);
        }

        public ImageView profilePic;
        public TextView categoryText;
        public TextView nameText;
        public TextView titleText;
    }

    public class SliderViewHolder extends RecyclerView.ViewHolder {

        public SliderLayout slider;

        public SliderViewHolder(View v) {
            super(v);
            slider = (SliderLayout) v.findViewById(R.id.slider);
            // Sizes the slider to the full screen width at a 3.6:1 ratio; e.g. 1080 pixels wide
            // gives a height near 300, truncated to an int.
            slider.setLayoutParams(new ViewGroup.LayoutParams(app.screenWidth, (int) (app.screenWidth / 3.6f)));
        }
    }

}
