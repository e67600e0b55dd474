/*
 * Extends Response with a list of report-type dropdown options.
 */
package net.lanbelix.models.object;

import net.lanbelix.models.responses.DropdownOption;
import net.lanbelix.models.responses.Response;

public class ReportOptions extends Response {
    /**
     * Only this field name, report_type, matters for field-based mapping; the accessors call it
     * typeOfMessage.
     */
    private DropdownOption[] report_type;

    public DropdownOption[] getTypeOfMessage() {
        return report_type;
    }

    public void setTypeOfMessage(DropdownOption[] typeOfMessage) {
        this.report_type = typeOfMessage;
    }
}
