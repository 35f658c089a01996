// Stand-in for the Facebook Audience Network SDK: an ad service is not rebuilt here; every request ends in onError (no fill).
// AdIconView: the icon view of a native ad, inflated from layouts; an empty view here.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdIconView extends View {
    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
