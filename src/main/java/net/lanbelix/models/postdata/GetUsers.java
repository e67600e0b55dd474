/*
 * Adds paging to the token. Subclasses such as SearchUsersData reuse the three-argument
 * constructor and add their own fields.
 */
package net.lanbelix.models.postdata;

/**
 * A paged list request. offset and limit stay 0 until set.
 */
public class GetUsers extends AuthPostData {

    private int offset;
    private int limit;

    public GetUsers(String token) {
        super(token);
    }

    /**
     * Offset comes before limit here, the reverse of GetChatListData's constructor.
     */
    public GetUsers(String token, int offset, int limit) {
        super(token);
        this.offset = offset;
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
