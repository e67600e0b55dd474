/*
 * Lazily created singleton that starts the LocationUploader service after clearing its stop flag.
 * It ends the uploader's loop only by setting that flag, which the loop checks between its 10 s
 * sleeps.
 */
package net.lanbelix.utils.location;

import android.content.Context;
import android.content.Intent;

public class LocationUtils {

    private static LocationUtils instande;

    public static LocationUtils getInstance() {
        if (instande == null) {
            instande = new LocationUtils();
        }
        return instande;
    }

    private LocationUtils() {

    }

    public void startUploadCoords(Context context) {
        LocationUploader.needStop = false;
        context.startService(new Intent(context, LocationUploader.class));
    }

    public void stopUploadCoords() {
        LocationUploader.needStop = true;
    }
}
