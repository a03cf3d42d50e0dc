/*
 * Holds the share sheet's views as final fields: the root, the banner container, the close image,
 * the main layout and a text button for each share or action target. It does no lookup of its own,
 * so whoever builds it passes each view already found, in the constructor's order.
 */
package app.feed.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of activity_download (the share sheet); DownloadActivity looks them up and builds this.
 */
public final class DownloadBinding {
    public final RelativeLayout rootView;
    public final RelativeLayout bannerContainer;
    public final TextView copyLink;
    public final ImageView cross1;
    public final TextView download;
    public final TextView facebook;
    public final TextView instagram;
    public final TextView livePhoto;
    public final LinearLayout mainLayout;
    public final TextView messenger;
    public final TextView more;
    public final TextView report;
    public final TextView tiktok;
    public final TextView whatsapp;

    /**
     * The arguments are positional and many share the TextView type, so swapping two in a call
     * still compiles and binds the wrong view; a null is stored as given.
     */
    public DownloadBinding(RelativeLayout rootView, RelativeLayout bannerContainer, TextView copyLink, ImageView cross1,
                           TextView download, TextView facebook, TextView instagram, TextView livePhoto,
                           LinearLayout mainLayout, TextView messenger, TextView more, TextView report,
                           TextView tiktok, TextView whatsapp) {
        this.rootView = rootView;
        this.bannerContainer = bannerContainer;
        this.copyLink = copyLink;
        this.cross1 = cross1;
        this.download = download;
        this.facebook = facebook;
        this.instagram = instagram;
        this.livePhoto = livePhoto;
        this.mainLayout = mainLayout;
        this.messenger = messenger;
        this.more = more;
        this.report = report;
        this.tiktok = tiktok;
        this.whatsapp = whatsapp;
    }
}
