/*
 * Holds one username on top of LocalePostData, set once by the constructor.
 */
package net.lanbelix.models.postdata;

import net.lanbelix.http.handler.LocalePostData;

public class ValidateNameDate extends LocalePostData {

    private String username;

    public ValidateNameDate(String username) {
        this.username = username;
    }
}
