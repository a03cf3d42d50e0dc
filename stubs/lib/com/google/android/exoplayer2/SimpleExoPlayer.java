/* Stand-in for ExoPlayer 2.9's SimpleExoPlayer (not served here): a plain player that renders nothing.
 * prepare reports STATE_BUFFERING, reads the source through on a background thread, then reports
 * STATE_READY (or onPlayerError and STATE_IDLE); it keeps play-when-ready and the repeat mode.
 * Listeners are called on the looper of the thread that made the player; see README. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays and renders nothing, unlike the real player: it never reaches STATE_ENDED, play-when-ready
 * starts no playback, and the repeat mode is only stored and reported.
 */
public class SimpleExoPlayer implements ExoPlayer {
    private final Handler handler;
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private int playbackState = STATE_IDLE;
    private MediaSource mediaSource;
    private MediaSource.SourceInfoRefreshListener sourceListener;

    protected SimpleExoPlayer(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector,
            LoadControl loadControl) {
        // The renderers factory, track selector and load control are ignored here, whereas the
        // real player builds its renderers and buffering from them.
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void prepare(MediaSource source) {
        releaseSource();
        mediaSource = source;
        MediaSource.SourceInfoRefreshListener refreshListener = (s, timeline, manifest) -> handler.post(() -> {
            if (mediaSource == s) {
                for (Player.EventListener l : listeners) l.onTimelineChanged(timeline, manifest, TIMELINE_CHANGE_REASON_PREPARED);
            }
        });
        sourceListener = refreshListener;
        setPlaybackState(STATE_BUFFERING);
        // Unlike the real player, STATE_READY comes only after this new thread has read the whole
        // source, and each prepare starts its own thread.
        Thread thread = new Thread(() -> {
            source.prepareSource(this, true, refreshListener);
            ExoPlaybackException error = null;
            try {
                source.maybeThrowSourceInfoRefreshError();
            } catch (IOException e) {
                error = ExoPlaybackException.createForSource(e);
            }
            ExoPlaybackException result = error;
            handler.post(() -> {
                if (mediaSource != source) return; // released or replaced meanwhile
                if (result == null) {
                    setPlaybackState(STATE_READY);
                } else {
                    for (Player.EventListener l : listeners) l.onPlayerError(result);
                    setPlaybackState(STATE_IDLE);
                }
            });
        }, "ExoPlayer:Playback");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            for (Player.EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode != repeatMode) {
            this.repeatMode = repeatMode;
            for (Player.EventListener l : listeners) l.onRepeatModeChanged(repeatMode);
        }
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void release() {
        releaseSource();
        playbackState = STATE_IDLE;
    }

    private void releaseSource() {
        if (mediaSource != null) {
            mediaSource.releaseSource(sourceListener);
            mediaSource = null;
            sourceListener = null;
        }
    }

    private void setPlaybackState(int state) {
        if (playbackState != state) {
            playbackState = state;
            for (Player.EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
