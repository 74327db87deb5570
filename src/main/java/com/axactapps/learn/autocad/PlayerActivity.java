/*
 * Builds a WebView in code as the whole screen, enables JavaScript for the embedded player and
 * loads the embed page for the id that a card click passed in.
 */
package com.axactapps.learn.autocad;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Plays the video whose id comes in the VIDEO_ID extra, in YouTube's embedded player.
 */
public class PlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("VIDEO_ID"));
    }
}
