/** Stand-in for Audience Network's InterstitialAd (not the real SDK): fills with a blank ad. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String mPlacementId;
    private InterstitialAdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    /**
     * A destroyed ad is not answered.
     */
    public void loadAd() {
        AudienceNetworkAds.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                mLoaded = AudienceNetworkAds.fills(mPlacementId);
                AudienceNetworkAds.answer(InterstitialAd.this, mLoaded, mListener);
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    /**
     * Unlike the real SDK, nothing is displayed: impression and dismissal are posted at once, with
     * no user action.
     */
    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        final InterstitialAdListener listener = mListener;
        AudienceNetworkAds.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoggingImpression(InterstitialAd.this);
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }

    public void destroy() {
        mListener = null;
        mLoaded = false;
    }
}
