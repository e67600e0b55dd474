/*
 * Authenticated request body that asks for one user's profile by numeric id.
 */
package net.lanbelix.models.postdata;

public class GetUserProfile extends AuthPostData {

    private int user_id;

    public GetUserProfile(String token, int user_id) {
        super(token);
        this.user_id = user_id;
    }
}
