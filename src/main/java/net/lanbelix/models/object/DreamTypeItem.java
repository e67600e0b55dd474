/*
 * Describes a titled option list with a single checkbox state, created empty or with all three
 * values at once.
 */
package net.lanbelix.models.object;

import net.lanbelix.models.responses.DropdownOption;

public class DreamTypeItem {

    public String title;
    public DropdownOption[] options;
    public boolean checkBoxValue;
    

    public DreamTypeItem() {
    }

    /**
     * The parameter checkboxValue is stored in the differently cased field checkBoxValue.
     */
    public DreamTypeItem(String title, DropdownOption[] options, boolean checkboxValue) {
        this.title = title;
        this.options = options;
        this.checkBoxValue = checkboxValue;
    }
}
