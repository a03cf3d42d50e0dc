/*
 * Initializes both ad SDKs in one call, passing the AdMob app id from AppConfig and the given
 * context to each.
 */
package app.feed;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

/**
 * Starts both ad networks once, from App.onCreate.
 */
public class AdInitializer {

    public static void init(Context context) {
        MobileAds.initialize(context, AppConfig.admobAppId);
        AudienceNetworkAds.initialize(context);
    }
}
