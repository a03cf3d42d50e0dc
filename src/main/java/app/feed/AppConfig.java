package app.feed;

import java.util.ArrayList;

import app.feed.model.VideoItem;

/**
 * App-wide constants: ad ids, test devices, paging and ad spacing, and the video list the player
 * screen reads.
 */
public class AppConfig {

    // The ad networks are stand-ins here (see README), so these ids are plain placeholders.
    public static final String admobAppId = "ca-app-pub-0000000000000000~0000000000";
    public static final String admobInterstitialUnit = "ca-app-pub-0000000000000000/0000000001";
    public static final String admobBannerUnit = "ca-app-pub-0000000000000000/0000000002";
    /**
     * AdFactory's list banners use the third placement.
     */
    public static final String fbPlacementOne = "000000000000000_000000000000001";
    public static final String fbPlacementTwo = "000000000000000_000000000000002";
    public static final String fbPlacementThree = "000000000000000_000000000000003";
    /**
     * AdMob test device id.
     */
    public static final String admobTestDevice = "TEST_DEVICE_ID";
    /**
     * The Audience Network counterpart of admobTestDevice.
     */
    public static final String facebookTestDevice = "TEST_DEVICE_HASH";

    /**
     * Page size of every list request.
     */
    public static final int pageSize = 20;
    /**
     * An interstitial is shown on every third request.
     */
    public static final int interstitialInterval = 3;
    /**
     * Sent as the upper id bound before any id is known; larger than any real id.
     */
    public static final int noExpiry = Integer.MAX_VALUE;

    /**
     * The videos handed to the player screen.
     */
    public static final ArrayList<VideoItem> items = new ArrayList<>();
}
