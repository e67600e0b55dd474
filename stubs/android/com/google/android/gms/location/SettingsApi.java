// Stand-in for Google Play services' location SettingsApi: the settings are always reported
// satisfied, since locations come straight from Android's LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                      LocationSettingsRequest request) {
        Status status = new Status(LocationSettingsStatusCodes.SUCCESS, "Location settings are satisfied");
        return new PendingResult<LocationSettingsResult>(new LocationSettingsResult(status));
    }
}
