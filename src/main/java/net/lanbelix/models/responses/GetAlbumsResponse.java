/*
 * Response holding an array of AlbumItem entries, exposed only through a getter.
 */
package net.lanbelix.models.responses;

import net.lanbelix.models.object.AlbumItem;

public class GetAlbumsResponse extends Response {

    private AlbumItem[] results;

    public AlbumItem[] getResults() {
        return results;
    }
}
