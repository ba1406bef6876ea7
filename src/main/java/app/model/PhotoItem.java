package app.model;

public class PhotoItem {
    public String title;
    public String path;
    public String source;
    public String author;
    public String pendingInfo;
    public String subtitle;

    /**
     * Arguments land in differently named fields: the path argument fills title, and type fills
     * path.
     */
    public PhotoItem(String sourceInfo, String path, String author, String source, String type, String description, String pending_info) {
        this.title = path;
        this.author = author;
        this.source = source;
        this.path = type;
        this.pendingInfo = pending_info;
        this.subtitle = description;
    }
}
