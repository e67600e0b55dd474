/*
 * Holds comment text for an image, with is_album taken from the isAlbum argument, plus the session
 * given to AuthPostData.
 */
package net.lanbelix.models.postdata;

public class SetPictureCommentPostData extends AuthPostData {

    private String image_id;
    private boolean is_album;
    private String text;

    public SetPictureCommentPostData(String session, String image_id, boolean isAlbum, String text) {
        super(session);

        this.image_id = image_id;
        is_album = isAlbum;
        this.text = text;
    }
}
