/*
 * Shows a title-less confirmation dialog for leaving the app, where cancel only closes the dialog
 * and exit finishes the owning activity. When the stored native-ad flag reads "true", onCreate
 * starts a NativeAd request. The listener's onAdLoaded then hands the ad to inflateAd, which
 * builds the ad card inside the dialog's container and registers its views for taps. The flag and
 * the ad placement id come from the "MY_PREFERENCES" shared preferences, falling back to "true"
 * and to a string resource. onStop destroys whatever ad was created.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.axactapps.learn.autocad.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

public class ExitDialogue extends Dialog implements View.OnClickListener {
    private final String TAG = ExitDialogue.class.getSimpleName();
    private static final String NATIVE_AD_STATUS = "auto_cad_native_ad_status";
    private static final String NATIVE_AD_ID = "auto_cad_native_ad_id";
    private FirebaseRemoteConfig firebaseRemoteConfig;

    /**
     * Used to finish the host on exit, and as the context for preferences, the layout inflater and
     * the ad objects.
     */
    Activity _activity;
    Button cancelBtn, exitBtn;

    /**
     * Set by loadNativeAd before the request starts; onAdLoaded compares the delivered ad against
     * it, and onStop destroys it when non-null.
     */
    NativeAd nativeAd;
    LinearLayout adView;
    NativeAdLayout nativeAdLayout;

    public ExitDialogue(Activity activity) {
        super(activity);
        this._activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exit_dialog);

        //view instances from xml file
        cancelBtn = findViewById(R.id.cancelBtn);
        exitBtn = findViewById(R.id.exitBtn);

        //set click listener on buttons
        exitBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // The comparison is exact and case-sensitive, so only the lowercase "true" loads the ad; a
        // missing key defaults to "true" and loads it.
        if(getNativeAdStatus().equals("true"))
            loadNativeAd();
    }

    @Override
    public void onClick(View view) {
        // Every click reaches the dismiss() after the switch, so the dialog closes whichever
        // button was pressed.
        switch (view.getId()){
            case R.id.cancelBtn:
                dismiss();
                break;
            case R.id.exitBtn:
                // finishAndRemoveTask exists only from API 21 and also takes the task out of
                // recents; older devices just finish the activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    _activity.finishAndRemoveTask();
                }else{
                    _activity.finish();
                }
                break;
        }
        dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing the dialog releases its native ad and the views registered with it.
        if (nativeAd != null)
            nativeAd.destroy();
    }

    private void loadNativeAd() {
        // The placement id comes from preferences, with the string resource as fallback.
        nativeAd = new NativeAd(_activity, getNativeAdId());

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");

                // Skip if this is not the current ad
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        };

        // Request an ad
        nativeAd.setAdListener(nativeAdListener);
        // Loading is asynchronous; the listener is attached first so no callback is missed, and
        // inflateAd runs later from onAdLoaded.
        nativeAd.loadAd();
    }

    private void inflateAd(NativeAd nativeAd) {
        // Clears any earlier view registration on this ad before the views are registered again at
        // the end of the method.
        nativeAd.unregisterView();

        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(_activity);

        // Inflated with attachToRoot false so the container's layout params are applied, while
        // addView on the next line does the attaching.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit_exit_dialog, nativeAdLayout, false);
        nativeAdLayout.addView(adView);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        // The AdChoices control is bound to this ad and layout; its container is emptied first so
        // repeated inflation leaves exactly one.
        AdOptionsView adOptionsView = new AdOptionsView(_activity, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Only the title and the call-to-action button take taps; the media view and icon go to
        // registerViewForInteraction as their own arguments.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    private String getNativeAdStatus() {
        // Reads the private "MY_PREFERENCES" file; a key that was never written counts as enabled.
        String nativeAdStatus = _activity.getSharedPreferences("MY_PREFERENCES",
                Context.MODE_PRIVATE).getString(NATIVE_AD_STATUS, "true");

        Log.d("SplashTag", "Pref. Native Ad Status: " + nativeAdStatus);
        return nativeAdStatus;
    }

    private String getNativeAdId(){
        // A stored id takes precedence; the facebook_native_ad string resource is used only when
        // the key is absent.
        String nativeAdId = _activity.getSharedPreferences("MY_PREFERENCES",
                Context.MODE_PRIVATE).getString(NATIVE_AD_ID,
                _activity.getString(R.string.facebook_native_ad));

        Log.d("SplashTag", "Pref. Native Ad Id: " + nativeAdId);
        return nativeAdId;
    }
}
