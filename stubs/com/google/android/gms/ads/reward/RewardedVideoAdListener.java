/** Stand-in for AdMob's RewardedVideoAdListener (not the real SDK). */
package com.google.android.gms.ads.reward;

/**
 * Declares no onRewardedVideoStarted, which AdMob's listener has.
 */
public interface RewardedVideoAdListener {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdLeftApplication();

    void onRewarded(RewardItem item);

    void onRewardedVideoCompleted();

    void onRewardedVideoAdClosed();
}
