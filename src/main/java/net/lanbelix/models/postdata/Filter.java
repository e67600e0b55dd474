/*
 * Static factories that build the filter objects nested in the request bodies, turning method
 * arguments into the string and number values the fields hold. The online and GPS user filters
 * encode their yes/no flags as "1"/"0" strings and the optional sex choice as "0", "1" or null.
 * Picture filters get a fixed last_hours value and a location string, plus coordinates when a
 * Location is given. The nested classes are plain field holders whose Gson keys come from the
 * field names or from @SerializedName.
 */
package net.lanbelix.models.postdata;

import android.location.Location;

import com.google.gson.annotations.SerializedName;

public class Filter {

    public static OnlineFilter createOnlineFilter(boolean onlineOnly, boolean newUsersOnly, Boolean boysOnly, boolean withPics) {
        OnlineFilter filter = new OnlineFilter();
        filter.online_only = onlineOnly ? "1" : "0";
        filter.newUsersOnly = newUsersOnly ? "1" : "0";
        filter.withPics = withPics;
        // Three-way input: true maps to "0", false to "1", and null leaves sex null.
        if (boysOnly == null)
            filter.sex = null;
        else
            filter.sex = boysOnly ? "0" : "1";
        return filter;
    }

    public static PicsLocationFilter createPicsFilter() {
        PicsLocationFilter filter = new PicsLocationFilter();
        // Sets location to "0", overriding the class initializer's "1".
        filter.location = "0";
        filter.last_hours = "214";
        return filter;
    }

    /**
     * A null location throws NullPointerException here; GetUserPics checks for null before
     * choosing this overload.
     */
    public static PicsGpsFilter createPicsFilter(Location location) {
        PicsGpsFilter filter = new PicsGpsFilter();
        filter.last_hours = "214";
        filter.gps_lat = location.getLatitude();
        filter.gps_lng = location.getLongitude();
        return filter;
    }

    /**
     * Uses the same flag encoding as createOnlineFilter and adds the location's latitude and
     * longitude.
     */
    public static UsersGpsFilter createUsersGpsFilter(boolean onlineOnly, boolean newUsersOnly, Boolean boysOnly, boolean withPics, Location location) {
        UsersGpsFilter filter = new UsersGpsFilter();
        filter.online_only = onlineOnly ? "1" : "0";
        filter.newUsersOnly = newUsersOnly ? "1" : "0";
        filter.withPics = withPics;
        if (boysOnly == null)
            filter.sex = null;
        else
            filter.sex = boysOnly ? "0" : "1";
        filter.gps_lat = location.getLatitude();
        filter.gps_lng = location.getLongitude();
        return filter;
    }

    // { "filter_type": 2, "name": "fgdg"}
    public static FriendsFilter createFriendsFilter(int filter_type, String name) {
        FriendsFilter filter = new FriendsFilter();
        filter.filter_type = filter_type;
        filter.name = name;
        return filter;
    }

    public static FollowersFilter createFollowersFilter(boolean newFirst, String name) {
        FollowersFilter filter = new FollowersFilter();
        filter.new_first = newFirst;
        filter.name = name;
        return filter;
    }

    /**
     * location starts at "1" here, but both picture factories end with "0", the GPS variant
     * through its constructor.
     */
    public static class PicsLocationFilter {
        String last_hours;
        String location = "1";
    }

    public static class PicsGpsFilter extends PicsLocationFilter  {
        double gps_lat;
        double gps_lng;

        public PicsGpsFilter() {
            location = "0";
        }
    }

    public static class FriendsFilter {

        public static final int ALL = 0;
        public static final int ONLINE = 1;
        public static final int OFFLINE = 2;

        // 0 - all,    1 - online,   2 - offline
        int filter_type;

        // search string
        String name;
    }

    public static class FollowersFilter {

        boolean new_first;
        String name;
    }

    public static class OnlineFilter {
        // 0 - no, 1 - yes
        String online_only = "0";

        // 0 - no, 1 - yes
        @SerializedName("new")
        String newUsersOnly = "0";

        // 0, 1 or null
        String sex = null;

        /**
         * Unlike the other flags here, this one stays a boolean and is sent under the key
         * profile_photos.
         */
        @SerializedName("profile_photos")
        boolean withPics;
    }

    public static class UsersGpsFilter extends OnlineFilter {
        double gps_lat;
        double gps_lng;
    }
}
