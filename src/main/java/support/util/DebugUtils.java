package support.util;

import android.util.Log;

/**
 * Debug logging.
 */
public class DebugUtils {

    public static void log(String message) {
        Log.d("debug", message);
    }

    /**
     * Logs the method that called this one.
     */
    public static void trace() {
        // Index 1 skips this method's own frame, so the caller's frame is logged.
        log(new Throwable().getStackTrace()[1].toString());
    }
}
