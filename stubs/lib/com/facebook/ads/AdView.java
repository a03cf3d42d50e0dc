/* Stand-in for Audience Network's AdView (its ad server is out of reach here): once loaded, a plain
 * full-width box with the word "Ad" (white on blue-grey); results reach the AdListener through the
 * main looper. With AdSettings.noFill set a load reports onError(ad, AdError.NO_FILL); see README. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {

    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        // Always fills with a local box unless noFill is set; the real AdView requests an ad for
        // placementId over the network.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                if (AdSettings.noFill) {
                    if (adListener != null) adListener.onError(AdView.this, AdError.NO_FILL);
                    return;
                }
                TextView box = new TextView(getContext());
                box.setText("Ad");
                box.setTextSize(18);
                box.setTextColor(Color.WHITE);
                box.setBackgroundColor(0xFF455A64);
                box.setGravity(Gravity.CENTER);
                int height = (int) (adSize.height * getResources().getDisplayMetrics().density);
                addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, height));
                if (adListener != null) adListener.onAdLoaded(AdView.this);
            }
        });
    }
}
