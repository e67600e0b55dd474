/*
 * Request body with the auth token and private and hardcore flags, both fixed by the constructor.
 */
package net.lanbelix.models.postdata;

public class DeletePicData extends AuthPostData {

    private boolean is_private;
    private boolean is_hardcore;

    public DeletePicData(String auth_token, boolean isPrivate, boolean isHardcore) {
        super(auth_token);
        is_private = isPrivate;
        is_hardcore = isHardcore;
    }
}
