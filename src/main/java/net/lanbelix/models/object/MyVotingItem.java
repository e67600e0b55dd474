/*
 * Holds a rated image: its URL, a hardcore flag and a float rating.
 */
package net.lanbelix.models.object;

public class MyVotingItem {
    public String image_url;
    public boolean is_hardcore;
    public float rating;
}
