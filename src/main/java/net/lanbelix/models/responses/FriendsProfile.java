/*
 * UserProfile variant that overrides getUserId to return the id field declared here.
 */
package net.lanbelix.models.responses;

public class FriendsProfile extends UserProfile {

    private int id;

    @Override
    public int getUserId() {
        return id;
    }
}
