/** Stand-in for AdMob's RewardedVideoAd (not the real SDK). */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String unitId, AdRequest request);

    boolean isLoaded();

    void show();
}
