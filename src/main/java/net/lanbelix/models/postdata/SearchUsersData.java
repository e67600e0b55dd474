package net.lanbelix.models.postdata;

import net.lanbelix.models.object.SearchSettings;

/**
 * A page of the user search: the search filters as they are stored, with offset and limit.
 */
public class SearchUsersData extends GetUsers {

    private SearchSettings filters;

    public SearchUsersData(String token, SearchSettings filters, int offset, int limit) {
        super(token, offset, limit);
        this.filters = filters;
    }
}
