/** Stand-in for Audience Network's AdSize (not the real SDK). */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_90
}
