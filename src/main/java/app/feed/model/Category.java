package app.feed.model;

/**
 * A video category.
 */
public class Category {
    /**
     * id is sent as cid on upload; name labels the spinner.
     */
    public int id;
    public String name;
    public String image;
}
