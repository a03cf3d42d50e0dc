/* Stand-in for AdMob's MobileAds (play-services-ads, not served here): plain, see README.
 * Stand-in-only switch: set MobileAds.noFill = true and every AdMob load (AdView, InterstitialAd)
 * reports onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) instead of loading the placeholder. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Stand-in only: when true, AdMob loads answer "no fill". */
    public static boolean noFill;

    public static void initialize(Context context, String applicationCode) {
        // nothing to start: the stand-in has no ad server
    }
}
