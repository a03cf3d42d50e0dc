/*
 * Loads Facebook Audience Network and Google AdMob ads into caller-supplied RelativeLayouts, and
 * switches to the other network when a load fails. Banners start on a randomly chosen network
 * through showBanner, which sets the shared fallbackPending flag and stores both placement ids so
 * a failure handler can switch networks once. Interstitials try Facebook first, throttled by a
 * counter in the app's SharedPreferences, and on a Facebook error retry through AdMob with the
 * unit kept in pendingUnit. The AdCallback stored by the latest loadInterstitial gets the result,
 * and showInterstitial then displays whichever ad loaded.
 */
package app.feed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jaltenor.ht.tik.App;
import com.jaltenor.ht.tik.DownloadActivity;

import java.util.Random;

public class AdManager {

    //instance of app
    public App app;
    public Context context;
    public InterstitialAd interstitialAd;
    public com.google.android.gms.ads.InterstitialAd adMobInterstitial;

    /**
     * App.instance must already be set when this runs, because its preferences are read at once
     * into the final prefs field that holds the interstitial counter.
     */
    public AdManager(Context context){
        this.context = context;
        this.app = App.instance;
        prefs = app.preferences;
    }

    public final void showAdMobBanner(final RelativeLayout layout, String id, final boolean isShort) {
        final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        // SMART_BANNER sizes itself to the screen width, so isShort does not change the AdMob
        // size; it is only passed on to the Facebook fallback.
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId(id);
        com.google.android.gms.ads.AdRequest.Builder adRequest =
                new com.google.android.gms.ads.AdRequest.Builder();
        adRequest.addTestDevice(AppConfig.admobTestDevice);
        adView.loadAd(adRequest.build());
        adView.setAdListener(new com.google.android.gms.ads.AdListener(){
            public void onAdLoaded() {
                // Clearing first keeps a single ad in the container when the same layout is reused
                // for another load.
                layout.removeAllViews();
                layout.setVisibility(View.VISIBLE);
                layout.addView(adView);
            }
            public void onAdFailedToLoad(int errorCode) {
                Log.d("ad", "admob banner fail");
                layout.setVisibility(View.GONE);
                // The flag is cleared after this one switch, so a failure of the Facebook banner
                // does not send control back here. The placement comes from the last showBanner
                // call, not from id.
                if (fallbackPending) showFacebookBanner(layout, facebookPlacement, isShort);
                fallbackPending = false;
            }
        });
    }

