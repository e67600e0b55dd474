package net.lanbelix.models.postdata;

/**
 * A new location of the user: its name, position and whether it becomes the current one.
 * UpdateLocationData adds the id of an existing entry.
 */
public class AddLocationData extends AuthPostData {

    private String name;
    private double latitude;
    private double longitude;
    private boolean is_current;

    public AddLocationData(String session) {
        super(session);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setIsCurrent(boolean is_current) {
        this.is_current = is_current;
    }
}
