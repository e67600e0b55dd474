/*
 * Request body pairing the auth token with one message text, set at construction.
 */
package net.lanbelix.models.postdata;

public class DataFbLiveMessage extends AuthPostData {

    public String message;

    public DataFbLiveMessage(String auth_token, String message) {
        super(auth_token);
        this.message = message;
    }
}
