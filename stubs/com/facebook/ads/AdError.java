// Stand-in for the Facebook Audience Network SDK: an ad service is not rebuilt here; every request ends in onError (no fill).
// AdError: the error passed to onError; the stand-ins only ever report "no fill".
package com.facebook.ads;

public class AdError {
    static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
