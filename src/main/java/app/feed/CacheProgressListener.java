package app.feed;

import java.io.File;
import support.util.DebugUtils;

/**
 * Logs how much of a URL is cached; the precache task is not kept.
 */
public class CacheProgressListener implements c.d.a.b_2 {

    public CacheProgressListener(VideoFragment.PrecacheTask precacheTask) {
    }

    @Override
    public void a(File file, String url, int percentsAvailable) {
        DebugUtils.log("url="+url+" cached percentage="+percentsAvailable);
    }
}