    public final void showFacebookBanner(final RelativeLayout layout, String id, final boolean isShort) {
        AdSettings.addTestDevice(AppConfig.facebookTestDevice);
        AdSize adSize = AdSize.BANNER_HEIGHT_50;
        // Short banners are 50 dp high, others 90 dp.
        if (!isShort) adSize = AdSize.BANNER_HEIGHT_90;
        final AdView adView = new AdView(context, id, adSize);
        adView.loadAd();
        adView.setAdListener(new com.facebook.ads.AdListener(){
            @Override
            public void onAdLoaded(Ad ad) {
                layout.removeAllViews();
                layout.setVisibility(View.VISIBLE);
                layout.addView(adView);
            }
            @Override
            public void onAdClicked(Ad ad) {

            }
            @Override
            public void onError(Ad ad, AdError error) {
                Log.d("ad", "facebook banner fail");
                layout.setVisibility(View.GONE);
                // Mirror of the AdMob handler: one switch to AdMob with the stored placement, then
                // the flag is dropped.
                if (fallbackPending) showAdMobBanner(layout, adMobPlacement, isShort);
                fallbackPending = false;
            }
            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    /**
     * This method does not set fallbackPending or facebookPlacement, and in this class only
     * showBanner assigns them, so the caller must set both beforehand for the Facebook fallback to
     * be used.
     */
    public final void showAdMobRectangle(final RelativeLayout layout, String id) {
        final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(id);
        com.google.android.gms.ads.AdRequest.Builder adRequest =
                new com.google.android.gms.ads.AdRequest.Builder();
        adRequest.addTestDevice(AppConfig.admobTestDevice);
        adView.loadAd(adRequest.build());
        adView.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override
            public void onAdLoaded() {
                layout.removeAllViews();
                layout.setVisibility(View.VISIBLE);
                layout.addView(adView);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("ad", "admob banner fail");
                layout.setVisibility(View.GONE);
                // With the flag set it tries the Facebook rectangle; otherwise it stops trying
                // rectangles and asks the download target's own manager for a regular banner.
                if (fallbackPending) showFacebookRectangle(layout, facebookPlacement);
                else {
                    // target must be a DownloadActivity.DownloadTarget at this point; any other
                    // AdTarget fails the cast.
                    DownloadActivity.DownloadTarget downloadTarget = (DownloadActivity.DownloadTarget) target;
                    // showBanner sets fallbackPending again on that manager, so the banner gets
                    // its own single fallback; false selects the 90 dp Facebook size.
                    downloadTarget.manager.showBanner(downloadTarget.container, AppConfig.fbPlacementThree, AppConfig.admobBannerUnit,false);
                }
                fallbackPending = false;
            }
        });
    }

    public final void showFacebookRectangle(final RelativeLayout layout, String id) {
        AdSettings.addTestDevice(AppConfig.facebookTestDevice);
        AdSize adSize = AdSize.RECTANGLE_HEIGHT_250;
        final AdView adView = new AdView(context, id, adSize);
        adView.loadAd();
        adView.setAdListener(new com.facebook.ads.AdListener(){
            @Override
            public void onAdLoaded(Ad ad) {
                layout.removeAllViews();
                layout.setVisibility(View.VISIBLE);
                layout.addView(adView);
            }
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onError(Ad ad, AdError error) {
                // The flag is left set here, so a chain can run: Facebook fails with the flag set,
                // the AdMob rectangle fails and, still seeing the flag set, retries Facebook once
                // and clears it; a second Facebook failure then ends on the download target's
                // banner.
                if (fallbackPending) showAdMobRectangle(layout, adMobPlacement);
                else {
                    DownloadActivity.DownloadTarget downloadTarget = (DownloadActivity.DownloadTarget) target;
                    downloadTarget.manager.showBanner(downloadTarget.container, AppConfig.fbPlacementThree, AppConfig.admobBannerUnit,false);
                }
                Log.d("adv", "rect fail");
            }
            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    /**
     * Assigned in the constructor from App's preferences; holds the count1 interstitial counter.
     */
    public final SharedPreferences prefs;
    /**
     * Replaced by each loadInterstitial call; the Facebook and AdMob interstitial listeners both
     * report to whatever is stored here when they fire.
     */
    public AdCallback callback;
    public AdTarget target;
    public String pendingUnit, facebookPlacement, adMobPlacement;
    /**
     * When true, the next banner or rectangle failure may switch networks once. showBanner sets
     * it; the banner handlers and the AdMob rectangle handler clear it.
     */
    public boolean fallbackPending;

    public void loadInterstitial(String fbUnit, String admobUnit, boolean explicitLoad, AdCallback callback) {
        //unless explicitLoad is set, only every n-th call loads an interstitial; the callback reports the result
        this.callback = callback;
        if (!explicitLoad) {
            // Trace with an interval of 3 and nothing stored: count 1 fails and stores 2, count 2
            // fails and stores 3, count 3 loads and resets to 1. An interval of 0 makes the modulo
            // throw ArithmeticException.
            int count = prefs.getInt("count1", 1);
            if (count % AppConfig.interstitialInterval != 0) {
                // Reported before returning, so the caller gets a result even when no ad is
                // requested.
                callback.onAdFailed();
                prefs.edit().putInt("count1", ++count).commit();
                return;
            }
            prefs.edit().putInt("count1", 1).commit();
        }
        // Kept for the Facebook error handler, which loads the AdMob interstitial with this unit.
        pendingUnit = admobUnit;
        //the InterstitialAd is the facebook object
        interstitialAd = new InterstitialAd(context, fbUnit);
        interstitialAd.setAdListener(adListener);
        AdSettings.addTestDevice(AppConfig.facebookTestDevice);
        interstitialAd.loadAd();
    }

    public boolean showInterstitial(){
        // Facebook takes precedence when both are loaded; false tells the caller that nothing was
        // shown.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            //show the facebook interstitial
            interstitialAd.show();
            return true;
        }else if(adMobInterstitial != null && adMobInterstitial.isLoaded()){
            //show the admob interstitial
            adMobInterstitial.show();
            return true;
        }
        return false;
    }

    public boolean isInterstitialLoaded() {
        return (interstitialAd != null && interstitialAd.isAdLoaded())
                || (adMobInterstitial != null && adMobInterstitial.isLoaded());
    }

    /**
     * Creates a new AdMob interstitial on each call, replacing the earlier one; its result goes to
     * the callback field as it stands when the event fires.
     */
    public final void loadAdMobInterstitial(String id){
        //if facebook is not loading try the admob ad network
        com.google.android.gms.ads.AdRequest.Builder adMobRequest =
                new com.google.android.gms.ads.AdRequest.Builder();
        adMobRequest.addTestDevice(AppConfig.admobTestDevice);
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        adMobInterstitial.setAdUnitId(id);
        adMobInterstitial.loadAd(adMobRequest.build());
        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener(){
            public void onAdLoaded() {
                callback.onAdLoaded();
            }
            public void onAdFailedToLoad(int errorCode) {
                callback.onAdFailed();
            }
        });
    }

    //Facebook interstitial listener
    public InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Interstitial dismissed callback
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // A Facebook error is not passed to the callback; the AdMob outcome becomes the result
            // reported for this load.
            loadAdMobInterstitial(pendingUnit);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            callback.onAdLoaded();
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    };

    public void showBanner(RelativeLayout layout, String facebookId, String adMobId, boolean isShort){
        // Set before the first load so this banner gets at most one retry on the other network,
        // and the ids are saved for the failure handlers.
        fallbackPending = true;
        facebookPlacement = facebookId;
        adMobPlacement = adMobId;
        //randomly show facebook or admob banner
        Random random = new Random();
        // Each call makes a new 50/50 choice between the two networks.
        boolean showFacebook = random.nextBoolean();
        if (showFacebook) showFacebookBanner(layout, facebookId, isShort);
        else showAdMobBanner(layout, adMobId, isShort);
    }

    /**
     * Declares no methods; the rectangle failure handlers cast the target to
     * DownloadActivity.DownloadTarget to reach its manager and container.
     */
    public interface AdTarget {
    }

    /**
     * A load ends in onAdFailed when the counter skips it or AdMob fails after Facebook, and in
     * onAdLoaded when either network loads.
     */
    public interface AdCallback {
        void onAdFailed();
        void onAdLoaded();
    }
}
