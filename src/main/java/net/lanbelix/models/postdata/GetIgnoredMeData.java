/*
 * Same body as GetSavedMeData under another type; it adds no fields.
 */
package net.lanbelix.models.postdata;

public class GetIgnoredMeData extends GetSavedMeData {

    public GetIgnoredMeData(String auth_token, boolean new_first, String name, int limit, int offset) {
        super(auth_token, new_first, name, limit, offset);
    }
}
