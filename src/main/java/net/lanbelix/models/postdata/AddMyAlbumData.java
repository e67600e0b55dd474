/*
 * Request body for creating an album: the auth token plus a name and private and hardcore flags,
 * all set once in the constructor.
 */
package net.lanbelix.models.postdata;

public class AddMyAlbumData extends AuthPostData {

    private String name;
    private boolean is_private;
    private boolean is_hardcore;

    public AddMyAlbumData(String token, String name, boolean isPrivate, boolean isHardcore) {
        super(token);
        this.name = name;
        is_private = isPrivate;
        is_hardcore = isHardcore;
    }
}
