/* Stand-in for Audience Network's Ad (not reachable here: its ad server is out of reach); see README. */
package com.facebook.ads;

/**
 * The library's Ad also declares destroy and getPlacementId; this one has loadAd only.
 */
public interface Ad {

    void loadAd();
}
