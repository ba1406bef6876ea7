/*
 * Plain data holder with public fields, getters and a no-argument constructor, the form
 * Firestore's object mapping can fill.
 */
package app.model;

/** Article document of the Firestore "articles" collection; content is HTML. */
public class Article {
    public int id;
    public String title;
    public String content;
    public String author;
    public String src;
    public String imgSrc;
    public String imgPath;

    public Article() {
    }

    /**
     * The getters return the fields as set, with no checks or defaults, so any String field may be
     * null.
     */
    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public String getSrc() {
        return src;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public String getImgPath() {
        return imgPath;
    }
}
