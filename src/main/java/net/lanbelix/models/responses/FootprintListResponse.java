/*
 * Response wrapping an array of FootprintItem entries, read and replaced through getResults and
 * setResults.
 */
package net.lanbelix.models.responses;

import net.lanbelix.models.object.FootprintItem;

public class FootprintListResponse extends Response {

    private FootprintItem[] results;

    public FootprintItem[] getResults() {
        return results;
    }

    public void setResults(FootprintItem[] results) {
        this.results = results;
    }
}
