package net.lanbelix.models.responses;

/**
 * A point in the Google geocoding format (lat, lng). Also posted as it is to ask for the
 * closest region.
 */
public class Coord {

    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
