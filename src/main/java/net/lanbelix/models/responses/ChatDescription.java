/*
 * Chat-list entry that adds the last message date, a new-message count and a deleted-user flag,
 * and overrides getChatDate and getUnreadMsgs.
 */
package net.lanbelix.models.responses;

import java.util.Date;

public class ChatDescription extends Chat {

    private Date last_message;
    private Integer new_messages_count;
    private int is_user_deleted = 0;

    @Override
    public Date getChatDate() {
        return last_message;
    }

    public void setLastMessage(Date last_message) {
        this.last_message = last_message;
    }

    public String getNewMessagesCount() {
        return String.valueOf(new_messages_count);
    }

    @Override
    public int getUnreadMsgs() {
        return new_messages_count;
    }

    public void setNewMessagesCount(Integer new_messages_count) {
        this.new_messages_count = new_messages_count;
    }

    /**
     * is_user_deleted has no setter here; any non-zero value reads as deleted.
     */
    public boolean isUserDeleted() {
        return is_user_deleted == 0 ? false : true;
    }
}
