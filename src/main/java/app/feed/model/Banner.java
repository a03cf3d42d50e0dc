package app.feed.model;

/**
 * A promoted image that links to a site.
 */
public class Banner {
    /**
     * All fields start null until the parser sets them.
     */
    public String image;
    public String link;
    public String title;
}
