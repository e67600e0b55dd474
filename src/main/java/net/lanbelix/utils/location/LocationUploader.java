/*
 * Background service that, for each start intent, calls the inherited initLocationUpdate every 10
 * s until the shared needStop flag is set, and stores each reported location in preferences. A
 * Handler created in the constructor runs every 120 s and reads the stored coordinates. When both
 * those coordinates and a stored location record exist, it uploads them silently along with the
 * auth token and the record's id, name and current flag. onDestroy removes the Handler task.
 */
package net.lanbelix.utils.location;

import android.content.Intent;
import android.location.Location;
import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;

import net.lanbelix.http.RequestManager;
import net.lanbelix.models.postdata.UpdateLocationData;
import net.lanbelix.models.responses.LocationResponse;
import net.lanbelix.utils.PrefUtils;

public class LocationUploader extends LocationUpdaterService {

    private static final String USER_LOCATION_UPLOADER = "user_location_uploader";
    private Handler handler;
    private Runnable uploadTask;
    /**
     * Written by LocationUtils on other threads and read by the loop, hence volatile. Being
     * static, the one flag controls every instance.
     */
    volatile static boolean needStop;

    public LocationUploader() {
        super(USER_LOCATION_UPLOADER);
        initHandler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Repeats every 10 s until needStop is set.
        while(!needStop){
            initLocation();
            sleep();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        PrefUtils.setGPSCoordinates(this,location);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(uploadTask);
    }

    private void sleep() {
        try {
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void initLocation(){
        initLocationUpdate();
    }

    private void initHandler() {
        // Bound to the looper of the thread that builds the service, so the upload timer runs
        // there and not in the worker loop.
        handler = new Handler();
        uploadTask = new Runnable() {
            @Override
            public void run() {
                checkLocation();
                handler.postDelayed(this,120000);
            }
        };
        handler.postDelayed(uploadTask,120000);
    }

    private void checkLocation() {
        LatLng coord = PrefUtils.getGPSCoordinates(this);
        if (coord != null){
            uploadLocation(coord);
        }
    }

    private void uploadLocation(LatLng coord) {
        LocationResponse location = PrefUtils.getGPSLocation(this);
        if (location != null){
            UpdateLocationData data = createUploadData(location, coord);
            RequestManager rm = RequestManager.getInstance();
            rm.silentUpdateLocation(this, data);
        }
    }

    private UpdateLocationData createUploadData(LocationResponse location, LatLng coord) {
        String authToken = PrefUtils.getAuthToken(this);
        UpdateLocationData data = new UpdateLocationData(authToken);
        data.setId(location.getId());
        data.setName(location.getName());
        data.setIsCurrent(location.isCurrent());
        data.setLatitude(coord.latitude);
        data.setLongitude(coord.longitude);
        return data;
    }
}
