/*
 * Limit policy that accepts a file only while the given entry count stays at or below a positive
 * maximum; the file and size arguments are ignored.
 */
package app.cache.limit;

import java.io.File;

public class CountLimitPolicy extends LimitPolicy {
    public final int maxCount;

    public CountLimitPolicy(int maxCount) {
        // A zero or negative maximum is rejected, so accept never compares against a non-positive
        // limit.
        if (maxCount > 0) {
            this.maxCount = maxCount;
            return;
        }
        throw new IllegalArgumentException("Max count must be positive number!");
    }

    @Override
    public boolean accept(File file, long size, int count) {
        return count <= this.maxCount;
    }
}
