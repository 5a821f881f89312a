/** Stand-in for OneSignal's OSNotificationPayload (not the real SDK). */
package com.onesignal;

public class OSNotificationPayload {
    public String launchURL;
}
