package net.lanbelix.models.responses;

import java.io.Serializable;

/**
 * One choice of a server option list: the id sent back to the server, the text shown, and
 * whether it is the chosen one.
 */
public class DropdownOption implements Serializable {

    private String id;
    private String text;
    private boolean selected;

    public DropdownOption() {
    }

    public DropdownOption(String id, String text) {
        this(id, text, false);
    }

    public DropdownOption(String id, String text, boolean selected) {
        this.id = id;
        this.text = text;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
