/*
 * Shows a vertically paging list of videos, one item per page, and plays the item in view with an
 * ExoPlayer that is rebuilt on every page change. Scrolling updates position and calls initPlayer.
 * initPlayer releases the old player, streams the current video through the HttpProxyCacheServer
 * into that item's PlayerView, highlights hashtags in its description and starts a background
 * PrecacheTask for the next video. It may also request another page or show an interstitial. load
 * posts a page request whose start is the current list size, guarded by loadingLatest, and
 * lifecycle callbacks pause, resume and release the player and close the language database.
 */
package app.feed;

import android.content.Context;
import support.util.DebugUtils;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.jaltenor.ht.tik.App;
import com.jaltenor.ht.tik.R;
import com.jaltenor.ht.tik.UserProfileActivity;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.feed.ui.SlidingVideoAdapter;
import app.feed.databinding.FragmentVideoBinding;
import app.feed.model.VideoItem;
import app.text.hashtag.HashtagHighlighter;

/**
 * Registered as the listener of every player it builds; of the player callbacks, only the
 * playback-state one acts, toggling the buffering spinner.
 */
public class VideoFragment extends Fragment implements Player.EventListener {

    /**
     * Used both to scroll to the starting item and to find the item view that a new player is
     * bound to.
     */
    public LinearLayoutManager layoutManager;
    public App app;public SimpleExoPlayer player;
    /**
     * wasPlaying holds the play state saved in onPause so onResume can restore it; loadMore allows
     * page requests as the user nears the end of the list.
     */
    public boolean wasPlaying,loadMore=false;
    public ArrayList<VideoItem> videos=new ArrayList<>();
    public SlidingVideoAdapter adapter;

    /**
     * Index into videos of the item bound to the player; the scroll listener compares against it
     * so the player is rebuilt only when the page changes.
     */
    public int position=-1;
    public LanguageDbAdapter languageDb;
    public AdManager adHelper;
    public HttpProxyCacheServer videoCache;

    public GestureDetector gestureDetector;
    public boolean following=false;
    /**
     * Largest id among the videos passed to the constructor, or 0 when that list is empty.
     */
    public long maxItemId=0;
    public FragmentVideoBinding views;

    /**
     * Works on a copy with one null entry removed; maxItemId is scanned over that copy.
     */
    public VideoFragment(ArrayList<VideoItem> videos,int position,boolean following,boolean loadMore) {
        // Copying first means the null removal below leaves the caller's list untouched.
        this.videos=new ArrayList<>(videos);
        this.videos.remove(null);
        this.loadMore=loadMore;
        this.position=position;
        this.following=following;
        maxItemId=0;
        // Example: ids 3, 9 and 5 leave maxItemId at 9.
        for(int i=0;i<this.videos.size();i++)
            if(this.videos.get(i).id>maxItemId)
                maxItemId=this.videos.get(i).id;

    }

    @Override
    public void onCreate(@Nullable android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // App.instance must already be set here; it supplies the proxy server, base URL and
        // request queue used below.
        app =App.instance;
    }
    @Override
    public android.view.View onCreateView(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup container, @Nullable android.os.Bundle savedInstanceState) {

        android.view.View view = getLayoutInflater().inflate(R.layout.fragment_video, null, false);
        views=FragmentVideoBinding.bind(view);
        // Opened with the view and closed in onDestroyView, so the database lives exactly as long
        // as the view.
        languageDb =new LanguageDbAdapter(getContext());
        languageDb.open();

        videoCache=app.getProxyServer();


        adHelper=new AdManager(getContext());
        // Starts loading an interstitial now; initPlayer shows one only once isInterstitialLoaded
        // reports true.
        adHelper.loadInterstitial(AppConfig.fbPlacementTwo, AppConfig.admobInterstitialUnit,true,new NoOpUpdateCallback(VideoFragment.this));

        // initialize the RecyclerView
        layoutManager = new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);
        views.list.setLayoutManager(layoutManager);
        views.list.setHasFixedSize(false);

        // snap to center
        SnapHelper snapHelper=new PagerSnapHelper();
        // PagerSnapHelper makes each swipe settle on a single item, so a finished scroll rests on
        // a whole page.
        snapHelper.attachToRecyclerView(views.list);

        // add data
        adapter = new SlidingVideoAdapter(getContext(), videos, new ClickHandler(VideoFragment.this),languageDb);

        // play the video that scrolled into view
        views.list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {

            }

