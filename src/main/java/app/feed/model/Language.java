package app.feed.model;

/**
 * A video language; selected marks it as chosen on the language screen.
 */
public class Language {
    /**
     * id is sent as lid on upload; language labels the spinner.
     */
    public int id;
    public String language;
    public boolean selected;
}
