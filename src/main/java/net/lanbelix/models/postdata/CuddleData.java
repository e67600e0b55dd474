/*
 * Authenticated request body that carries the numeric id of one target user.
 */
package net.lanbelix.models.postdata;

public class CuddleData extends AuthPostData {

    // the user to cuddle
    private int user_id;

    public CuddleData(String token, int user_id) {
        super(token);
        this.user_id = user_id;
    }
}
