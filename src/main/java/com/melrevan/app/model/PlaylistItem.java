/*
 * Holds one playlist video's title, link and identifier as strings set once by the constructor and
 * read back through getters, with no setters.
 */
package com.melrevan.app.model;

/**
 * One video of a playlist.
 */
public class PlaylistItem {

    private String Title;
    private String URL;
    private String ID;

    public PlaylistItem(String Title, String URL, String ID) {
        this.Title = Title;
        this.URL = URL;
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public String getURL() {
        return URL;
    }

    public String getID() {
        return ID;
    }
}
