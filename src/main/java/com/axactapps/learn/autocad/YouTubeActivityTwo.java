/*
 * Puts the video-list fragment straight into the window's content view, with no layout of its own.
 */
package com.axactapps.learn.autocad;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import fragments.YouTubeRecyclerViewFragmentTwo;

/**
 * The built-in video list.
 */
public class YouTubeActivityTwo extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment manager restores the fragment on recreation, so adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, YouTubeRecyclerViewFragmentTwo.newInstance()).commit();
        }
    }
}
