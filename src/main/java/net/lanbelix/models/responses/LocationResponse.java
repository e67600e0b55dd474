package net.lanbelix.models.responses;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import net.lanbelix.R;

/**
 * One of the user's saved locations. The entry named like the gps string is the GPS location,
 * which follows the device position.
 */
public class LocationResponse implements Serializable {

    private int id;
    private String name;
    private double latitude;
    private double longitude;
    private boolean is_current;

    /**
     * True when location is the GPS entry, i.e. its name equals the gps string. A null location
     * (add mode) is not GPS.
     */
    public static boolean isGPS(Context context, LocationResponse location) {
        return location != null && context.getString(R.string.gps).equals(location.getName());
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public LatLng getCoords() {
        return new LatLng(latitude, longitude);
    }

    public boolean isCurrent() {
        return is_current;
    }

    public void setIsCurrent(boolean is_current) {
        this.is_current = is_current;
    }

    /**
     * Entries are the same location when their ids match, so copies read from the stored profile
     * at different times compare equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof LocationResponse && ((LocationResponse) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
