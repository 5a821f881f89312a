/** Stand-in for AdMob's AdSize (not the real SDK). */
package com.google.android.gms.ads;

public enum AdSize {
    SMART_BANNER, LARGE_BANNER
}
