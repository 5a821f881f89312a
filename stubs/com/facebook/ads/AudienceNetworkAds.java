/** Stand-in for Audience Network's AudienceNetworkAds (not the real SDK): loads answer later on the main looper; a placement id like 1_2 fills, others fail. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }

    static boolean fills(String placementId) {
        return placementId != null && placementId.matches("\\d+_\\d+");
    }

    /**
     * Answers a load of ad: filled, or failed as an invalid request.
     */
    static void answer(Ad ad, boolean filled, AdListener listener) {
        if (filled) {
            listener.onAdLoaded(ad);
        } else {
            listener.onError(ad, new AdError(AdError.INVALID_REQUEST_ERROR_CODE, "Invalid placement id"));
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
