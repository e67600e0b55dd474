/*
 * Authenticated request body that carries the token and the photos to upload as one array.
 */
package net.lanbelix.models.postdata;

import net.lanbelix.models.object.Photo;

public class AddMyPictureData extends AuthPostData {

    private Photo[] photos;

    public AddMyPictureData(String token, Photo[] photos) {
        super(token);
        this.photos = photos;
    }
}
