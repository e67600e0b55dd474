/*
 * Abstract activity base that runs Google Play services location. onCreate builds the API client
 * and a high-accuracy request, onStart connects unless an error resolution is pending, and
 * onDestroy disconnects. checkLocation chains a settings check to a last-location lookup. Callers
 * get answers through two single-use fields, settingsListener and locationCallback, and each is
 * cleared after one delivery. Results arrive directly, through onConnected after a connect or
 * reconnect, or through onActivityResult after a system dialog, so subclasses that override
 * onActivityResult must call super.
 */
package net.lanbelix.utils.location;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import net.lanbelix.R;
import net.lanbelix.utils.L;

public abstract class LocationUpdater extends ActionBarActivity implements
                                                               GoogleApiClient.ConnectionCallbacks,
                                                               GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request codes that come back through onActivityResult: this one for Play services connection
     * errors, the next for the location-settings dialog.
     */
    public static final int RESOLVE_GOOGLE_API_ERROR_CODE = 1000;
    public static final int CHECK_SETTINGS_REQUEST_CODE = 1001;
    /**
     * Milliseconds slept after each getLastLocation attempt in requestLastLocation.
     */
    private static final int REQUEST_LOCATION_PERIOD = 500;
    /**
     * Built in initLocation and reused by getApiClient, so onStart normally reassigns the same
     * instance.
     */
    private GoogleApiClient client;
    /**
     * Built by createLocationRequest; in this class it is read only by checkSettings to describe
     * the settings the app needs.
     */
    private LocationRequest locRequest;
    /**
     * While true, onStart does not connect. It is cleared when the error dialog is dismissed or
     * the resolution returns.
     */
    private boolean resolvingError;
    /**
     * Pending receiver for getLastLocation. returnLocation answers it once and clears it, so a new
     * call overwrites one that has not been answered.
     */
    private LocationCallback locationCallback;
    /**
     * Pending receiver for a settings check. returnCheckResult answers it once from
     * onActivityResult and clears it.
     */
    private SettingsListener settingsListener;

    public interface SettingsListener {
        void onSettingsListener(boolean isEnabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLocation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        client = getApiClient();
        if (!resolvingError){
            if (client != null){
                client.connect();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (client != null){
            if (client.isConnected()){
                client.disconnect();
            }
        }
    }

    public void initLocation(){
        client = getApiClient();
        createLocationRequest();
    }

    /**
     * The callback gets only non-null locations. If settings are reported disabled, nothing is
     * called. If the location is null, a toast is shown instead.
     */
    public void checkLocation(final LocationCallback callback){
        checkSettings(new SettingsListener() {
            @Override
            public void onSettingsListener(boolean isEnabled) {
                if (isEnabled){
                    getLastLocation(new LocationCallback() {
                        @Override
                        public void onLocationGet(@Nullable Location location) {
                            if (location == null){
                                Toast.makeText(LocationUpdater.this,
                                        R.string.location_determine_error,
                                        Toast.LENGTH_LONG).show();
                            }else{
                                callback.onLocationGet(location);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * When the client is disconnected, this only starts connect, and onConnected delivers the
     * answer. When connected, it polls at once on the calling thread. A null client is rebuilt
     * together with the request.
     */
    public void getLastLocation(LocationCallback callback){
        locationCallback = callback;
        if (client == null){
            initLocation();
        }
        if (!client.isConnected()){
            client.connect();
        }else{
            getLastLocation();
        }
    }

    /**
     * A null result triggers reconnect. The callback stays pending and is answered from
     * onConnected, possibly with null.
     */
    private void getLastLocation() {
        Location location =  requestLastLocation();
        if (location != null){
            returnLocation(location);
        }else{
            client.reconnect();
        }
    }

    /**
     * Tries up to 5 times and sleeps after every attempt, even a successful one. A hit on the
     * first try still blocks 500 ms; five misses block 2500 ms and return null.
     */
    private Location requestLastLocation(){
        Location result = null;
        int counter = 5;
        while(result == null && counter >0){
            result = LocationServices.FusedLocationApi.getLastLocation(client);
            sleep();
            counter--;
        }
        return result;
    }

    private void sleep() {
        try {
            Thread.sleep(REQUEST_LOCATION_PERIOD);
        } catch (InterruptedException e) {
            Log.e(getClass().getName(), e.getMessage(), e);
        }
    }

    /**
     * The listener goes both into settingsListener and into SettingsCallback. Which one answers
     * depends on whether the system settings dialog is needed.
     */
    public void checkSettings(final SettingsListener listener){
        settingsListener = listener;
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> res = LocationServices.SettingsApi
                .checkLocationSettings(client,builder.build());
        res.setResultCallback(new SettingsCallback(listener));
    }

    @Override
    public void onConnected(Bundle bundle) {
        requestLocationUpdate();
        Location location = requestLastLocation();
        returnLocation(location);
    }

    /**
     * Does nothing when no callback is pending. Clearing the callback keeps later connects from
     * answering again.
     */
    private void returnLocation(Location location) {
        if (locationCallback != null){
            locationCallback.onLocationGet(location);
            locationCallback = null;
        }
    }

    private void requestLocationUpdate() {
        LocationUtils utils = LocationUtils.getInstance();
        utils.startUploadCoords(this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failure while a resolution is open is ignored. With a resolution, the Play services
        // activity answers in onActivityResult; if that activity cannot be started, connect is
        // tried again at once. Otherwise an error dialog is shown, and dismissing it clears
        // resolvingError.
        if (!resolvingError){
            if (result.hasResolution()){
                try{
                    // Set before launching, so the onStart that runs when this activity comes back
                    // skips connect and leaves the decision to onActivityResult.
                    resolvingError = true;
                    result.startResolutionForResult(this, RESOLVE_GOOGLE_API_ERROR_CODE);
                }catch (IntentSender.SendIntentException ex){
                    client.connect();
                }
            }else{
                resolvingError = true;
                int code =  result.getErrorCode();
                showError(code);
            }
        }
    }

    private void showError(int code) {
        Dialog dlg = GooglePlayServicesUtil.getErrorDialog(code,this,
                RESOLVE_GOOGLE_API_ERROR_CODE);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resolvingError = false;
            }
        });
        dlg.show();
    }

    /**
     * Single-use, like returnLocation: a null listener makes this a no-op.
     */
    private void returnCheckResult(boolean isSuccess){
        if (settingsListener != null){
            settingsListener.onSettingsListener(isSuccess);
            settingsListener = null;
        }
    }

    private GoogleApiClient getApiClient() {
        // A new client is built only when the field is null, so onStart and getLastLocation share
        // the client built in onCreate.
        GoogleApiClient client =  this.client != null ? this.client : createApiClient();
        return client;
    }

    private GoogleApiClient createApiClient() {
        // Registers this activity for connection callbacks and failures, so onConnected and
        // onConnectionFailed receive this client's events.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        return builder.build();
    }

    private void createLocationRequest() {
        locRequest = LocationRequest.create();
        locRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates every 10000 ms, and no faster than every 1000 ms.
        locRequest.setInterval(10000);
        locRequest.setFastestInterval(1000);
    }

    private void tryResolution(Status status) {
        try{
            // Opens the settings dialog; its answer reaches onActivityResult with
            // CHECK_SETTINGS_REQUEST_CODE. If the dialog cannot be opened, the error is only
            // logged.
            status.startResolutionForResult(this,CHECK_SETTINGS_REQUEST_CODE);
        }catch (IntentSender.SendIntentException e){
            L.e(e);
        }
    }

    @CallSuper
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // After the API error resolution returns, the client connects again if it succeeded.
            case RESOLVE_GOOGLE_API_ERROR_CODE:
                resolvingError = false;
                // Skips connect when the user did not resolve the error or a connection is already
                // under way.
                if (resultCode == RESULT_OK && !client.isConnecting() && !client.isConnected()){
                    client.connect();
                }
                break;
            // The settings-check answer. Cancel reports false and a null location; anything
            // else starts uploads and delivers the last location.
            case CHECK_SETTINGS_REQUEST_CODE:
                returnCheckResult(resultCode != RESULT_CANCELED);
                if (resultCode == RESULT_CANCELED){
                    returnLocation(null);
                }else{
                    requestLocationUpdate();
                    Location location = requestLastLocation();
                    returnLocation(location);
                }
                break;
        }
    }

    /**
     * Answers a settings check. SUCCESS reports true, and any code other than RESOLUTION_REQUIRED
     * reports false. RESOLUTION_REQUIRED clears its own listener, so the answer comes through
     * onActivityResult and returnCheckResult instead.
     */
    private class SettingsCallback implements ResultCallback<LocationSettingsResult> {

        private SettingsListener listener;

        public SettingsCallback(SettingsListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(@NonNull LocationSettingsResult locResult) {
            L.d("onResult " + locResult.getStatus().getStatusMessage());
            Status status = locResult.getStatus();
            boolean isResultSuccess = false;
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    if (status.hasResolution()){
                        tryResolution(status);
                    }
                    // Cleared so that this callback stays silent; the dialog's answer goes to
                    // settingsListener instead.
                    listener = null;
                    break;
                case LocationSettingsStatusCodes.SUCCESS:
                    isResultSuccess = true;
                    break;
                default:
                    break;
            }
            if (listener != null){
                listener.onSettingsListener(isResultSuccess);
            }
        }
    }
}
