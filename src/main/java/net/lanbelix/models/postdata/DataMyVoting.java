/*
 * Request body for voting lists with the auth token, a hardcore flag and paging values. The
 * two-argument constructor leaves user_id, offset and limit at 0, while the five-argument
 * constructor sets them all.
 */
package net.lanbelix.models.postdata;

public class DataMyVoting extends AuthPostData {

    public boolean is_hardcore;
    public int user_id;
    public int offset;
    public int limit;

    public DataMyVoting(String auth_token, boolean isHardcore) {
        super(auth_token);
        is_hardcore = isHardcore;
    }

    public DataMyVoting(String auth_token, boolean isHardcore, int user_id, int offset, int limit) {
        super(auth_token);
        is_hardcore = isHardcore;
        this.user_id = user_id;
        this.offset = offset;
        this.limit = limit;
    }
}
