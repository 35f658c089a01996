// Stand-in for the Facebook Audience Network SDK: an ad service is not rebuilt here; every request ends in onError (no fill).
// Ad: what every ad object is, as handed to the listener callbacks.
package com.facebook.ads;

public interface Ad {
}
