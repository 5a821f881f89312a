/** Stand-in for Audience Network's NativeAd (not the real SDK): fills with a blank ad. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    private final String mPlacementId;
    private NativeAdListener mListener;
    private View mAdView;
    private List<View> mClickableViews;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        AudienceNetworkAds.post(new Runnable() {
            @Override
            public void run() {
                AudienceNetworkAds.answer(NativeAd.this, AudienceNetworkAds.fills(mPlacementId), mListener);
            }
        });
    }

    /**
     * Only stores the views; the real SDK makes them clickable.
     */
    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView adIconView,
                                           List<View> clickableViews) {
        mAdView = adView;
        mClickableViews = clickableViews;
    }

    public void unregisterView() {
        mAdView = null;
        mClickableViews = null;
    }

    /**
     * These texts are fixed, unlike the real SDK, which returns the loaded ad's content.
     */
    public String getAdvertiserName() {
        return "Advertiser";
    }

    public String getAdBodyText() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return "";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }
}
