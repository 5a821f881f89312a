/** Stand-in for Audience Network's AdError (not the real SDK). */
package com.facebook.ads;

public class AdError {
    public static final int INVALID_REQUEST_ERROR_CODE = 1;

    private final int mErrorCode;
    private final String mErrorMessage;

    public AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
