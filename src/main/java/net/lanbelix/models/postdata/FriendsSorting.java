/*
 * Holds one sorting type integer, wrapped as the sorting object of GetFriendsData.
 */
package net.lanbelix.models.postdata;

public class FriendsSorting {

    private int sorting_type;

    public FriendsSorting(int sorting_type) {
        this.sorting_type = sorting_type;
    }
}
