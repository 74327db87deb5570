/*
 * Lists the videos of one YouTube playlist in a RecyclerView and opens PlayerActivity for the
 * tapped video, sometimes after an interstitial. newInstance puts the playlist id in the arguments
 * and hands over the YouTube client, and onCreate reads the id back. onActivityCreated then either
 * redraws the retained list or starts the first GetPlaylistAsyncTask. Further pages are fetched
 * when the adapter reports its last item, using the next-page token kept in PlaylistVideos, and
 * handleGetPlaylistResult appends each page. Each resume loads a new interstitial, whose dismiss
 * callback opens the player with the video id saved in strVideoId.
 */
package fragments;

import adapters.PlaylistCardAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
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
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.squareup.picasso.Picasso;

import java.util.List;

import model.PlaylistVideos;

import webservices.GetPlaylistAsyncTask;

public class YouTubeRecyclerViewFragment extends Fragment {
    /**
     * Held only in this field, not in the arguments bundle; newInstance sets it through
     * setYouTubeDataApi.
     */
    private YouTube mYouTubeDataApi;
    /**
     * Kept with the retained instance, so onActivityCreated can tell a first load (null) from
     * activity re-creation (already filled).
     */
    private PlaylistVideos mPlaylistVideos;

    private RecyclerView mRecyclerView;
    private PlaylistCardAdapter mPlaylistCardAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    ProgressBar progressBar;
    String strYoutubePlaylistID;
    /**
     * Written on each tap and read by onInterstitialDismissed to know which video to open once the
     * ad closes.
     */
    public String strVideoId = null;

    private static final String INTERSTITIAL_AD_STATUS = "auto_cad_interstitial_ad_status";
    private static final String INTERSTITIAL_AD_ID = "auto_cad_interstitial_ad_id";
    public InterstitialAd mInterstitialAd;

    public static YouTubeRecyclerViewFragment newInstance(YouTube youTubeDataApi,
                                                          String playlistId) {
        YouTubeRecyclerViewFragment fragment = new YouTubeRecyclerViewFragment();
        Bundle b = new Bundle();
        b.putString("YOUTUBE_PLAYLIST_VIDEO_ID", playlistId);
        fragment.setYouTubeDataApi(youTubeDataApi);
        fragment.setArguments(b);
        return fragment;
    }

