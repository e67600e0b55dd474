/*
 * Paged picture request whose filter type depends on whether a Location is given.
 */
package net.lanbelix.models.postdata;

import android.location.Location;

public class GetUserPics extends AuthPostData {
    private int offset;
    private int limit;
    private Filter.PicsLocationFilter filters;

    public GetUserPics(String token, int offset, int limit) {
        // Delegates with a null location, which selects the filter without coordinates.
        this(token, null, offset, limit);
    }

    public GetUserPics(String token, Location location, int offset, int limit) {
        super(token);
        // A non-null location gives a PicsGpsFilter with coordinates; null gives a plain
        // PicsLocationFilter.
        filters = location != null ? Filter.createPicsFilter(location) : Filter.createPicsFilter();
        this.offset = offset;
        this.limit = limit;
    }
}
