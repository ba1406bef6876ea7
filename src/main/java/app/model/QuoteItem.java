package app.model;

/** One quote row; read and favourite are "0"/"1" strings as stored in QUOTE_DETAILS. */
public class QuoteItem {
    public int id;
    public int categoryId;
    public String description;
    /**
     * Compare as strings, e.g. "1".equals(read), not as booleans.
     */
    public String read;
    public String favourite;
    public String author;
    public String title;
    public String thumbnail;
    public String audioUrl;
    public int backgroundId;

    public QuoteItem() {
    }
}
