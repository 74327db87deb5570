/*
 * Supplies the five built-in videos of the video-list screen; Arrays.asList gives a fixed-size
 * list, so add or remove on it throws.
 */
package utils;

import java.util.Arrays;
import java.util.List;

import model.Video;

public class Util {
    /**
     * The built-in video list.
     */
    public static List<Video> getVideos() {
        return Arrays.asList(
                new Video("basics01", "Getting started"),
                new Video("basics02", "Lines and shapes"),
                new Video("basics03", "Editing a drawing"),
                new Video("basics04", "Layers and colours"),
                new Video("basics05", "Saving and printing"));
    }
}
