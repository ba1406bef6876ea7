/*
 * Public holder for a saved quote's text, a count and a nullable Integer timestamp.
 */
package app.model;

public class SavedQuote {

    public String text;
    public int count;
    public Integer timestamp;
    public SavedQuote(){

    }
}
