/*
 * Limit policy that accepts a file only while the given total size stays at or below a positive
 * maximum, ignoring the file and count.
 */
package app.cache.limit;

import java.io.File;

public class SizeLimitPolicy extends LimitPolicy {
    public final long maxSize;

    public SizeLimitPolicy(long maxSize) {
        if (maxSize > 0) {
            this.maxSize = maxSize;
            return;
        }
        throw new IllegalArgumentException("Max size must be positive number!");
    }

    @Override
    public boolean accept(File file, long size, int count) {
        return size <= this.maxSize;
    }
}
