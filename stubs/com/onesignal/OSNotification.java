/** Stand-in for OneSignal's OSNotification (not the real SDK). */
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
