/*
 * Request body with the auth token and a location id, which stays 0 until setLocationId runs.
 */
package net.lanbelix.models.postdata;

public class ChangeLocationData extends AuthPostData {

    private int id;

    public ChangeLocationData(String token) {
        super(token);
    }

    public void setLocationId(int locationId) {
        id = locationId;
    }
}
