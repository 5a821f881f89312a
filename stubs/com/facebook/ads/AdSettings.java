/** Stand-in for Audience Network's AdSettings (not the real SDK): settings are ignored. */
package com.facebook.ads;

public class AdSettings {

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CRASH_DEBUG_MODE, INTEGRATION_ERROR_CALLBACK_MODE
    }

    public static void addTestDevice(String deviceHash) {
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
    }
}
