/*
 * Only public String fields; each stays null until set.
 */
package app.model;

/** One entry of data/videos_info.json. */
public class VideoItem {
    public String name;
    public String title;
    public String url;
    public String thumbnail;
    public String subUrl;
    public String uploadedOn;
    public String duration;
}
