/*
 * Holds one image_id, taken from the album_pic_id argument, alongside the session.
 */
package net.lanbelix.models.postdata;

public class SetThumbnailData extends AuthPostData {

    private String image_id;

    public SetThumbnailData(String session, String album_pic_id) {
        super(session);

        this.image_id = album_pic_id;
    }
}
