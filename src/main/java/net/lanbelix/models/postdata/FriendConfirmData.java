/*
 * Request body with the auth token, a user id and a confirm flag, all set in the constructor.
 */
package net.lanbelix.models.postdata;

public class FriendConfirmData extends AuthPostData {

    private int user_id;
    private boolean confirm;

    public FriendConfirmData(String auth_token, int user_id, boolean confirm) {
        super(auth_token);
        this.user_id = user_id;
        this.confirm = confirm;
    }
}
