/* Stand-in for ExoPlayer 2.9's DefaultDataSource (not served here): a plain reader, http(s) through
 * HttpURLConnection, file and content uris through the ContentResolver; see README. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads one whole resource, http and https through HttpURLConnection and every other scheme
 * through the ContentResolver. Unlike ExoPlayer, open returns -1 for non-http uris even when the
 * length is known. With redirects disallowed it follows none, where ExoPlayer still follows
 * same-protocol ones.
 */
public final class DefaultDataSource implements DataSource {
    private final Context context;
    private final String userAgent;
    private final boolean allowCrossProtocolRedirects;
    private Uri uri;
    private HttpURLConnection connection;
    private InputStream input;

    public DefaultDataSource(Context context, String userAgent, boolean allowCrossProtocolRedirects) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection c = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection = c;
            c.setRequestProperty("User-Agent", userAgent);
            c.setInstanceFollowRedirects(allowCrossProtocolRedirects);
            int code = c.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("Response code: " + code + " for " + uri);
            }
            input = c.getInputStream();
            return c.getContentLengthLong();
        }
        input = context.getContentResolver().openInputStream(uri);
        if (input == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return input.read(buffer, offset, readLength);
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        try {
            if (input != null) {
                input.close();
            }
        } finally {
            input = null;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }
}
