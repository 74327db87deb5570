/*
 * Stand-in for the Facebook Audience Network SDK's native ad: no ad network here, so loadAd()
 * delivers a plain test ad to the listener on the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    /** The test ad's call to action; null makes an ad without one. */
    public static String testCallToAction = "Learn More";

    private NativeAdListener listener;

    /**
     * Both arguments are ignored.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public void destroy() {
        listener = null;
    }

    public void unregisterView() {
    }

    /**
     * Does nothing in this stub, whereas the SDK wires the given views up for impression and click
     * tracking.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
                                           List<View> clickableViews) {
    }

    public String getAdvertiserName() {
        return "Test Advertiser";
    }

    public String getAdBodyText() {
        return "Test ad body";
    }

    public String getAdSocialContext() {
        return "Test social context";
    }

    public boolean hasCallToAction() {
        return testCallToAction != null;
    }

    public String getAdCallToAction() {
        return testCallToAction;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }
}
