/*
 * Response holding an array of AlbumPicItem entries, accessed through the singular getResult and
 * setResult, and an album image URL that has only a getter.
 */
package net.lanbelix.models.responses;

import net.lanbelix.models.object.AlbumPicItem;

public class GetAlbumPicturesResponse extends Response {

    private AlbumPicItem[] results;
    private String album_image_url;

    public AlbumPicItem[] getResult() {
        return results;
    }

    public void setResult(AlbumPicItem[] results) {
        this.results = results;
    }

    public String getAlbumImageUrl() {
        return album_image_url;
    }
}
