/*
 * Data bean for a quote image whose equality and hash code depend only on the id, so two objects
 * with the same id count as one in sets and maps whatever their other fields hold. The author
 * field is reached through getA and setA, and toString labels it "a"; favourite and au are plain
 * strings with matching getters and setters.
 */
package app.model;

public class QuoteImage {

    public int id;
    public String p;
    public String author;
    public String au;
    public String favourite;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Compares exact classes, so a subclass instance never equals a QuoteImage with the same
        // id.
        if (getClass() != o.getClass()) return false;
        QuoteImage other = (QuoteImage) o;
        return id == other.id;
    }

    @Override
    public int hashCode() {
        return id;
    }


    public String getA() {
        return author;
    }

    public String getAu() {
        return au;
    }

    public String getFavourite() {
        return favourite;
    }

    public int getId() {
        return id;
    }

    public String getP() {
        return p;
    }

    public void setA(String author) {
        this.author = author;
    }

    public void setAu(String au) {
        this.au = au;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setP(String p) {
        this.p = p;
    }
    public QuoteImage() {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("QuoteImage [id=");
        sb.append(id);
        sb.append(", p=");
        sb.append(p);
        sb.append(", a=");
        sb.append(author);
        sb.append(", favourite=");
        sb.append(favourite);
        sb.append(", au=");
        sb.append(au);
        sb.append("]");
        return sb.toString();
    }
}
