package app.feed;

import android.content.Context;
import support.util.DebugUtils;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.jaltenor.ht.tik.App;
import com.jaltenor.ht.tik.R;
import com.jaltenor.ht.tik.UserProfileActivity;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapter.VideoAdapter;
import app.feed.databinding.FragmentVideoBinding;
import app.feed.model.VideoItem;

/**
 * Vertical full-screen video feed: one player at a time, bound to the item snapped into view, with
 * the next item precached.
 */
public class VideoFragment extends Fragment implements c.f.b.b.a0.a_2 {

    public LinearLayoutManager layoutManager;
    public App app;public c.f.b.b.g0 player;
    public boolean wasPlaying,loadMore=false;
    public ArrayList<VideoItem> videos=new ArrayList<>();
    public VideoAdapter adapter;

    public int position=-1;
    public LanguageDbAdapter playerHelper;
    public AdManager adHelper;
    public c.d.a.f_2 videoCache;

    public GestureDetector gestureDetector;
    public boolean following=false;
    public long maxItemId=0;
    public FragmentVideoBinding views;

    /**
     * Works on a copy with one null entry removed. maxItemId is scanned over the caller's list, so
     * a null there throws here.
     */
    public VideoFragment(ArrayList<VideoItem> videos,int position,boolean following,boolean loadMore) {
        this.videos=new ArrayList<>(videos);
        this.videos.remove(null);
        this.loadMore=loadMore;
        this.position=position;
        this.following=following;
        maxItemId=0;
        for(int i=0;i<videos.size();i++)
            if(videos.get(i).id>maxItemId)
                maxItemId=videos.get(i).id;

    }

    @Override
    public void b(@Nullable android.os.Bundle savedInstanceState) {
        super.b(savedInstanceState);
        app =App.instance;
    }
    @Override
    public android.view.View a(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup container, @Nullable android.os.Bundle savedInstanceState) {

        LayoutInflater layoutInflater = P;
        // Inflated with a null parent, so layout params from a container are not applied.
        android.view.View view = (layoutInflater == null ? e(null) : layoutInflater).inflate(R.layout.fragment_video, null, false);
        views=FragmentVideoBinding.bind(view);
        // The helper is opened here and handed to the adapter.
        playerHelper =new LanguageDbAdapter(i());
        playerHelper.open();

        videoCache=app.getProxyServer();


        adHelper=new AdManager(i());
        adHelper.load(AppConfig.fbPlacementTwo, AppConfig.admobBannerUnit,true,new NoOpUpdateCallback(VideoFragment.this));

        // initialize the RecyclerView
        layoutManager = new LinearLayoutManager(i(),RecyclerView.VERTICAL,false);
        views.list.setLayoutManager(layoutManager);
        views.list.setHasFixedSize(false);

        // snap to center
        b.u.c.z snapHelper=new b.u.c.u();
        RecyclerView recycler = views.list;
        RecyclerView attached = snapHelper.a;
        // Attaches the snap helper only if it is not already on this list; it throws if the list
        // already has a fling listener.
        if (attached != recycler) {
            if (attached != null) {
                RecyclerView.p snapScrollListener = snapHelper.b;
                List<RecyclerView.p> scrollListeners = attached.i0;
                if (scrollListeners != null) {
                    scrollListeners.remove(snapScrollListener);
                }
                snapHelper.a.setOnFlingListener(null);
            }
            snapHelper.a = recycler;
            if (recycler != null) {
                if (recycler.getOnFlingListener() != null) {
                    throw new IllegalStateException("An instance of OnFlingListener already set.");
                }
                snapHelper.a.a(snapHelper.b);
                snapHelper.a.setOnFlingListener(snapHelper);
                new Scroller(snapHelper.a.getContext(), new DecelerateInterpolator());
                snapHelper.a();
            }
        }

        // add data
        adapter = new VideoAdapter(i(), videos, new VideoAdapter.VideoClickListener() {
            @Override
            public void onItemClick(int position) {

                Intent intent=new Intent(i(), UserProfileActivity.class);
                // The position is taken from the adapter callback, so it indexes the same list the
                // adapter shows.
                intent.putExtra("userid",videos.get(position).uploadedBy);
                a(intent);

            }
        },playerHelper);

        // play the video that scrolled into view
        views.list.a(new RecyclerView.p() {
            @Override
            public void a(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {

            }

            @Override
            public void a(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {

                // Page index comes from scroll offset over list height, e.g. offset 2400 on a 1200
                // px list gives 2. The player is rebuilt only when the page changes, not on every
                // scroll event.
                int position=recyclerView.computeVerticalScrollOffset()/recyclerView.getHeight();

                // init player
                if(position!=VideoFragment.this.position) {
                    VideoFragment.this.position=position;
                    initPlayer();
                }

            }
        });

        views.list.setAdapter(adapter);

        gestureDetector = new GestureDetector(i(), new TapGestureListener());

        // show the animated progress drawable
        c.b.a.o.l retriever = c.b.a.c_2.c(i());
        // Throws unless the fragment is attached, because the load needs a context.
        b.x.v.a(i(), "You cannot start a load on a fragment before it is attached or after it is destroyed");
        c.b.a.j requestManager;
        if (c.b.a.t.j.b()) {
            requestManager = retriever.a(i().getApplicationContext());
        } else {
            b.m.a.j childManager = l();
            requestManager = retriever.a(i(), childManager, this, A());
        }
        c.b.a.i request = requestManager.a(c.b.a.n.o.f.c_2.class).a(c.b.a.j.m);
        request.G = R.drawable.progress;
        request.J = true;
        c.b.a.n.f_2 signature = c.b.a.s.a_2.a(request.B);
        request.a((c.b.a.r.e_2) new c.b.a.r.e_2().a(signature)).a(views.progress);


        // Scrolls to the starting item before the delayed player start.
        layoutManager.h(position);

        // initialize video player
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initPlayer();
            }
        }, 100);

