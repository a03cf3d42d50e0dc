/* Stand-in for ExoPlayer 2.9's DataSource (not served here): plain; see README. */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {
    interface Factory {
        DataSource createDataSource();
    }

    /** Returns the length in bytes, or -1 (C.LENGTH_UNSET) when unknown. */
    long open(DataSpec dataSpec) throws IOException;

    /** Returns the bytes read, or -1 (C.RESULT_END_OF_INPUT) at the end. */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    Uri getUri();

    void close() throws IOException;
}
