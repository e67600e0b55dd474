/*
 * Request body for a user list, holding a Sorting built from sortByDistance and a user filter
 * built by Filter from the online, new, sex and picture choices.
 */
package net.lanbelix.models.postdata;

import android.location.Location;

public class GetUsersData extends GetUsers {

    private Sorting sorting;
    private Filter.OnlineFilter filters;

    public GetUsersData(String auth_token, boolean sortByDistance, boolean onlineOnly, boolean newUsersOnly,
                        Boolean boysOnly, boolean withPics) {
        // Passes a null location, which selects the filter without coordinates.
        this(auth_token, sortByDistance, onlineOnly, newUsersOnly, boysOnly, withPics, null);
    }

    public GetUsersData(String auth_token, boolean sortByDistance, boolean onlineOnly, boolean newUsersOnly,
                        Boolean boysOnly, boolean withPics, Location location) {
        super(auth_token);
        sorting = new Sorting(sortByDistance);
        // With a Location the filter becomes a UsersGpsFilter, an OnlineFilter subclass that also
        // carries latitude and longitude; both use the same flag encoding.
        if (location == null)
            filters = Filter.createOnlineFilter(onlineOnly, newUsersOnly, boysOnly, withPics);
        else
            filters = Filter.createUsersGpsFilter(onlineOnly, newUsersOnly, boysOnly, withPics, location);
    }
}
