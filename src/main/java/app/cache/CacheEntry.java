package app.cache;

/**
 * What is known about one cached url: the url, its length in bytes (-1 when unknown) and its mime
 * type.
 */
public class CacheEntry {
    public final String url;
    /**
     * Any value other than -1 is a byte count.
     */
    public final long length;
    public final String mime;

    /**
     * All fields are final, so an entry cannot change once built.
     */
    public CacheEntry(String url, long length, String mime) {
        this.url = url;
        this.length = length;
        this.mime = mime;
    }
}
