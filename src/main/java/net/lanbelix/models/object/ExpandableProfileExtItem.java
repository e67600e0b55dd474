/*
 * Holds a title, its dropdown options and a checkbox state for one expandable profile-extension
 * row; the structure matches DreamTypeItem field for field.
 */
package net.lanbelix.models.object;

import net.lanbelix.models.responses.DropdownOption;

public class ExpandableProfileExtItem {

    public String title;
    public DropdownOption[] options;
    public boolean checkBoxValue;
    

    /**
     * Leaves title and options null and checkBoxValue false until they are assigned directly.
     */
    public ExpandableProfileExtItem() {
    }

    public ExpandableProfileExtItem(String title, DropdownOption[] options, boolean checkboxValue) {
        this.title = title;
        this.options = options;
        this.checkBoxValue = checkboxValue;
    }
}
