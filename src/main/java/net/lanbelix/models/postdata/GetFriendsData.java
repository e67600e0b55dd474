/*
 * Request body for a page of friends: the token, a filter built by Filter.createFriendsFilter, a
 * limit and an offset.
 */
package net.lanbelix.models.postdata;

public class GetFriendsData extends AuthPostData {

    // {"filter_type":0, "name":""}
    private Filter.FriendsFilter filters;

    private int limit;
    private int offset;

    // optional; left out when the sorting type is -1. {"sorting": {"sorting_type": 1}}
    private FriendsSorting sorting;

    public GetFriendsData(String auth_token, int filter_type, String name, int limit, int offset, int sorting_type) {
        super(auth_token);
        this.filters = Filter.createFriendsFilter(filter_type, name);
        this.limit = limit;
        this.offset = offset;
        // Only -1 leaves the field null; any other value, 0 included, creates a FriendsSorting.
        if (sorting_type != -1)
            this.sorting = new FriendsSorting(sorting_type);
    }
}
