/*
 * Request body with the auth token and one friend id, both set at construction.
 */
package net.lanbelix.models.postdata;

public class GetFriendProfileData extends AuthPostData {

    // friend id
    private int friend_id;

    public GetFriendProfileData(String auth_token, int friend_id) {
        super(auth_token);
        this.friend_id = friend_id;
    }
}
