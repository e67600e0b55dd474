/*
 * Request body carrying only the auth token, with no fields of its own.
 */
package net.lanbelix.models.postdata;

public class DataFbLive extends AuthPostData {

    public DataFbLive(String auth_token) {
        super(auth_token);
    }
}
