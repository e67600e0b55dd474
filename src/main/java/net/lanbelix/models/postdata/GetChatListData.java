package net.lanbelix.models.postdata;

public class GetChatListData extends AuthPostData {

    private int limit;
    private int offset;

    /**
     * The arguments are limit first, then offset.
     */
    public GetChatListData(String token, int limit, int offset) {
        super(token);
        this.limit = limit;
        this.offset = offset;
    }
}
