package app.model;

public class StoryDraft {
    public String body;
    public String title;
    /**
     * A new draft starts at position zero.
     */
    public int position = 0;
}
