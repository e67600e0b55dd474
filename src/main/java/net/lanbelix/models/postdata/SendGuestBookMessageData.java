/*
 * Holds a guest book message and the user_id it targets, plus the session handed to AuthPostData.
 */
package net.lanbelix.models.postdata;

public class SendGuestBookMessageData extends AuthPostData {

    private int user_id;
    private String message;

    public SendGuestBookMessageData(String session, int user_id, String message) {
        super(session);

        this.user_id = user_id;
        this.message = message;
    }
}
