/*
 * Shows the video list returned by Util.getVideos() in a RecyclerView and opens PlayerActivity for
 * the tapped entry, sometimes after a Unity Ads interstitial. When no network is active, a tap
 * only shows a toast. For taps at positions that qualify for an ad, and only when the "video"
 * placement is ready, the shared UnityAdsInterstitialListener gets the video id and a finished
 * flag before show() is called. Otherwise the player opens at once. The listener is added on each
 * resume and removed in onDestroy, and the ad flag and tap interval are read from the
 * "MY_PREFERENCES" shared preferences.
 */
package fragments;

import adapters.PlaylistCardAdapterTwo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.axactapps.learn.autocad.PlayerActivity;
import com.axactapps.learn.autocad.R;
import com.squareup.picasso.Picasso;
import com.unity3d.ads.UnityAds;

import java.util.List;

import model.Video;

import utils.Dialog;
import utils.UnityAdsInterstitialListener;
import utils.Util;

public class YouTubeRecyclerViewFragmentTwo extends Fragment {
    /**
     * Filled in onActivityCreated; the adapter is built on this same list.
     */
    private List<Video> mVideos;

    private RecyclerView mRecyclerView;
    private PlaylistCardAdapterTwo playlistCardAdapterTwo;
    private RecyclerView.LayoutManager mLayoutManager;
    ProgressBar progressBar;
    public String strVideoId = null;
    /**
     * Unity Ads placement name, passed to both isReady and show.
     */
    private String interstitialPlacement = "video";
    /**
     * Set by setupInterstitialAd; the click handler gives it the video id and flag for the ad
     * about to show.
     */
    UnityAdsInterstitialListener unityAdsInterstitialListener;

    private static final String INTERSTITIAL_VIDEO_LIST_SCREEN_AD_STATUS = "auto_cad_interstitial_video_list_screen_ad_status";
    private static final String INTERSTITIAL_VIDEO_LIST_SCREEN_AD_ID = "auto_cad_interstitial_video_list_screen_ad_id";
    private static final String MODULUS_VALUE_INTERSTITIAL_VIDEO_LIST_SCREEN = "auto_cad_modulus_value_interstitial_video_list_screen";

    public static YouTubeRecyclerViewFragmentTwo newInstance() {
        return new YouTubeRecyclerViewFragmentTwo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the instance through activity re-creation, although onActivityCreated still
        // reloads mVideos and rebuilds the adapter each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Picasso.get().setIndicatorsEnabled(false);

        View rootView = inflater.inflate(R.layout.youtube_recycler_view_fragment_two, container, false);
        progressBar = rootView.findViewById(R.id.progress_bar);
        mRecyclerView = rootView.findViewById(R.id.youtube_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // Three staggered columns where the isTablet resource is true, and a single list
        // otherwise.
        if (getResources().getBoolean(R.bool.isTablet)) {
            mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        } else {
            mLayoutManager = new LinearLayoutManager(getActivity());
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same case-insensitive flag as the click handler; when the flag is not "true",
        // this resume adds no listener.
        if(getInterstitialAdStatus().equalsIgnoreCase("true"))
            setupInterstitialAd();
    }

    private void setupInterstitialAd(){
        unityAdsInterstitialListener = UnityAdsInterstitialListener.getInstance(getActivity());
        UnityAds.addListener(unityAdsInterstitialListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Kept through pause, as the ad's finish arrives after it; dropped with the screen.
        UnityAds.removeListener(unityAdsInterstitialListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mVideos = Util.getVideos();
        initCardAdapter();
    }

    private void initCardAdapter() {
        playlistCardAdapterTwo = new PlaylistCardAdapterTwo(getActivity(), mVideos,
                new PlaylistCardAdapterTwo.playVideoClickListener() {
                    @Override
                    public void onPlayVideoClickListener(String videoId, int position) {
                        strVideoId = videoId;
                        // Checked before any ad logic, so an offline tap neither shows an ad nor
                        // opens the player.
                        if(!isNetworkAvailable()){
                            Toast.makeText(getActivity(), "Enable internet connection and try again." , Toast.LENGTH_SHORT ).show();
                            return;
                        }

                        // With a modulus of 3, positions 0, 3, 6... qualify, and the default of 1
                        // makes every position qualify. The stored value must be non-zero because
                        // it is the divisor.
                        if (getInterstitialAdStatus().equalsIgnoreCase("true") &&
                                (position % getModulusValue() == 0)) {
                            // If the placement isn't ready, the tap opens the player directly,
                            // just like a tap that doesn't qualify.
                            if (UnityAds.isReady(interstitialPlacement)) {
                                // Set before show() so the registered listener already holds the
                                // flag and this video id when Unity Ads reports on the ad.
                                unityAdsInterstitialListener.setUnityAdInterstitialFinished(true);
                                unityAdsInterstitialListener.setVideoId(videoId);
                                UnityAds.show(getActivity(), interstitialPlacement);
                            } else {
                                Intent i = new Intent(getActivity(), PlayerActivity.class);
                                i.putExtra("VIDEO_ID", videoId);
                                startActivity(i);
                            }
                        } else {
                            Intent i = new Intent(getActivity(), PlayerActivity.class);
                            i.putExtra("VIDEO_ID", videoId);
                            startActivity(i);
                        }
                    }
                });
        mRecyclerView.setAdapter(playlistCardAdapterTwo);
    }

    private String getInterstitialAdStatus(){
        String interstitialAdStatus = getActivity().getSharedPreferences("MY_PREFERENCES",
                Context.MODE_PRIVATE).getString(INTERSTITIAL_VIDEO_LIST_SCREEN_AD_STATUS, "true");

        Log.d("SplashTag", "Pref. Interstitial Video List Screen Ad Status: " + interstitialAdStatus);
        return interstitialAdStatus;
    }

    private String getInterstitialAdId(){
        // A stored id takes precedence over the facebook_interstitial_video_list_screen string
        // resource.
        String interstitialAdId = getActivity().getSharedPreferences("MY_PREFERENCES",
                Context.MODE_PRIVATE).getString(INTERSTITIAL_VIDEO_LIST_SCREEN_AD_ID,
                getString(R.string.facebook_interstitial_video_list_screen));

        Log.d("SplashTag", "Pref. Interstitial Video List Screen Ad Id: " + interstitialAdId);
        return interstitialAdId;
    }

    private Boolean isNetworkAvailable() {
        // A network that is still connecting counts as available, and no active network counts as
        // unavailable.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private int getModulusValue(){
        // Read with getInt, so the key must be stored as an int; the default is 1.
        int modulusValue = getActivity().getSharedPreferences("MY_PREFERENCES",
                Context.MODE_PRIVATE).getInt(MODULUS_VALUE_INTERSTITIAL_VIDEO_LIST_SCREEN, 1);

        Log.d("SplashTag", "Pref. Modulus value video list screen: " + modulusValue);
        return modulusValue;
    }

    /**
     * Shows the shared progress dialog with a message and hides it after 2000 ms, posted on the
     * calling thread's looper; it shows no ad itself.
     */
    private void showInterstitialWithDelay(){
        Dialog.getInstance().showProgressDialog(getActivity(), "Loading Ad. Please wait.");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Dialog.getInstance().hideProgressDialog();
            }
        }, 2000);
    }
}
