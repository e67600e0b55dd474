/*
 * Request body with the auth token, an ignored user id, a known-personally value, a smile id and a
 * note, all set in the constructor; smile_id is an int here, unlike the String in AddFriendData.
 */
package net.lanbelix.models.postdata;

public class IgnoreUserData extends AuthPostData {

    // user_id
    private int ignored_id;
    private int is_known_personally;

    // smile id
    private int smile_id;

    // note
    private String note;

    public IgnoreUserData(String auth_token, int ignored_id, int is_known_personally, int smile_id, String note) {
        super(auth_token);
        this.ignored_id = ignored_id;
        this.is_known_personally = is_known_personally;
        this.smile_id = smile_id;
        this.note = note;
    }
}
