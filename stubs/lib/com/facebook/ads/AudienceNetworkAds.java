/* Stand-in for Audience Network's AudienceNetworkAds (its ad server is out of reach here); see README. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
        // nothing to start: the stand-in has no ad server
    }
}
