/** Stand-in for AdMob's RewardItem (not the real SDK). */
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
