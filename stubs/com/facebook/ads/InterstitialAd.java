/*
 * Stand-in for the Facebook Audience Network SDK's interstitial: no ad network here, so loadAd()
 * loads a test ad on the main thread (none after destroy()), and show() reports it displayed, then
 * dismissed.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean adLoaded;

    /**
     * Context and placement id are ignored; the SDK requests an ad for that placement id.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Always loads on the next main-loop turn and never calls onError, unlike the SDK, which
        // fetches over the network and can fail.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            adLoaded = true;
            listener.onAdLoaded(this);
        });
    }

    public void destroy() {
        listener = null;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void show() {
        adLoaded = false;
        // Both callbacks run at once with no ad screen; in the SDK, dismissal waits for the user.
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
    }
}
