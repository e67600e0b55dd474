// Stand-in for the Google Maps Android API's CameraPosition: where the map's camera points.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    /**
     * The point the camera is centred on, or null before the camera was first moved.
     */
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
