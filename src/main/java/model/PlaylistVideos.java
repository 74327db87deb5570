/*
 * A plain list that the playlist adapter and its owner share, plus the token for the page that
 * follows.
 */
package model;

import com.google.api.services.youtube.model.Video;

import java.util.ArrayList;

/**
 * The videos of one playlist fetched so far, and the token of the page that follows them (null
 * when no page follows). A null entry is the loading row.
 */
public class PlaylistVideos extends ArrayList<Video> {
    public final String playlistId;
    private String mNextPageToken;

    public PlaylistVideos(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getNextPageToken() {
        return mNextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        // Null marks the last page, and the adapter then stops asking for more.
        mNextPageToken = nextPageToken;
    }
}
