/* Stand-in for Audience Network's InterstitialAdListener (its ad server is out of reach here); see README. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
