package utils;

/**
 * Holds the YouTube API key as a compile-time constant.
 */
public class ApiKey {
    /*DON'T UPLOAD THIS API KEY TO A PUBLIC SOURCE CODE REPOSITORY*/
    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
}
