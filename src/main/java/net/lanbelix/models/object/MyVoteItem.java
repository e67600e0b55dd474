/*
 * Carries one vote entry: the user's id, the points given, and profile summary data for display.
 */
package net.lanbelix.models.object;

public class MyVoteItem {
    public int user_id;
    public int given_points;

    public String avatar_url;
    public String name;
    /**
     * Age and distance are Strings while height and weight are ints, so only the latter can be
     * compared numerically without parsing.
     */
    public String age;
    public int height;
    public int weight;

    public boolean is_online;
    public int images_count;

    public String country;
    public String city;
    public String distance;
}
