/*
 * Public holder for a story draft's text, an image resource id and a position that starts at 0.
 */
package app.model;

public class StoryDraft {
    public String description;
    public String title;
    public int imageResId;

    public int position = 0;
}
