/** Stand-in for Audience Network's InterstitialAdListener (not the real SDK). */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDismissed(Ad ad);
}
