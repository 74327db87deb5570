/*
 * Opens the next screen once a Unity Ads interstitial finishes: MainActivity leads to
 * YouTubeActivityTwo, and YouTubeActivityTwo leads to PlayerActivity with the stored video id. One
 * shared listener holds the activity last passed to getInstance, so callers should call
 * getInstance, and setVideoId where needed, before the ad ends.
 */
package utils;

import android.app.Activity;
import android.content.Intent;

import com.axactapps.learn.autocad.MainActivity;
import com.axactapps.learn.autocad.PlayerActivity;
import com.axactapps.learn.autocad.YouTubeActivityTwo;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityAdsInterstitialListener implements IUnityAdsListener {
    private static UnityAdsInterstitialListener instance;
    /**
     * Static and replaced on every getInstance call, so the latest caller is the one that starts
     * the next screen.
     */
    private static Activity activity;

    //Makes sure the next activity is started only once per finished interstitial
    private Boolean unityAdInterstitialFinished = true;
    private String videoId;

    private UnityAdsInterstitialListener(){
    }

    public static UnityAdsInterstitialListener getInstance(Activity activity) {
        UnityAdsInterstitialListener.activity = activity;
        if(instance == null){
            instance = new UnityAdsInterstitialListener();
        }

        return instance;
    }


    @Override
    public void onUnityAdsReady(String placementId) {
    }

    @Override
    public void onUnityAdsStart(String placementId) {
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

        // Cleared here and false until setUnityAdInterstitialFinished(true) is called, so further
        // finish callbacks start nothing.
        if(unityAdInterstitialFinished) {
            setUnityAdInterstitialFinished(false);

            Intent intent = null;
            if (activity instanceof MainActivity){
                intent = new Intent(activity, YouTubeActivityTwo.class);
            }else if(activity instanceof YouTubeActivityTwo){
                intent = new Intent(activity, PlayerActivity.class);
                // The id from setVideoId, or null if it was never set.
                intent.putExtra("VIDEO_ID", videoId);
            }

            activity.startActivity(intent);
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
    }

    public void setUnityAdInterstitialFinished(boolean value) {
        this.unityAdInterstitialFinished = value;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

}
