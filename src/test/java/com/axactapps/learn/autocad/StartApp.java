/*
 * Reuses AppTest's static helpers, so the root URL is stored before MainActivity is built, and
 * cards() has laid out ten cards before any title is read.
 */
package com.axactapps.learn.autocad;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import youtube.YouTubeServer;

/**
 * The app's start here (not one of the tests): runs MainActivity under Robolectric against the
 * YouTube Data API stand-in fed with stubs/youtube/playlist.txt, and prints what the screen shows.
 * Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        YouTubeServer server = new YouTubeServer(Paths.get("stubs/youtube/playlist.txt"));
        AppTest.start(server.rootUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = AppTest.cards(activity, 10);
        System.out.println(activity.getTitle());
        System.out.println("[" + ((TextView) activity.findViewById(R.id.video_list_button)).getText() + "]");
        // Walks the child views but looks holders up by adapter position, which match while the
        // unscrolled list starts at position 0; rows below the 4000-pixel layout are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(AppTest.title(list, i));
        }
        server.stop();
    }
}
