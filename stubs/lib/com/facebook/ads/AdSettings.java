/* Stand-in for Audience Network's AdSettings (its ad server is out of reach here); see README.
 * Stand-in-only switch: set AdSettings.noFill = true and every Facebook load (AdView,
 * InterstitialAd) reports onError(ad, AdError.NO_FILL) instead of loading the placeholder. */
package com.facebook.ads;

public class AdSettings {

    /** Stand-in only: when true, Facebook loads answer "no fill". */
    public static boolean noFill;

    public static void addTestDevice(String deviceIdHash) {
        // test devices only matter to the real ad server
    }
}
