/*
 * Base for the authenticated request bodies, holding the auth token given to its constructor.
 */
package net.lanbelix.models.postdata;

import net.lanbelix.http.handler.LocalePostData;

public class AuthPostData extends LocalePostData {

    private String token;

    public AuthPostData(String auth_token) {
        token = auth_token;
    }
}
