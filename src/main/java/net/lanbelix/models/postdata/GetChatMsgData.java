package net.lanbelix.models.postdata;

/**
 * Asks for a page of the messages of one chat. The chat id goes to group_id for a group chat and
 * to user_id otherwise, as in PostIdData.
 */
public class GetChatMsgData extends PostIdData {

    private boolean unread_only;
    private int offset;
    private int limit;

    public GetChatMsgData(String token, String chatId, boolean isGroup, boolean unreadOnly) {
        super(token);
        if (isGroup) {
            setGroupId(chatId);
        } else {
            setUserId(chatId);
        }
        unread_only = unreadOnly;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
