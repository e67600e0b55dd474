/*
 * Request body with the auth token and two final strings, front and back, fixed at construction.
 */
package net.lanbelix.models.postdata;

public class DataSettingsFakeCheck extends AuthPostData {

    private final String front;
    private final String back;

    public DataSettingsFakeCheck(String auth_token, String front, String back) {
        super(auth_token);
        this.front = front;
        this.back = back;
    }
}
