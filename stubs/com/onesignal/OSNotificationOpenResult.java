/** Stand-in for OneSignal's OSNotificationOpenResult (not the real SDK). */
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OSNotificationOpenResult {
    public OSNotification notification;

    /**
     * Writes only the launch URL here, whereas OneSignal's stringify serialises the whole result,
     * action included.
     */
    public String stringify() {
        try {
            JSONObject payload = new JSONObject().put("launchURL", notification.payload.launchURL);
            return new JSONObject().put("notification", new JSONObject().put("payload", payload)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
