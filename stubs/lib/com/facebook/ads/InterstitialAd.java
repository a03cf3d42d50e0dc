/* Stand-in for Audience Network's InterstitialAd (its ad server is out of reach here): loads through
 * the main looper, show() opens a plain full-screen box with the word "Ad" (a Dialog; tap or back
 * closes it) and reports onInterstitialDisplayed / onInterstitialDismissed. With AdSettings.noFill
 * set a load reports onError(ad, AdError.NO_FILL); see README. */
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class InterstitialAd implements Ad {

    private final Context context;
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !AdSettings.noFill;
                if (adListener == null) return;
                if (loaded) adListener.onAdLoaded(InterstitialAd.this);
                else adListener.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * The real show() starts its own activity, while this one opens a Dialog on the given context,
     * which must be able to host a window.
     */
    public boolean show() {
        if (!loaded) return false;
        loaded = false; // an interstitial shows once
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView box = new TextView(context);
        box.setText("Ad");
        box.setTextSize(32);
        box.setTextColor(Color.WHITE);
        box.setBackgroundColor(0xFF455A64);
        box.setGravity(Gravity.CENTER);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(box);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (adListener != null) adListener.onInterstitialDisplayed(InterstitialAd.this);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (adListener != null) adListener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        dialog.show();
        return true;
    }
}
