/*
 * Request body with the auth token and one group id.
 */
package net.lanbelix.models.postdata;

public class JoinGroupData extends AuthPostData {

    private int group_id;

    public JoinGroupData(String token, int group_id) {
        super(token);
        this.group_id = group_id;
    }
}
