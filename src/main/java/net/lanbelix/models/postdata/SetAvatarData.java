/*
 * Authenticated request body that names by string id the image to make the avatar.
 */
package net.lanbelix.models.postdata;

public class SetAvatarData extends AuthPostData {

    private String image_id;

    public SetAvatarData(String token, String image_id) {
        super(token);
        this.image_id = image_id;
    }
}
