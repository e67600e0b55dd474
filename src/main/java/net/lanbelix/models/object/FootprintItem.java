package net.lanbelix.models.object;

/**
 * One footprint a user can leave on a profile: its id and its text.
 */
public class FootprintItem {

    private int id;
    private String text;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
