/* Stand-in for AdMob's AdRequest (play-services-ads, not served here): plain, see README. */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            // test devices only matter to the real ad server
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
