/*
 * Immutable id-and-title pair; the id also yields the card's thumbnail and the player's embed
 * page.
 */
package model;

/**
 * One video of the built-in list: its YouTube id and title.
 */
public class Video {
    private final String id;
    private final String title;

    public Video(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