            // Integer division truncates, so the index changes as soon as the offset passes a
            // multiple of the height. This assumes each item is as tall as the list; for example,
            // offset 2500 with height 1080 gives index 2.
            @Override
            public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {

                int position=recyclerView.computeVerticalScrollOffset()/recyclerView.getHeight();

                // init player
                if(position!=VideoFragment.this.position) {
                    VideoFragment.this.position=position;
                    initPlayer();
                }

            }
        });

        views.list.setAdapter(adapter);

        gestureDetector = new GestureDetector(getContext(), new TapGestureListener());

        // show the animated progress drawable
        Glide.with(this).asGif().load(R.drawable.progress).into(views.progress);


        // Brings the starting item into view before the first player is built for it.
        layoutManager.scrollToPosition(position);

        // initialize video player, unless the view is already gone
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() != null)
                    initPlayer();
            }
        }, 100);

        return view;
    }

    /**
     * Builds and starts a player for videos[position], so position must be between 0 and
     * videos.size()-1. The item view at that position must also be laid out, because it is looked
     * up to host the player.
     */
    private void initPlayer() {

        // release previous player if any
        releasePlayer();
        String videoUrl = videos.get(position).videoUrl;



        DefaultAllocator allocator = new DefaultAllocator(true, 16);
        // Uses the buffer fields declared further down: playback starts once 1000 ms are buffered,
        // or 2000 ms after a rebuffer, and the player keeps between 2000 and 5000 ms ahead. -1
        // leaves the target byte size unset, and true gives the time thresholds priority.
        DefaultLoadControl loadControl = new DefaultLoadControl(allocator, minBufferMs, maxBufferMs, bufferForPlaybackMs,
                bufferForPlaybackAfterRebufferMs, -1, true);


        // create exoplayer instance
        Context context = requireContext();
        // A fresh player for each page; the previous one was released at the top of this method.
        player = ExoPlayerFactory.newSimpleInstance(context, new DefaultRenderersFactory(context),
                new DefaultTrackSelector(),
               loadControl);

        // Lets onPlayerStateChanged show and hide the buffering spinner for this player.
        player.addListener(VideoFragment.this);



        // create mediasource from the uri
        String proxyUrl = videoCache.getProxyUrl(videoUrl);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "Full Screen Video"));

        // Playing from the proxy URL lets the cache server serve a video it already holds from
        // disk and store one it has to download.
        Uri uri = Uri.parse(proxyUrl);


        MediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);


        // get view at the position of recyclerlayout
        View view = layoutManager.findViewByPosition(this.position);

        // bind view with exoplayer and set media source
        com.google.android.exoplayer2.ui.PlayerView playerView = view.findViewById(R.id.playerview);
        // findViewByPosition returns only views that are currently laid out, so this relies on the
        // item at position being attached.
        playerView.setPlayer(player);

        // prepare the player with the media source
        player.prepare(mediaSource);

        // set playback state: repeat the video and start playing
        // Repeat mode all loops the single video.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        // Playback starts as soon as enough is buffered, with no further call needed.
        player.setPlayWhenReady(true);
        // Touches on the video go to gestureDetector, where a single tap toggles playback.
        playerView.setOnTouchListener(touchListener);


        TextView descTextView=(TextView)view.findViewById(R.id.desc_txt);
        int selectedColor = getResources().getColor(R.color.white);

        HashtagHighlighter hashTagHelper = new HashtagHighlighter(selectedColor, new HashTagListener(VideoFragment.this), null);
        // One helper serves exactly one TextView, so a new helper is made for each page and must
        // arrive unbound.
        if (hashTagHelper.textView != null) {
            throw new RuntimeException("TextView is not null. You need to create a unique HashTagHelper for every TextView");
        }
        hashTagHelper.textView = descTextView;
        descTextView.addTextChangedListener(hashTagHelper.textWatcher);
        TextView helperTextView = hashTagHelper.textView;
        // Setting the text again as SPANNABLE lets the hashtag spans added below be stored on it.
        helperTextView.setText(helperTextView.getText(), TextView.BufferType.SPANNABLE);
        // Link movement makes the spans clickable, and the transparent highlight stops a tapped
        // tag from showing a background.
        if (hashTagHelper.clickListener != null) {
            hashTagHelper.textView.setMovementMethod(LinkMovementMethod.getInstance());
            hashTagHelper.textView.setHighlightColor(android.graphics.Color.TRANSPARENT);
        }
        // Spans are applied to the text already shown; the text watcher added above covers later
        // changes.
        hashTagHelper.applyHashtagSpans(hashTagHelper.textView.getText());



        // cache next item
        if ((position + 1) < videos.size())
            videoCache.getProxyUrl(videos.get(position + 1).videoUrl);

        // precache next item in background thread
        if ((position + 1) < videos.size()) {
            // Only an uncached next video starts a PrecacheTask, which reads the proxy URL so the
            // cache server downloads its start.
            boolean isCached = videoCache.isCached(videos.get(position + 1).videoUrl);
            DebugUtils.log("video1=" + videos.get(position + 1).videoUrl + " cached=" + isCached);
            String nextProxyUrl = videoCache.getProxyUrl(videos.get(position + 1).videoUrl);
            if (!isCached)
                new PrecacheTask(nextProxyUrl, videos.get(position + 1).videoUrl).execute();
        }



        // Fetches more when fewer than four items lie past this one; with 10 videos, position 7
        // gives 11 > 10 and loads, while position 6 gives 10 and does not.
        if (loadMore && (position + 4) > videos.size()) {
            load();
        }


        // Shows an ad on positions 0, 8, 16 and so on, only if one has finished loading; otherwise
        // the page passes without an ad.
        if(position%8==0&&adHelper.isInterstitialLoaded()) {

            // interstitial ad
            adHelper.showInterstitial();
            // Loads the next interstitial right away so a later multiple of 8 can show one.
            adHelper.loadInterstitial(AppConfig.fbPlacementTwo, AppConfig.admobInterstitialUnit,true,new NoOpUpdateCallback(VideoFragment.this));

        }

    }

    /**
     * Because onDown returns true, the PlayerView keeps receiving the rest of each gesture, so
     * taps reach TapGestureListener.
     */
    public android.view.View.OnTouchListener touchListener = new android.view.View.OnTouchListener() {
        @Override
        public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Asks for the next page of videos from the following or latest endpoint; VideoListListener
     * handles the reply and LatestVideosErrorListener handles a failure.
     */
    private void load() {

        // start is the number of videos already held, so the next page follows the last one.
        int start = videos.size();
        // Pages hold at most five videos; with 12 already held the request asks for start 12,
        // limit 5.
        int limit = 5;


        // loadingLatest is set while a page is on its way, so repeated loads are not sent.
        if (!loadingLatest) {
            String url = null;


        Log.d("Latest", "start=" + start + " limit=" + limit);


            // following selects the endpoint for followed uploaders instead of the latest feed.
            if (following) {

                url = app.getBaseUrl() + "api/following_videos.php";
            } else {

                url = app.getBaseUrl() + "api/latest.php";

            }


            //invalidate cache
            app.getRequestQueue().getCache().invalidate(url, true);

            // start and limit travel with the request so the server returns the page that follows
            // the current list.
            LatestVideosRequest req = new LatestVideosRequest(VideoFragment.this, Request.Method.POST, url, new VideoListListener(VideoFragment.this, limit), new LatestVideosErrorListener(VideoFragment.this), start, limit);
            // 18 s timeout with one retry and no backoff growth. It is set before the request is
            // queued.
            req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                    18000,
                    1,
                    1.0f));
            // Set before queuing, so another scroll near the end before the reply arrives does not
            // send a second request.
            loadingLatest = true;
            app.addToRequestQueue(req);

        }

    }



    public boolean loadingLatest=false;





    /**
     * The player is released first, then the language database opened in onCreateView is closed.
     */
    @Override
    public void onDestroyView() {

        // The player is freed when the view goes away, so no player outlives its PlayerView; the
        // database helper opened with the view is closed too.
        releasePlayer();
        languageDb.helper.close();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // pause
        if(player!=null) {
            // Saves whether playback was requested so onResume resumes only a video that was
            // playing.
            wasPlaying = player.getPlayWhenReady();
            player.setPlayWhenReady(false);
        }
    }

    /**
     * A video the user had paused stays paused after resume; before the first player is built
     * nothing happens.
     */
    @Override
    public void onResume() {
        super.onResume();

        // resume
        if(player!=null&&wasPlaying)
            player.setPlayWhenReady(true);
        else if(player!=null)
            player.setPlayWhenReady(false);

    }

    /**
     * Removing the listener before release stops further state callbacks from touching the views;
     * initPlayer then assigns a new player to the field.
     */
    public void releasePlayer() {
        if (player != null) {
            player.removeListener(VideoFragment.this);
            player.release();
        }
    }



    @Override
    public void onPositionDiscontinuity(int reason) {


    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * The spinner shows while buffering and hides once ready; idle and ended states leave it as it
     * was.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {



        if (playbackState == Player.STATE_BUFFERING) {
            // When the player is buffering (loading) the media.


            views.bufferProgress.setVisibility(android.view.View.VISIBLE);

        }else if(playbackState == Player.STATE_READY){
            // When the player has loaded the media and is ready to start or resume playing.

            views.bufferProgress.setVisibility(android.view.View.GONE);

        }


    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    /**
     * Buffer thresholds in milliseconds, read each time initPlayer builds a load control, so a
     * change takes effect on the next page's player.
     */
    public int minBufferMs = 2000;
    public int maxBufferMs = 5000;
    public int bufferForPlaybackMs = 1000;
    public int bufferForPlaybackAfterRebufferMs = 2000;



    /**
     * Warms the proxy cache with the start of the next video by reading it through the proxy URL
     * on a background thread and discarding the bytes.
     */
    public class PrecacheTask extends android.os.AsyncTask {

        public String url, sourceUrl;

        public PrecacheTask(String url, String sourceUrl) {
            this.url = url;
            this.sourceUrl = sourceUrl;
            DebugUtils.log("url=" + url);
        }

        @Override
        public Object doInBackground(Object[] voids) {


            try {

                // using proxyserver; the proxy reports progress under the original url
                videoCache.registerCacheListener(new CacheProgressListener(this), sourceUrl);

                URL url = new URL(this.url);
                java.net.HttpURLConnection c = (java.net.HttpURLConnection) url.
                        openConnection();
                // The range 0-1000000 is inclusive, so it asks for the first 1,000,001 bytes.
                c.setRequestProperty("Range", "bytes=0-1000000");

                // Only a 206 partial reply is read; any other status just disconnects.
                if (c.getResponseCode() == java.net.HttpURLConnection.HTTP_PARTIAL) {
                    DebugUtils.log("partial data");
                    java.io.InputStream fi = c.getInputStream();
                    byte[] buffer = new byte[1024];

                    int read = 0, size = 0;
                    // Reads in 1024-byte chunks until the stream ends or the total passes
                    // 1,000,000: 976 reads make 999,424 bytes, and the 977th makes 1,000,448 and
                    // stops the loop.
                    while ((read = fi.read(buffer)) != -1) {
                        if ((size += read) > 1000000)
                            break;
                    }
                    fi.close();
                }

                c.disconnect();
            } catch (IOException e) {
                // Network errors are only printed; the task returns null either way and the player
                // streams normally.
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * The click listener handed to SlidingVideoAdapter: a tap on a name or picture opens that
     * uploader's profile.
     */
    public static class ClickHandler implements SlidingVideoAdapter.VideoClickListener {
        public final VideoFragment fragment;

        public ClickHandler(VideoFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * position indexes the fragment's videos list, so it must be within its bounds; uploadedBy
         * is passed as the "userid" extra.
         */
        public void onItemClick(int position) {

            Intent intent=new Intent(fragment.getContext(), UserProfileActivity.class);
            intent.putExtra("userid",fragment.videos.get(position).uploadedBy);
            fragment.startActivity(intent);

        }
    }

    /**
     * Gesture handling for every PlayerView through touchListener: a single tap toggles play and
     * pause, scroll and double tap are consumed without action, and a long press is only logged.
     */
    public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(android.view.MotionEvent e) {
            Log.d("TAG", "onDown: ");
            // don't return false here or else none of the other
            // gestures will work
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(android.view.MotionEvent e) {
            // Waits until the tap is confirmed as not part of a double tap, so a double tap does
            // not toggle playback twice.
            Log.i("TAG", "onSingleTapConfirmed: ");

            // pause if playing, start if paused
            player.setPlayWhenReady(!player.getPlayWhenReady());
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.i("TAG", "onDoubleTap: ");


            return true;
        }

        @Override
        public boolean onScroll(android.view.MotionEvent e1, android.view.MotionEvent e2, float distanceX, float distanceY) {
            Log.i("TAG", "onScroll: ");

            return true;
        }

        @Override
        public boolean onFling(android.view.MotionEvent e1, android.view.MotionEvent e2, float velocityX, float velocityY) {
            float diffX = e1.getX() - e2.getX();
            if (Math.abs(diffX) > 100) {
                if (diffX < 1000.0f)
                    diffX = -1;
                else if (diffX == 1000.0f)
                    diffX = 0;
                else
                    diffX = 1;
            }
            return true;
        }

        @Override
        public void onLongPress(android.view.MotionEvent e) {
            // A long press is logged but does not change playback.
            Log.i("TAG", "onLongPress: ");

        }
    };






}
