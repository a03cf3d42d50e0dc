/* Stand-in for AdMob's AdView (play-services-ads, not served here): once loaded, a plain box with
 * the word "Ad" (white on blue-grey); results reach the AdListener through the main looper.
 * With MobileAds.noFill set a load fails with AdRequest.ERROR_CODE_NO_FILL; see README. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Loads a placeholder on the main thread and sizes it from the AdSize in dp: full width when the
 * width is negative, 50 dp high when the height is negative. The ad unit id is stored but never
 * read, so loadAd runs without one, where AdMob throws.
 */
public class AdView extends RelativeLayout {

    private AdSize adSize = AdSize.SMART_BANNER;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                if (MobileAds.noFill) {
                    if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    return;
                }
                float density = getResources().getDisplayMetrics().density;
                TextView box = new TextView(getContext());
                box.setText("Ad");
                box.setTextSize(18);
                box.setTextColor(Color.WHITE);
                box.setBackgroundColor(0xFF455A64);
                box.setGravity(Gravity.CENTER);
                int width = adSize.width < 0 ? LayoutParams.MATCH_PARENT : (int) (adSize.width * density);
                int height = (int) ((adSize.height < 0 ? 50 : adSize.height) * density);
                LayoutParams params = new LayoutParams(width, height);
                params.addRule(CENTER_HORIZONTAL);
                addView(box, params);
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }
}
