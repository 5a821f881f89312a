/** Stand-in for Audience Network's AdView (not the real SDK): a plain, empty banner frame. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String mPlacementId;
    private AdListener mListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
    }

    /**
     * Unlike the real SDK, no network request is made: the answer depends only on the placement
     * id's form.
     */
    public void loadAd() {
        AudienceNetworkAds.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                AudienceNetworkAds.answer(AdView.this, AudienceNetworkAds.fills(mPlacementId), mListener);
            }
        });
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }
}
