/*
 * A category from the server: a numeric id and a display title, with no setters.
 */
package fensarel.com.tv218.models;

public class categorieModel {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
