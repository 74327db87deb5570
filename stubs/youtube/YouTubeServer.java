/*
 * Stand-in for the YouTube Data API server (not reachable here): a small HTTP server on 127.0.0.1
 * serving the two calls the app makes, playlistItems and videos, under /youtube/v3/. Its data comes
 * from a file with one line per video: playlist id, video id and title, separated by tabs.
 */
package youtube;

import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemContentDetails;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.google.api.services.youtube.model.VideoSnippet;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YouTubeServer {
    private final List<String[]> rows = new ArrayList<>();
    private final HttpServer server;

    /** Reads the data file and starts serving on a free loopback port. */
    public YouTubeServer(Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile)) {
            if (!line.isBlank()) rows.add(line.split("\t", 3));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/youtube/v3/", this::handle);
        server.start();
    }

    /** The root URL to give the app's YouTube client. */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        // Parameters other than playlistId, pageToken, maxResults and id, such as part and key,
        // are ignored here; the API requires part and returns only the parts it names.
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        Object body = null;
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/playlistItems")) {
            body = playlistItems(query);
        } else if (path.endsWith("/videos")) {
            body = videos(query.getOrDefault("id", ""));
        }
        if (body == null) {
            // An empty 404 here; the API answers errors with a JSON error body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] json = GsonFactory.getDefaultInstance().toByteArray(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    /** One page of the playlist; the page token is the index of the page's first item. */
    private PlaylistItemListResponse playlistItems(Map<String, String> query) {
        List<String> videoIds = new ArrayList<>();
        for (String[] row : rows) {
            if (row[0].equals(query.get("playlistId"))) videoIds.add(row[1]);
        }
        if (videoIds.isEmpty()) return null;
        int start = Integer.parseInt(query.getOrDefault("pageToken", "0"));
        // maxResults has no upper bound here, while the API accepts at most 50.
        int end = Math.min(videoIds.size(), start + Integer.parseInt(query.getOrDefault("maxResults", "5")));
        List<PlaylistItem> items = new ArrayList<>();
        for (String videoId : videoIds.subList(start, end)) {
            items.add(new PlaylistItem().setContentDetails(new PlaylistItemContentDetails().setVideoId(videoId)));
        }
        return new PlaylistItemListResponse().setItems(items)
                .setNextPageToken(end < videoIds.size() ? String.valueOf(end) : null);
    }

    private VideoListResponse videos(String ids) {
        List<Video> videos = new ArrayList<>();
        for (String id : ids.split(",")) {
            for (String[] row : rows) {
                if (row[1].equals(id)) {
                    // Thumbnails point at this server rather than at YouTube's image host.
                    Thumbnail thumbnail = new Thumbnail().setUrl(rootUrl() + "vi/" + id + "/mqdefault.jpg");
                    videos.add(new Video().setId(id).setSnippet(new VideoSnippet().setTitle(row[2])
                            .setThumbnails(new ThumbnailDetails().setMedium(thumbnail))));
                    break;
                }
            }
        }
        return new VideoListResponse().setItems(videos);
    }
}
