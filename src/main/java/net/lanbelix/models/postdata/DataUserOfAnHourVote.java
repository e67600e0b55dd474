/*
 * Request body with the auth token and one integer id, set at construction.
 */
package net.lanbelix.models.postdata;

public class DataUserOfAnHourVote extends AuthPostData {

    public int id;

    public DataUserOfAnHourVote(String auth_token, int id) {
        super(auth_token);
        this.id = id;
    }
}
