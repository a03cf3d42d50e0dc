package app.ads;

import android.content.Context;
import android.util.Base64;
import android.view.View;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.nio.charset.StandardCharsets;

import app.feed.AppConfig;

/**
 * Makes the ad entries of the video lists, and encodes video ids for share links.
 */
public class AdFactory {

    /**
     * An AdMob entry is an AdMob view tagged "-1", which the list replaces with a loaded AdMob
     * banner; otherwise a Facebook banner is loaded, 50 or 90 high.
     */
    public static View createAd(Context context, boolean admob, boolean isShort) {
        // An AdMob entry is only an empty placeholder view. Nothing is loaded here for it, unlike
        // the Facebook banner below.
        if (admob) {
            View view = new com.google.android.gms.ads.AdView(context);
            view.setTag("-1");
            return view;
        }
        // Both heights use the same third placement; only the size differs.
        AdView adView = new AdView(context, AppConfig.fbPlacementThree,
                isShort ? AdSize.BANNER_HEIGHT_50 : AdSize.BANNER_HEIGHT_90);
        // Loading starts as soon as the view is made, before it is shown in any list.
        adView.loadAd();
        return adView;
    }

    /**
     * The id as it appears in a share link.
     */
    public static String encode(String id) {
        // Uses the URL-safe alphabet with no padding or line breaks, so "ab" becomes "YWI" rather
        // than "YWI=".
        return Base64.encodeToString(id.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * The video id of a share link's id.
     */
    public static String decode(String encoded) {
        // Malformed input makes Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(encoded, Base64.URL_SAFE), StandardCharsets.UTF_8);
    }
}
