/*
 * Holds a photo's title, path, source, author, subtitle and pending info as public fields. The
 * constructor's parameters come in a different order than the fields, so callers must pass author
 * before source and path.
 */
package app.model;

public class PhotoItem {
    public String title;
    public String path;
    public String source;
    public String author;
    public String pendingInfo;
    public String subtitle;

    /** The first argument, the photo's id, is not kept. */
    public PhotoItem(String id, String title, String author, String source, String path, String subtitle, String pendingInfo) {
        this.title = title;
        this.author = author;
        this.source = source;
        this.path = path;
        this.pendingInfo = pendingInfo;
        this.subtitle = subtitle;
    }
}
