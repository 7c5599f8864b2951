/*
 * Holds one row's id, title and content strings. They are set once by the constructor and only
 * read back through the getters, with nulls kept as given.
 */
package vn.dralefen.karaoke.vietnam.moinhat.model;

/**
 * One row of the dictionary database.
 */
public class MaSoKaraokeList {

    private String ID;
    private String Title;
    private String Content;

    public MaSoKaraokeList(String ID, String Title, String Content) {
        this.ID = ID;
        this.Title = Title;
        this.Content = Content;
    }

    public String getID() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }
}
