/*
 * Public holder for a saved story's id, title, description, author and read value, all strings.
 */
package app.model;

public class SavedStory {

    public String id;
    public String title;
    public String description;
    public String author;

    public String read;
}
