/*
 * Paged list request: the auth token, a filter of name and new_first built by
 * Filter.createFollowersFilter, plus a limit and an offset.
 */
package net.lanbelix.models.postdata;

public class GetSavedMeData extends AuthPostData {

    // {"name":"text", "new_first": true}
    private Filter.FollowersFilter filters;

    private int limit;
    private int offset;

    public GetSavedMeData(String auth_token, boolean new_first, String name, int limit, int offset) {
        super(auth_token);
        this.filters = Filter.createFollowersFilter(new_first, name);
        this.limit = limit;
        this.offset = offset;
    }
}
