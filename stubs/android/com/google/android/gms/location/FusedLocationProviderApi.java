// Stand-in for Google Play services' fused location provider API. It hands on to Android's
// LocationManager: the last location is the newest last-known fix of the GPS, network and fused
// providers, and updates come from those providers, delivered on the main looper. A run sets a
// location through the LocationManager (for instance Robolectric's shadow of it).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER
    };

    /**
     * The LocationManager listener registered for each fused listener.
     */
    private final Map<LocationListener, android.location.LocationListener> adapters =
            new HashMap<LocationListener, android.location.LocationListener>();

    FusedLocationProviderApi() {
    }

    /**
     * The newest of the providers' last known locations, by fix time, or null when none has one.
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = getLocationManager(client);
        Location newest = null;
        for (String provider : getProviders(manager)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /**
     * Registers the listener with every provider at the request's interval. Registering the same
     * listener again replaces its earlier registration.
     */
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                        final LocationListener listener) {
        LocationManager manager = getLocationManager(client);
        android.location.LocationListener adapter;
        synchronized (adapters) {
            adapter = adapters.get(listener);
            if (adapter == null) {
                adapter = new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        listener.onLocationChanged(location);
                    }
                };
                adapters.put(listener, adapter);
            }
        }
        for (String provider : getProviders(manager)) {
            manager.requestLocationUpdates(provider, request.getInterval(), 0f, adapter, Looper.getMainLooper());
        }
        return new PendingResult<Status>(new Status(ConnectionResult.SUCCESS, null));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener adapter;
        synchronized (adapters) {
            adapter = adapters.remove(listener);
        }
        if (adapter != null) {
            getLocationManager(client).removeUpdates(adapter);
        }
        return new PendingResult<Status>(new Status(ConnectionResult.SUCCESS, null));
    }

    private static LocationManager getLocationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The GPS, network and fused providers this device has.
     */
    private static List<String> getProviders(LocationManager manager) {
        List<String> all = manager.getAllProviders();
        List<String> result = new ArrayList<String>();
        for (String provider : PROVIDERS) {
            if (all.contains(provider)) {
                result.add(provider);
            }
        }
        return result;
    }
}
