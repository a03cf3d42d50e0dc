package app.feed.model;

/**
 * One video as the server lists it; each field holds the JSON value of the same meaning.
 */
public class VideoItem {
    public int id;
    public String title;
    public String videoUrl;
    public String videoThumb;
    /**
     * The uploader's user id.
     */
    public String uploadedBy;
    public int downloads;
    /**
     * The uploader's display name.
     */
    public String name;
    public String categoryName;
    /**
     * The uploader's profile picture.
     */
    public String photoUrl;
    public String customUsername;
    public int comments;
    /**
     * VideoDetailsListener never sets likeCount or liked, so splash-loaded videos keep 0 and
     * false.
     */
    public int likeCount;
    public boolean liked;
}