        return view;
    }

    /**
     * Rebuilds the player for the current position. position must be a valid index, and its row
     * must be laid out, or the view lookup gives null.
     */
    private void initPlayer() {

        // release previous player if any
        releasePlayer();
        String videoUrl = videos.get(position).videoUrl;



        c.f.b.b.t0.l allocator = new c.f.b.b.t0.l(true, 16);
        c.f.b.b.u0.e_2.b(true);
        c.f.b.b.u0.e_2.b(true);
        c.f.b.b.u0.e_2.b(true);
        c.f.b.b.u0.e_2.b(true);
        // Buffer sizes come from the fields near the bottom of the class: 2 s minimum, 5 s
        // maximum, 1 s before first play, 2 s after a rebuffer.
        c.f.b.b.g_2 loadControl = new c.f.b.b.g_2(allocator, minBufferMs, maxBufferMs, bufferForPlaybackMs,
                bufferForPlaybackAfterRebufferMs, -1, true, 0, false);


        // create exoplayer instance
        Context context = m();
        player = new c.f.b.b.g0(context, new c.f.b.b.i(context),
                new c.f.b.b.r0.c_2(),
               loadControl,
                null,
                b.x.v.e(),
                new c.f.b.b.i0.a_2.a_3(),
                c.f.b.b.u0.c0.a()



        );


        player.d();

        player.c_4.h.add(VideoFragment.this);



        // create mediasource from the uri
        String proxyUrl = videoCache.b(videoUrl);
        c.f.b.b.t0.m transferListener = new c.f.b.b.t0.m();

        c.f.b.b.t0.o dataSourceFactory = new c.f.b.b.t0.o(i(), c.f.b.b.u0.c0.a(i(), "Full Screen Video"),transferListener);

        c.f.b.b.t0.r loadErrorPolicy=new c.f.b.b.t0.r();
        Uri uri = Uri.parse(proxyUrl);


        // The last numeric argument is 1048576 bytes, that is 1 MiB.
        c.f.b.b.p0.q mediaSource = new c.f.b.b.p0.o(uri, dataSourceFactory, new c.f.b.b.m0.e_2(), loadErrorPolicy, null, 1048576, null, null);


        // get view at the position of recyclerlayout
        View view = layoutManager.b(this.position);

        // bind view with exoplayer and set media source
        com.google.android.exoplayer2.ui.PlayerView playerView = view.findViewById(R.id.playerview);
        playerView.setPlayer(player);

        // prepare the player with the media source
        player.d();
        // Any earlier source is detached before the new one is set.
        c.f.b.b.p0.q previousSource = player.A;
        if (previousSource != null) {
            previousSource.a(player.m);
            c.f.b.b.i0.a_2 analyticsCollector = player.m;
            for (c.f.b.b.i0.a_2.b_2 periodInfo : new ArrayList<>(analyticsCollector.e.a)) {
                analyticsCollector.b(periodInfo.c, periodInfo.a);
            }
        }
        player.A = mediaSource;
        mediaSource.a(player.d, player.m);
        c.f.b.b.j0.j audioFocusManager = player.n;
        boolean playWhenReady = player.t();
        int playerCommand;
        if (audioFocusManager.a != null) {
            if (!playWhenReady) {
                playerCommand = -1;
            } else {
                if (audioFocusManager.d != 0) {
                    audioFocusManager.a(true);
                }
                playerCommand = 1;
            }
        } else {
            playerCommand = 1;
        }
        player.a(player.t(), playerCommand);
        c.f.b.b.l exoPlayer = player.c_4;
        exoPlayer.s = null;
        exoPlayer.u = 0;
        exoPlayer.v = 0;
        exoPlayer.w_2 = 0L;
        c.f.b.b.p0.q.a_2 periodId = exoPlayer.t.a(exoPlayer.n, exoPlayer.a);
        // A fresh playback state in state 2, which the listener below treats as buffering, so the
        // spinner shows until state 3.
        c.f.b.b.w playbackInfo = new c.f.b.b.w(c.f.b.b.h0.a, null, periodId, 0L, -9223372036854775807L, 2, false,
                c.f.b.b.p0.y.e, exoPlayer.b, periodId, 0L, 0L, 0L);
        exoPlayer.p = true;
        exoPlayer.o++;
        exoPlayer.f.h.a.obtainMessage(0, 1, 1, mediaSource).sendToTarget();
        exoPlayer.a(playbackInfo, false, 4, 1, false, false);

        // set playback state: repeat the video and start playing
        player.d();
        // Repeat mode 2 loops the single video.
        player.c_4.a(2);
        player.a(true);
        playerView.setOnTouchListener(touchListener);


        TextView descTextView=(TextView)view.findViewById(R.id.desc_txt);
        int selectedColor = s().getColor(R.color.white);

        // A new helper is needed for each text view; reusing one throws.
        c.k.a.a.b_2 hashTagHelper = new c.k.a.a.b_2(selectedColor, new HashTagListener(VideoFragment.this), null, null);
        if (hashTagHelper.b != null) {
            throw new RuntimeException("TextView is not null. You need to create a unique HashTagHelper for every TextView");
        }
        hashTagHelper.b = descTextView;
        descTextView.addTextChangedListener(hashTagHelper.e);
        TextView helperTextView = hashTagHelper.b;
        helperTextView.setText(helperTextView.getText(), TextView.BufferType.SPANNABLE);
        if (hashTagHelper.d != null) {
            hashTagHelper.b.setMovementMethod(LinkMovementMethod.getInstance());
            hashTagHelper.b.setHighlightColor(0);
        }
        hashTagHelper.a(hashTagHelper.b.getText());



        // cache next item
        if ((position + 1) < videos.size())
            videoCache.b(videos.get(position + 1).videoUrl);

        // precache next item in background thread
        if ((position + 1) < videos.size()) {
            boolean isCached = videoCache.c(videos.get(position + 1).videoUrl);
            DebugUtils.log("video1=" + videos.get(position + 1).videoUrl + " cached=" + isCached);
            String proxyUrl1 = videoCache.b(videos.get(position + 1).videoUrl);
            // Only uncached items start a background warm-up.
            if (!isCached)
                new PrecacheTask(proxyUrl1).execute();
        }



        // Fetches more when fewer than four items remain after this one, e.g. position 7 of 10
        // gives 11 > 10.
        if (loadMore && (position + 4) > videos.size()) {
            load();
        }


        // An ad shows on every eighth item, including the first, and only if one has loaded; then
        // the next one is loaded.
        if(position%8==0&&adHelper.isLoaded()) {

            // interstitial ad
            adHelper.show();
            adHelper.load(AppConfig.fbPlacementTwo, AppConfig.admobBannerUnit,true,new NoOpUpdateCallback(VideoFragment.this));

        }

    }

    public android.view.View.OnTouchListener touchListener = new android.view.View.OnTouchListener() {
        @Override
        public boolean onTouch(android.view.View v, android.view.MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    };

    private void load() {

        // start is the last index, so it is -1 for an empty list.
        int start = videos.size() - 1;
        int limit = 5;


        // loadingLatest is never set in this file, so this guard does not stop repeated loads
        // while one is in flight.
        if (!loadingLatest) {
            String url = null;


        Log.d("Latest", "start=" + start + " limit=" + limit);


            if (following) {

                url = app.getBaseUrl() + "api/following_videos.php";
            } else {

                url = app.getBaseUrl() + "api/latest.php";

            }


            //invalidate cache
            app.getRequestQueue().getCache().invalidate(url, true);

            LatestVideosRequest req = new LatestVideosRequest(VideoFragment.this, Request.Method.POST, url, new VideoListListener(VideoFragment.this, limit), new ErrorLogListener2(VideoFragment.this), start, limit);
            app.addToRequestQueue(req);
            // 18 s timeout with one retry and no backoff growth. It is set after the request is
            // queued.
            req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                    18000,
                    1,
                    1.0f));

        }

    }



    public boolean loadingLatest=false;





    @Override
    public void B() {

        // The player is freed when the view goes away, so no player outlives its PlayerView.
        releasePlayer();
        F = true;
    }

    @Override
    public void E() {
        F = true;

        // pause
        if(player!=null) {
            // Remembers whether a video was playing, so resume restarts only one that was playing.
            wasPlaying = player.t();
            player.a(false);
        }
    }

    @Override
    public void F() {
        F = true;

        // resume
        if(player!=null&&wasPlaying)
            player.a(true);
        else if(player!=null)
            player.a(false);

    }

    /**
     * Removes this fragment as a listener, drops audio focus, releases the player and its surface
     * and source. Does nothing when there is no player, but the player field is not nulled
     * afterwards.
     */
    public void releasePlayer() {
        if (player != null) {
            player.d();
            player.c_4.h.remove(VideoFragment.this);
            c.f.b.b.j0.j audioFocusManager = player.n;
            if (audioFocusManager.a != null) {
                audioFocusManager.a(true);
            }
            c.f.b.b.l exoPlayer = player.c_4;
            Log.i("ExoPlayerImpl", "Release " + Integer.toHexString(System.identityHashCode(exoPlayer)) + " ["
                    + "ExoPlayerLib/2.9.3" + "] [" + c.f.b.b.u0.c0.e + "] [" + c.f.b.b.n.a() + "]");
            exoPlayer.f.h();
            exoPlayer.e.removeCallbacksAndMessages(null);
            player.c();
            Surface surface = player.q;
            if (surface != null) {
                if (player.r) {
                    surface.release();
                }
                player.q = null;
            }
            c.f.b.b.p0.q mediaSource = player.A;
            if (mediaSource != null) {
                mediaSource.a(player.m);
                player.A = null;
            }
            player.l.a(player.m);
            player.B = Collections.emptyList();
        }
    }



    @Override
    public void c(int playbackState) {


    }

    @Override
    public void a(c.f.b.b.h0 timeline, Object manifest, int reason) {

    }

    @Override
    public void a(c.f.b.b.p0.y trackGroups, c.f.b.b.r0.g_2 trackSelections) {

    }

    @Override
    public void a(boolean isLoading) {

    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {



        // State 2 is buffering and state 3 is ready; other states leave the spinner as it was.
        if (playbackState == 2) {
            // When the player is buffering (loading) the media.


            views.bufferProgress.setVisibility(android.view.View.VISIBLE);

        }else if(playbackState == 3){
            // When the player has loaded the media and is ready to start or resume playing.

            views.bufferProgress.setVisibility(android.view.View.GONE);

        }


    }

    @Override
    public void a(c.f.b.b.x playbackParameters) {

    }

    @Override
    public void b() {

    }

    @Override
    public void b(int repeatMode) {

    }

    @Override
    public void b(boolean shuffleModeEnabled) {

    }

    @Override
    public void a(c.f.b.b.j error) {

    }

    public int minBufferMs = 2000;
    public int maxBufferMs = 5000;
    public int bufferForPlaybackMs = 1000;
    public int bufferForPlaybackAfterRebufferMs = 2000;



    /**
     * Warms the cache by reading up to about 1,000,000 bytes through the proxy; the data read is
     * thrown away.
     */
    public class PrecacheTask extends android.os.AsyncTask {

        public String url;

        public PrecacheTask(String url) {
            this.url = url;
            DebugUtils.log("url=" + url);
        }

        @Override
        public Object doInBackground(Object[] voids) {


            try {

                // using proxyserver
                videoCache.a(new PrecacheListener(this), url);

                URL url = new URL(this.url);
                java.net.HttpURLConnection c = (java.net.HttpURLConnection) url.
                        openConnection();
                c.setRequestProperty("Range", "bytes=0-1000000");

                // Reads only when the server answers with 206 Partial Content; other codes just
                // disconnect.
                if (c.getResponseCode() == 206) {
                    DebugUtils.log("partial data");
                    java.io.InputStream fi = c.getInputStream();
                    byte[] buffer = new byte[1024];

                    int read = 0, size = 0;
                    while ((read = fi.read(buffer)) != -1) {
                        // Stops once the running total passes 1,000,000 bytes, because a read can
                        // overshoot the requested range.
                        if ((size += read) > 1000000)
                            break;
                    }
                }

                c.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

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
            Log.i("TAG", "onSingleTapConfirmed: ");

            // pause if playing, start if paused
            player.a(!player.t());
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
            // The computed direction is never used; this handler only consumes the fling.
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
            Log.i("TAG", "onLongPress: ");

        }
    };






}
