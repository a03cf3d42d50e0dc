package app.feed.model;

/**
 * A person in the people lists; following tells whether the viewer follows them.
 */
public class User {
    public String id;
    public String name;
    public String customUsername;
    public String photoUrl;
    public String bio;
    public int trusted;
    /**
     * Starts false until the list parser sets it.
     */
    public boolean following;
}
