package app.cache.limit;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Limit for the files of a cache folder. trim walks the files from the newest to the oldest with a
 * running total size and count, and deletes each file the policy does not accept.
 */
public abstract class LimitPolicy {
    public abstract boolean accept(File file, long size, int count);

    public void trim(List<File> files) {
        File[] sorted = files.toArray(new File[0]);
        // Sorted newest first, so the oldest files are the ones that go past the limit and are
        // deleted.
        Arrays.sort(sorted, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        long size = 0;
        int count = 0;
        for (File file : sorted) {
            long length = file.length();
            size += length;
            count++;
            // The totals drop only when delete succeeds. A file that cannot be deleted still
            // counts toward every later file.
            if (!accept(file, size, count) && file.delete()) {
                size -= length;
                count--;
            }
        }
    }
}
