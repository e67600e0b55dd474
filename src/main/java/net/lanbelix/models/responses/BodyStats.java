/*
 * Holds two arrays of DropdownOption, one for size and one for type, and declares no superclass.
 */
package net.lanbelix.models.responses;

public class BodyStats {

    private DropdownOption[] size;
    private DropdownOption[] type;

    public DropdownOption[] getSize() {
        return size;
    }

    public void setSize(DropdownOption[] size) {
        this.size = size;
    }

    public DropdownOption[] getType() {
        return type;
    }

    public void setType(DropdownOption[] type) {
        this.type = type;
    }
}
