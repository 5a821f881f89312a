/** Stand-in for OneSignal (not the real SDK): no push server here; whoever opens a notification calls the handler. */
package com.onesignal;

import android.content.Context;

public class OneSignal {
    private static NotificationOpenedHandler sNotificationOpenedHandler;

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    /**
     * The context and all options except the open handler are ignored here, whereas OneSignal also
     * registers the device for push on init.
     */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        private NotificationOpenedHandler mNotificationOpenedHandler;

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public Builder filterOtherGCMReceivers(boolean set) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            mNotificationOpenedHandler = handler;
            return this;
        }

        public void init() {
            sNotificationOpenedHandler = mNotificationOpenedHandler;
        }
    }
}
