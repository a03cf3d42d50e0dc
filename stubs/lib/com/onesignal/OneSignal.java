/* Stand-in for OneSignal (its push server is out of reach here): plain; init() only records the
 * application context; see README. */
package com.onesignal;

import android.content.Context;

public class OneSignal {

    private static Context appContext;

    public enum OSInFocusDisplayOption { Notification }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Ignores the option; OneSignal's builder stores it.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
            appContext = context.getApplicationContext();
        }
    }
}
