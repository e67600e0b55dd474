/*
 * Request body with the auth token and a boxed user id, which may be null.
 */
package net.lanbelix.models.postdata;

public class HideVisitData extends AuthPostData {

    private Integer user_id;

    public HideVisitData(String token, Integer user_id) {
        super(token);
        this.user_id = user_id;
    }
}
