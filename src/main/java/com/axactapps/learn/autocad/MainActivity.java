/*
 * Starts the app: initializes Unity Ads, builds a YouTube Data API client and adds the playlist
 * fragment on first creation, and wires the video-list button and Back. When the video Unity
 * interstitial is ready, the button shows it and leaves opening YouTubeActivityTwo to
 * UnityAdsInterstitialListener. With no ad ready, it opens the list directly.
 */
package com.axactapps.learn.autocad;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.unity3d.ads.UnityAds;

import dialogs.ExitDialogue;
import fragments.YouTubeRecyclerViewFragment;
import utils.UnityAdsInterstitialListener;

/**
 * The playlist screen and a button to the video list; Back asks before exiting.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Preference key for the API root; the tests store a local server's URL here before starting
     * the activity.
     */
    private static final String YOUTUBE_ROOT_URL = "youtube_root_url";
    private final String interstitialPlacement = "video";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        UnityAds.initialize(this, getString(R.string.unity_game_id));

        // The retained playlist fragment survives recreation, so it is added only once.
        if (savedInstanceState == null) {
            // With nothing stored, the client uses the public API root.
            String rootUrl = getSharedPreferences("MY_PREFERENCES", MODE_PRIVATE)
                    .getString(YOUTUBE_ROOT_URL, YouTube.DEFAULT_ROOT_URL);
            // No request initializer is set, so each request adds the API key itself, as
            // GetPlaylistAsyncTask does.
            YouTube youTube = new YouTube.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
                    .setApplicationName(getString(R.string.app_name))
                    .setRootUrl(rootUrl)
                    .build();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                    YouTubeRecyclerViewFragment.newInstance(youTube, getString(R.string.playlist_id))).commit();
        }

        findViewById(R.id.video_list_button).setOnClickListener(view -> {
            UnityAdsInterstitialListener listener = UnityAdsInterstitialListener.getInstance(this);
            UnityAds.addListener(listener);
            if (UnityAds.isReady(interstitialPlacement)) {
                // The listener opens the video list when the ad finishes.
                listener.setUnityAdInterstitialFinished(true);
                UnityAds.show(this, interstitialPlacement);
            } else {
                startActivity(new Intent(this, YouTubeActivityTwo.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never finishes the activity directly; only
        // the dialog can end it.
        new ExitDialogue(this).show();
    }
}
