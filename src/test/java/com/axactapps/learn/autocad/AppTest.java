/*
 * Runs the whole app under Robolectric against a local YouTube server fed from
 * stubs/youtube/playlist.txt, with Picasso's downloads cut off. The helpers start activities, pump
 * the main looper until a condition holds, lay out the RecyclerView so its holders exist, and read
 * or click cards. The tests cover the playlist screen, paging, the exit dialog and its native ad,
 * interstitials, the built-in video list and the player. Settings live in SharedPreferences and in
 * static ad fields that outlive a test, so setUp and tearDown restore what the tests change.
 */
package com.axactapps.learn.autocad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.ads.NativeAd;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import fragments.YouTubeRecyclerViewFragment;
import okhttp3.Request;
import okhttp3.Response;
import utils.Dialog;
import youtube.YouTubeServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Replaced in playlistFailureShowsToast, so tearDown stops whichever server is current.
     */
    private YouTubeServer server;

    @Before
    public void setUp() throws IOException {
        server = new YouTubeServer(Paths.get("stubs/youtube/playlist.txt"));
        // Written before any activity starts, since MainActivity reads the root URL only when it
        // is first created.
        start(server.rootUrl());
        // Picasso accepts its singleton only once, and a second set throws IllegalStateException,
        // which is caught below.
        try {
            // Thumbnails are not fetched from outside this machine.
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                    .downloader(new Downloader() {
                        @Override
                        public Response load(Request request) throws IOException {
                            // Every load fails, leaving thumbnails unset; the tests check only
                            // titles, so this changes no result.
                            throw new IOException("no network in tests");
                        }

                        @Override
                        public void shutdown() {
                        }
                    }).build());
        } catch (IllegalStateException alreadySet) {
            // Set by an earlier test of this run.
        }
    }

    @After
    public void tearDown() {
        server.stop();
        // Restores the static value that exitDialogShowsNativeAdOnlyWhenStatusIsExactlyTrue sets
        // to null.
        NativeAd.testCallToAction = "Learn More";
    }

    /** Points the app at the YouTube stand-in and gives Picasso its context, as the platform would. */
    static void start(String youTubeRootUrl) {
        // commit() writes at once, so the activity built next reads this URL.
        prefs().edit().putString("youtube_root_url", youTubeRootUrl).commit();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    static SharedPreferences prefs() {
        // The same file and mode that MainActivity reads, so both see one set of values.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFERENCES", Context.MODE_PRIVATE);
    }

    /** Lets the main looper run until the playlist screen shows count cards, and lays them out. */
    static RecyclerView cards(Activity activity, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.youtube_recycler_view);
        // The adapter is null until the fragment sets it, and the count includes a trailing
        // loading row: while page two loads, the playlist holds 11.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // Only laid-out rows have holders, and findViewHolderForAdapterPosition gives null for the
        // others, so title() and click() need this explicit measure and layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        return list;
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds. The sleep lets the fetch and server
        // threads run, and idle then runs what they posted to the main thread.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so a timeout fails here rather than in a later step.
        assertTrue(done.getAsBoolean());
    }

    static String title(RecyclerView list, int position) {
        // Needs a prior cards() layout: for a row not laid out the holder is null and this throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.video_title))
                .getText().toString();
    }

    private static void click(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the video list from MainActivity's button, as the user does. */
    private static Activity openVideoList() throws InterruptedException {
        MainActivity main = startMain();
        main.findViewById(R.id.video_list_button).performClick();
        // The click must have started YouTubeActivityTwo by the time it returns, whether or not an
        // ad showed; that same intent then builds the activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(YouTubeActivityTwo.class.getName(), intent.getComponent().getClassName());
        Activity videoList = Robolectric.buildActivity(YouTubeActivityTwo.class, intent).setup().get();
        // Five is the size of the built-in list.
        cards(videoList, 5);
        return videoList;
    }

    private static String startedVideoId(Activity activity) {
        // getNextStartedActivity removes what it returns, so each call sees the next start, and
        // null once none is left.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("VIDEO_ID");
    }

    /** Counts the Unity ads shown. */
    private static class UnityAdCounter implements IUnityAdsListener {
        int shown;

        @Override
        public void onUnityAdsReady(String placementId) {
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            // Counts starts only, so each ad counts once however it finishes.
            shown++;
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        }
    }

    @Test
    public void startShowsPlaylistScreenAndVideoListButton() {
        MainActivity activity = startMain();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof YouTubeRecyclerViewFragment);
        assertEquals("Video list", ((TextView) activity.findViewById(R.id.video_list_button)).getText().toString());
    }

    @Test
    public void backShowsExitDialogWhoseCancelOnlyClosesAndExitFinishes() {
        MainActivity activity = startMain();
        activity.onBackPressed();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancelBtn).performClick();
        assertFalse(dialog.isShowing());
        // Cancel only dismisses; the same activity takes the second Back below.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exitBtn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    private static ViewGroup exitDialogAd(MainActivity activity) {
        activity.onBackPressed();
        // Idles first, so work posted while the dialog opens has run before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.native_ad_container);
    }

    @Test
    public void exitDialogShowsNativeAdOnlyWhenStatusIsExactlyTrue() {
        MainActivity activity = startMain();
        ViewGroup container = exitDialogAd(activity);
        // With no status stored, the ad fills the container as one child view.
        assertEquals(1, container.getChildCount());
        assertEquals("Test Advertiser", ((TextView) container.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Test ad body", ((TextView) container.findViewById(R.id.native_ad_body)).getText().toString());
        assertEquals("Sponsored", ((TextView) container.findViewById(R.id.native_ad_sponsored_label)).getText().toString());
        assertEquals(1, ((ViewGroup) container.findViewById(R.id.ad_choices_container)).getChildCount());
        assertEquals(View.VISIBLE, container.findViewById(R.id.native_ad_call_to_action).getVisibility());

        // A null call-to-action text hides the button as INVISIBLE, which keeps its space, rather
        // than GONE.
        NativeAd.testCallToAction = null;
        container = exitDialogAd(activity);
        assertEquals(View.INVISIBLE, container.findViewById(R.id.native_ad_call_to_action).getVisibility());

        prefs().edit().putString("auto_cad_native_ad_status", "TRUE").commit();
        // Storing TRUE in capitals leaves the container empty.
        assertEquals(0, exitDialogAd(activity).getChildCount());
    }

    @Test
    public void playlistShowsFirstPageAndHidesProgressBar() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The ten titles come from the first page of the playlist file.
        RecyclerView list = cards(activity, 10);
        assertEquals("Introduction to the interface", title(list, 0));
        assertEquals("Object snaps", title(list, 9));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);

        // Recreated, as on rotation: the retained list needs no fetch, so no spinner shows.
        activity = controller.recreate().get();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void playlistFailureShowsToast() throws Exception {
        // With the server down each request fails with an IOException, and the screen must report
        // it in a toast.
        server.stop();
        startMain();
        waitUntil(() -> "Failed to fetch videos.".equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        // An empty playlist file is the second failure case and must end in the same toast.
        server = new YouTubeServer(Files.createTempFile("empty", ".txt"));
        start(server.rootUrl());
        startMain();
        waitUntil(() -> "Failed to fetch videos.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reachingLastCardLoadsNextPagesUntilNoneFollows() throws Exception {
        MainActivity activity = startMain();
        RecyclerView list = cards(activity, 10);
        List<String> changes = new ArrayList<>();
        // Registered after the first page, so only the changes that paging makes are recorded.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                changes.add("+" + positionStart + "," + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                changes.add("-" + positionStart + "," + itemCount);
            }
        });
        list = cards(activity, 12);
        // For page two, the loading row goes in at 10 and out again, then its two videos go in at
        // 10, giving 10 + 2 = 12 cards.
        assertEquals(List.of("+10,1", "-10,1", "+10,2"), changes);
        assertEquals("Working in 3D", title(list, 11));

        // No token follows page two, so another idle must record nothing more.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, changes.size());
    }

    @Test
    public void playlistCardPlaysVideoAfterInterstitialOnEvenPositions() throws Exception {
        prefs().edit().putString("auto_cad_interstitial_ad_status", "TRUE").commit();
        MainActivity activity = startMain();
        RecyclerView list = cards(activity, 10);
        YouTubeRecyclerViewFragment fragment = (YouTubeRecyclerViewFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // The interstitial loaded while cards() idled the looper.
        assertTrue(fragment.mInterstitialAd.isAdLoaded());

        click(list, 1);
        // Position 1 is odd, so the video plays at once and the loaded ad stays unused.
        assertEquals("video02", startedVideoId(activity));
        assertTrue(fragment.mInterstitialAd.isAdLoaded());

        click(list, 0);
        assertEquals("video01", startedVideoId(activity));
        // Position 0 is even, so the ad shows first; show() marks it not loaded, and the player
        // still starts within the click.
        assertFalse(fragment.mInterstitialAd.isAdLoaded());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void videoListShowsBuiltInVideosInTabletGrid() throws Exception {
        Activity videoList = openVideoList();
        RecyclerView list = videoList.findViewById(R.id.youtube_recycler_view);
        assertEquals("Getting started", title(list, 0));
        assertEquals("Saving and printing", title(list, 4));
        // The sw600dp qualifier selects the tablet grid with three spans.
        assertEquals(3, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void videoListCardPlaysAfterUnityAdWhenOnlineAndPositionMatchesModulus() throws Exception {
        // With modulus 2, position 2 gets a Unity ad before playing and position 1 does not.
        prefs().edit().putInt("auto_cad_modulus_value_interstitial_video_list_screen", 2).commit();
        Activity videoList = openVideoList();
        RecyclerView list = videoList.findViewById(R.id.youtube_recycler_view);
        UnityAdCounter unityAds = new UnityAdCounter();
        // Added after openVideoList, so the button's ad is not counted.
        UnityAds.addListener(unityAds);

        click(list, 1);
        assertEquals("basics02", startedVideoId(videoList));
        assertEquals(0, unityAds.shown);

        click(list, 2);
        assertEquals("basics03", startedVideoId(videoList));
        assertEquals(1, unityAds.shown);

        ConnectivityManager connectivity = videoList.getSystemService(ConnectivityManager.class);
        // A null active network counts as offline: the click shows a toast, starts nothing and
        // shows no ad.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(list, 0);
        assertEquals("Enable internet connection and try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(videoList).getNextStartedActivity());
        assertEquals(1, unityAds.shown);
    }

    @Test
    public void videoListButtonOpensVideoListAfterUnityAd() throws Exception {
        UnityAdCounter unityAds = new UnityAdCounter();
        // Added before the button click, so the ad that click shows is counted.
        UnityAds.addListener(unityAds);
        openVideoList();
        assertEquals(1, unityAds.shown);
    }

    @Test
    public void playerPlaysTheVideoOfTheClickedCard() throws Exception {
        Activity videoList = openVideoList();
        // Position 3 is the fourth built-in video, basics04.
        click(videoList.findViewById(R.id.youtube_recycler_view), 3);
        Intent intent = shadowOf(videoList).getNextStartedActivity();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/basics04", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void progressDialogShowsMessageUntilHidden() {
        MainActivity activity = startMain();
        Dialog.getInstance().showProgressDialog(activity, "Loading Ad. Please wait.");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The singleton dismisses the dialog it showed, which is the one ShadowDialog returned.
        Dialog.getInstance().hideProgressDialog();
        assertFalse(dialog.isShowing());
    }
}
