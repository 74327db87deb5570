/*
 * Fetches one playlist page off the main thread in two calls. playlistItems.list with
 * contentDetails gives up to ten video ids and the next-page token. videos.list with snippet then
 * gives those videos' titles and thumbnails. execute needs the playlist id and the page token, in
 * that order.
 */
package webservices;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.Video;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import utils.ApiKey;

/**
 * Fetches one page of a playlist: execute(playlistId, pageToken) lists the page's items, then the
 * videos for their ids, and yields (nextPageToken, videos), or null when a request fails.
 */
public class GetPlaylistAsyncTask extends AsyncTask<String, Void, Pair<String, List<Video>>> {
    /**
     * At most ten cards per page, matching the ten first-page cards the tests expect.
     */
    private static final long YOUTUBE_PLAYLIST_MAX_RESULTS = 10L;
    private final YouTube mYouTubeDataApi;

    public GetPlaylistAsyncTask(YouTube youTubeDataApi) {
        mYouTubeDataApi = youTubeDataApi;
    }

    @Override
    protected Pair<String, List<Video>> doInBackground(String... params) {
        try {
            PlaylistItemListResponse page = mYouTubeDataApi.playlistItems().list("contentDetails")
                    .setPlaylistId(params[0])
                    .setPageToken(params[1])
                    .setMaxResults(YOUTUBE_PLAYLIST_MAX_RESULTS)
                    .setKey(ApiKey.YOUTUBE_API_KEY)
                    .execute();
            List<String> videoIds = new ArrayList<>();
            for (PlaylistItem item : page.getItems()) {
                videoIds.add(item.getContentDetails().getVideoId());
            }
            // All ids go in one comma-joined request rather than one request per video.
            List<Video> videos = mYouTubeDataApi.videos().list("snippet")
                    .setId(TextUtils.join(",", videoIds))
                    .setKey(ApiKey.YOUTUBE_API_KEY)
                    .execute()
                    .getItems();
            // The token is null on the last page, which ends paging in the adapter.
            return new Pair<>(page.getNextPageToken(), videos);
        } catch (IOException e) {
            // Only IOException is caught; the null return tells the caller the fetch failed, as
            // distinct from an empty page.
            e.printStackTrace();
            return null;
        }
    }
}
