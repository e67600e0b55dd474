package net.lanbelix.models.responses;

/**
 * The region closest to a posted coordinate: its centre, city and regional code.
 */
public class UserRegion extends Response {

    private double lat;
    private double lng;
    private String city;
    private String regionalcode;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getCity() {
        return city;
    }

    public String getRegionalcode() {
        return regionalcode;
    }
}
