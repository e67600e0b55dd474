/*
 * Response wrapping a single MyPicturesResult object, not an array, in its results field.
 */
package net.lanbelix.models.responses;

import net.lanbelix.models.object.MyPicturesResult;

public class MyPictures extends Response {

    private MyPicturesResult results;

    public MyPicturesResult getResults() {
        return results;
    }

    public void setResults(MyPicturesResult results) {
        this.results = results;
    }
}