    public void setYouTubeDataApi(YouTube youTubeDataApi) {
        this.mYouTubeDataApi = youTubeDataApi;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it mPlaylistVideos and the API client, across activity
        // re-creation such as rotation.
        setRetainInstance(true);
        if (getArguments() != null) {
            strYoutubePlaylistID = getArguments().getString("YOUTUBE_PLAYLIST_VIDEO_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Picasso.get().setIndicatorsEnabled(false);

        View rootView = inflater.inflate(R.layout.youtube_recycler_view_fragment, container, false);
        progressBar = rootView.findViewById(R.id.progress_bar);
        mRecyclerView = rootView.findViewById(R.id.youtube_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // Tablets get a three-column staggered grid, and other devices a single vertical list.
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
        // This runs on every resume, so each resume destroys the previous interstitial and creates
        // and loads a fresh one.
        if(getInterstitialAdStatus().equalsIgnoreCase("true"))
            setupInterstitialAd();
    }

    private void setupInterstitialAd(){
        try {
            // Destroys the previous resume's ad before the field is replaced, so only one
            // interstitial is held at a time.
            if (mInterstitialAd != null)
                mInterstitialAd.destroy();
            mInterstitialAd = new InterstitialAd(getActivity(), getInterstitialAdId());

            mInterstitialAd.loadAd();
            mInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Opens the player only after the user closes the ad; strVideoId was set by
                    // the tap that called show().
                    Intent i = new Intent(getActivity(), PlayerActivity.class);
                    i.putExtra("VIDEO_ID", strVideoId);
                    startActivity(i);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mPlaylistVideos != null) {
            // We've already loaded a playlist prior to Activity re-creation, so reload the UI:
            reloadUi(mPlaylistVideos, false);
        } else {
            // First load: the spinner stays visible until the fetch's onPostExecute hides it, and
            // PlaylistVideos starts empty with only the playlist id.
            progressBar.setVisibility(View.VISIBLE);  //To show ProgressBar
            mPlaylistVideos = new PlaylistVideos(strYoutubePlaylistID);
            reloadUi(mPlaylistVideos, true);
        }
    }

    /**
     * Always builds a new adapter for the new RecyclerView; the network fetch runs only when
     * fetchPlaylist is true, so re-creation just redisplays the retained items.
     */
    private void reloadUi(PlaylistVideos playlistVideos, boolean fetchPlaylist) {
        initCardAdapter(playlistVideos);
        if (fetchPlaylist) {
            // The task gets the playlist id and the current next-page token and yields a pair of
            // the following token and that page's videos; a null result is reported with a toast.
            new GetPlaylistAsyncTask(mYouTubeDataApi) {
                @Override
                public void onPostExecute(Pair<String, List<Video>> playlistResult) {
                    progressBar.setVisibility(View.INVISIBLE);
                    if (playlistResult == null) {
                        Toast.makeText(getActivity(), "Failed to fetch videos.", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        handleGetPlaylistResult(playlistVideos, playlistResult);
                    }
                }
            }
                    .execute(playlistVideos.playlistId, playlistVideos.getNextPageToken());
        }
    }

    private void initCardAdapter(final PlaylistVideos playlistVideos) {
        // The adapter shares this PlaylistVideos object, so rows appear only when the list is
        // changed and the matching notify call is sent.
        mPlaylistCardAdapter = new PlaylistCardAdapter(getActivity(), playlistVideos,
                new LastItemReachedListener() {
                    @Override
                    public void onLastItem(int lastItemIndex, String nextPageToken) {
                        // Appends a null placeholder row while the next page loads; with 20 videos
                        // it sits at index 20 and notifyItemInserted(20) is sent.
                        playlistVideos.add(null);
                        mPlaylistCardAdapter.notifyItemInserted(playlistVideos.size() - 1);
                        new GetPlaylistAsyncTask(mYouTubeDataApi) {
                            @Override
                            public void onPostExecute(Pair<String, List<Video>> playlistResult) {
                                // remove spinner from last
                                playlistVideos.remove(playlistVideos.size() - 1);
                                // Removing the placeholder brings the size back to its old value,
                                // which equals the placeholder's former index; with 20 videos,
                                // remove(20) is followed by notifyItemRemoved(20). This runs
                                // before the null check, so the placeholder also goes away when
                                // the fetch fails.
                                mPlaylistCardAdapter.notifyItemRemoved(playlistVideos.size());
                                if (playlistResult == null) {
                                    Toast.makeText(getActivity(), "Failed to fetch videos.",
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    handleGetPlaylistResult(playlistVideos, playlistResult);
                                }
                            }
                        }
                                .execute(playlistVideos.playlistId, playlistVideos.getNextPageToken());
                    }
                }, new PlaylistCardAdapter.playVideoClickListener() {
            @Override
            public void onPlayVideoClickListener(String videoId, int position) {
                // Saved before any ad shows so the dismiss callback opens the same video.
                strVideoId = videoId;
                // The ad shows only when it is enabled, created, fully loaded and the position is
                // even (0, 2, 4...). Otherwise, including while the ad is still loading, the
                // player opens directly.
                if(getInterstitialAdStatus().equalsIgnoreCase("true") &&
                        mInterstitialAd != null &&
                        (position % 2 == 0) &&
                        mInterstitialAd.isAdLoaded()){
                    mInterstitialAd.show();
                }else {
                    Intent i = new Intent(getActivity(), PlayerActivity.class);
                    i.putExtra("VIDEO_ID", videoId);
                    startActivity(i);
                }
            }
        });
        mRecyclerView.setAdapter(mPlaylistCardAdapter);
    }

    private void handleGetPlaylistResult(PlaylistVideos playlistVideos, Pair<String,
            List<Video>> playlistResult) {
        // Returns early on a null result, leaving the list and token unchanged.
        if (playlistResult == null) {
            return;
        }
        // The size is taken before appending so the inserted range is exact: with 20 rows and a
        // 10-video page, notifyItemRangeInserted(20, 10).
        int oldSize = playlistVideos.size();
        // Stores the token that the next onLastItem fetch will pass to the task.
        playlistVideos.setNextPageToken(playlistResult.first);
        playlistVideos.addAll(playlistResult.second);
        mPlaylistCardAdapter.notifyItemRangeInserted(oldSize, playlistResult.second.size());
    }

    private String getInterstitialAdStatus(){
        // A missing key means enabled, and callers compare case-insensitively, so "TRUE" also
        // enables the interstitial.
        String interstitialAdStatus = getActivity().getSharedPreferences("MY_PREFERENCES",
                Context.MODE_PRIVATE).getString(INTERSTITIAL_AD_STATUS, "true");

        Log.d("SplashTag", "Pref. Interstitial Ad Status: " + interstitialAdStatus);
        return interstitialAdStatus;
    }

    private String getInterstitialAdId(){
        // A stored id wins; otherwise the facebook_native_ad string resource is used.
        String interstitialAdId = getActivity().getSharedPreferences("MY_PREFERENCES",
                Context.MODE_PRIVATE).getString(INTERSTITIAL_AD_ID,
                getString(R.string.facebook_native_ad));

        Log.d("SplashTag", "Pref. Interstitial Ad Id: " + interstitialAdId);
        return interstitialAdId;
    }

    /**
     * Implemented in initCardAdapter, where reaching the end adds a placeholder row and fetches
     * the next page.
     */
    public interface LastItemReachedListener {
        public void onLastItem(int lastItemIndex, String nextPageToken);
    }
}
