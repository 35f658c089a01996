// Stand-in for the Facebook Audience Network SDK: an ad service is not rebuilt here; every request ends in onError (no fill).
// NativeAdListener: callbacks of a NativeBannerAd request; only onError is ever called.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
