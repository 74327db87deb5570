/* Stand-in for the Facebook Audience Network SDK: the ad-choices mark, a plain grey square. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        // Ignores both ad arguments and draws a grey 24-pixel square, where the SDK's view shows
        // the AdChoices icon linked to that ad.
        super(context);
        setBackgroundColor(Color.GRAY);
        setMinimumWidth(24);
        setMinimumHeight(24);
    }
}
