// Stand-in for the Facebook Audience Network SDK: an ad service is not rebuilt here; every request ends in onError (no fill).
// AdError: the error passed to onError; the stand-ins only ever report "no fill".
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdError {
    static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** Posts onError (no fill) on the main thread to the listener the ad has by then, if any. */
    static void postNoFill(final Ad ad, final Supplier<? extends AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener.get() != null) {
                listener.get().onError(ad, NO_FILL);
            }
        });
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
