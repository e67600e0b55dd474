package net.lanbelix.utils.location;

import android.app.IntentService;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import net.lanbelix.utils.L;

/**
 * Service base that owns one GoogleApiClient, like LocationUpdater does for activities. Once the
 * client is connected, every location update goes to onLocationChanged until the service is
 * destroyed.
 */
public abstract class LocationUpdaterService extends IntentService implements
                                                                   GoogleApiClient.ConnectionCallbacks,
                                                                   GoogleApiClient.OnConnectionFailedListener,
                                                                   LocationListener {
    protected GoogleApiClient client;
    private LocationRequest locRequest;

    public LocationUpdaterService(String name) {
        super(name);
    }

    /**
     * Builds the client on the first call and connects it unless it is connected or connecting,
     * so it may be called repeatedly. Updates are requested from onConnected.
     */
    public void initLocationUpdate() {
        if (client == null) {
            createLocationRequest();
            client = createApiClient();
        }
        if (!client.isConnected() && !client.isConnecting()) {
            client.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        LocationServices.FusedLocationApi.requestLocationUpdates(client, locRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * A service cannot show a resolution dialog, so the failure is only logged; the next
     * initLocationUpdate tries again.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        L.e("Location client connection failed: " + result.getErrorCode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (client != null) {
            if (client.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
            }
            // A client still connecting is stopped too, so it never registers this service.
            client.disconnect();
        }
    }

    private GoogleApiClient createApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        return builder.build();
    }

    private void createLocationRequest() {
        locRequest = LocationRequest.create();
        locRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Same request as LocationUpdater: updates every 10 s, never faster than every 1 s.
        locRequest.setInterval(10000);
        locRequest.setFastestInterval(1000);
    }
}
