/* Stand-in for ExoPlayer 2.9's ExtractorMediaSource (not served here): a plain source that opens its
 * uri and reads it through (the bytes are not decoded); a read error is kept for
 * maybeThrowSourceInfoRefreshError; see README. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {
    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory);
        }
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private volatile DataSource dataSource;
    private volatile boolean released;
    private IOException error;

    private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * The real source reports a one-window timeline at once and loads its media later; this one
     * blocks its caller until the stream has been read through, then reports Timeline.EMPTY with a
     * null manifest, and only when there was no error and no release.
     */
    @Override
    public void prepareSource(ExoPlayer player, boolean isTopLevelSource, SourceInfoRefreshListener listener) {
        DataSource source = dataSourceFactory.createDataSource();
        dataSource = source;
        try {
            source.open(new DataSpec(uri));
            byte[] buffer = new byte[16 * 1024];
            while (!released && source.read(buffer, 0, buffer.length) != -1) {
                // read through; the stand-in does not decode
            }
        } catch (IOException e) {
            if (!released) {
                error = e;
            }
        } finally {
            closeQuietly(source);
        }
        if (error == null && !released) {
            listener.onSourceInfoRefreshed(this, Timeline.EMPTY, null);
        }
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        if (error != null) {
            throw error;
        }
    }

    @Override
    public void releaseSource(SourceInfoRefreshListener listener) {
        released = true;
        DataSource source = dataSource;
        if (source != null) {
            closeQuietly(source);
        }
    }

    private static void closeQuietly(DataSource source) {
        try {
            source.close();
        } catch (IOException | RuntimeException ignored) {
        }
    }
}
